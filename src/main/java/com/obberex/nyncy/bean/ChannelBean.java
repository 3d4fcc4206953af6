/*
 * Serializable channel entry holding what is needed to show and open a channel: id, icon resource
 * or image URL, name, a URL or target class, a login flag, an X5 flag, a type and a public flag.
 * Most constructors pass on to the seven-argument one, which sets channelType to 0; the others
 * assign fields directly and leave the rest at Java defaults. equals and hashCode use only the id,
 * so two entries with the same id count as one channel in sets and maps, whatever their other
 * fields.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {
    private int id;
    private int iconId;
    private String name;
    private String url;
    private Class<?> cls;
    private boolean needLogin;
    private boolean isX5Url;
    private int channelType;//频道的类型
    private String imgUrl;
    private boolean isPublic;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isX5Url() {
        return isX5Url;
    }

    public void setX5Url(boolean x5Url) {
        isX5Url = x5Url;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Leaves url and cls null and needLogin false; channelType becomes 0 through the
     * seven-argument constructor.
     */
    public ChannelBean(int id, int iconId, String name) {
        this(id, iconId, name, null, null, false);
    }

    /**
     * Type-only form: iconId stays 0 and url, cls and imgUrl stay null.
     */
    public ChannelBean(int id, String name, int channelType) {
        this.id = id;
        this.channelType = channelType;
        this.name = name;
    }

    public ChannelBean(int id, int iconId, String name, String url) {
        this(id, iconId, name, url, null, false);
    }

    public ChannelBean(int id, int iconId, String name, Class<?> cls) {
        this(id, iconId, name, null, cls, false);
    }

    public ChannelBean(int id, int iconId, String name, String url, boolean needLogin) {
        this(id, iconId, name, url, null, needLogin);
    }

    /**
     * The last flag is passed in the isX5Url position, so weex becomes isX5Url; cls stays null.
     */
    public ChannelBean(int id, int iconId, String name, String url, boolean needLogin, boolean weex) {
        this(id, iconId, name, url, null, needLogin, weex);
    }

    public ChannelBean(int id, int iconId, String name, String url, Class<?> cls, boolean needLogin) {
        this(id, iconId, name, url, cls, needLogin, false);
    }

    public ChannelBean(int id, int iconId, String name, String url, Class<?> cls, boolean needLogin, boolean isX5Url) {
        this.id = id;
        this.iconId = iconId;
        this.name = name;
        this.url = url;
        this.cls = cls;
        this.needLogin = needLogin;
        this.isX5Url = isX5Url;
        this.channelType = 0;
    }

    /**
     * Here url comes before imgUrl, the reverse of the nine-argument constructor; iconId stays 0
     * and cls stays null.
     */
    public ChannelBean(int id, String name, String url, String imgUrl, boolean needLogin, boolean isPublic) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.url = url;
        this.needLogin = needLogin;
        this.isPublic = isPublic;
    }

    /**
     * channelType is not set here and stays at its default of 0.
     */
    public ChannelBean(int id, int iconId, String name, String imgUrl, String url, Class<?> cls, boolean needLogin, boolean isX5Url, boolean isPublic) {
        this.id = id;
        this.iconId = iconId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.url = url;
        this.cls = cls;
        this.needLogin = needLogin;
        this.isX5Url = isX5Url;
        this.isPublic = isPublic;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        // Example: two entries with id 3 but different names are equal, and both have hashCode 3.
        return o instanceof ChannelBean && ((ChannelBean) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Only id, iconId and name appear in the text.
     */
    @Override
    public String toString() {
        return "ChannelBean{" +
                "id=" + id +
                ", iconId=" + iconId +
                ", name='" + name + '\'' +
                '}';
    }
}
