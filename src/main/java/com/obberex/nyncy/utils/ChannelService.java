/*
 * Keeps the app's feature entries in two shared static lists: the home list and the "other" list.
 * resetChannels rebuilds both from the server's application config, and getChannel binds ids 1 to
 * 8 to their activity classes. onChannelClick routes a tap: it sends users to login when needed,
 * opens a bound activity, falls back to an H5 page for a URL, and otherwise shows a "feature under
 * construction" dialog. The getters return the live lists, so changes made by callers change this
 * shared state.
 */
package com.obberex.nyncy.utils;

import android.content.Intent;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.labour.LabourListActivity;
import com.obberex.nyncy.activity.login.LoginActivity;
import com.obberex.nyncy.activity.machineManage.MachineManageListActivity;
import com.obberex.nyncy.activity.simpleModel.BeautifulCountrysideActivity;
import com.obberex.nyncy.activity.simpleModel.ConvenientQueryActivity;
import com.obberex.nyncy.activity.simpleModel.LeisureAgricultureActivity;
import com.obberex.nyncy.activity.simpleModel.NameLibraryActivity;
import com.obberex.nyncy.activity.simpleModel.SPYBActivity;
import com.obberex.nyncy.activity.subsidy.SubsidyIndexActivity;
import com.obberex.nyncy.bean.ChannelBean;
import com.obberex.nyncy.bean.user.ApplicationBean;
import com.obberex.nyncy.core.LoginUserMgr;
import com.hmc.utils.StringUtils;
import com.hmc.widgets.dialog.BaseSuperDialog;
import com.hmc.widgets.dialog.SuperDialog;
import com.hmc.widgets.dialog.ViewConvertListener;
import com.hmc.widgets.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChannelService {

    public static final int HOME_SHOW_MAX_COUNT = 7;

    //首页
    private static ArrayList<ChannelBean> channelList = new ArrayList<>();

    //其他分类
    private static ArrayList<ChannelBean> otherChannelList = new ArrayList<>();

    /**
     * 添加入首页展示列表
     *
     * @param channel
     */
    public static void addToList(ChannelBean channel) {
        // Duplicates are detected with ChannelBean's equals, so adding an entry already present is
        // a no-op.
        if (!channelList.contains(channel)) {
            channelList.add(channel);
        }
    }

    /**
     * The parameter shares its name with the static field. Inside this method channelList is the
     * argument, while addToList(channelBean) still writes into the static home list. A null list
     * is ignored.
     */
    public static void addToList(List<ChannelBean> channelList) {
        if (channelList != null) {
            for (ChannelBean channelBean : channelList) {
                addToList(channelBean);
            }
        }
    }

    /**
     * 添加到其他分类列表
     *
     * @param channel
     */
    public static void addToOtherList(ChannelBean channel) {
        if (!otherChannelList.contains(channel)) {
            otherChannelList.add(channel);
        }
    }

    /**
     * Same pattern as the list overload of addToList, here filling the "other" list and skipping
     * null input.
     */
    public static void addToOtherList(List<ChannelBean> channelList) {
        if (channelList != null) {
            for (ChannelBean channelBean : channelList) {
                addToOtherList(channelBean);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void onChannelClick(BaseAppActivity activity, ChannelBean channel) {

        // A guest tapping a login-only entry goes to the login screen; the tapped target is not
        // remembered.
        if (channel.isNeedLogin() && !(LoginUserMgr.getInstance().isLogin())) {
            activity.forward(LoginActivity.class);
            return;
        }
        // A bound activity class takes precedence over a URL. The channel name is passed as the
        // "title" extra for the opened screen.
        if (StringUtils.isNotNull(channel.getCls())) {
            Class<?> cls = channel.getCls();
            Intent intent = new Intent(activity, cls);
            intent.putExtra("title", channel.getName());
            activity.forward(intent);
        } else if (StringUtils.isNotEmpty(channel.getUrl())) {
            activity.openH5(channel.getName(), channel.getUrl(), true);
        } else {
            // Entries with neither a class nor a URL end up here.
            showDialog(activity, "提示", "功能建设中", "关闭");
        }
    }

    /**
     * The dialog_tips layout is filled with title, content and button text. The button only
     * dismisses the dialog, an outside tap also cancels it, and the background is dimmed to half.
     */
    private static void showDialog(final BaseAppActivity activity, String title, String content, String btn) {
        SuperDialog.init().setLayoutId(R.layout.dialog_tips)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseSuperDialog dialog) {
                        holder.setText(R.id.tv_title, title);
                        holder.setText(R.id.tv_content, content);
                        holder.setText(R.id.tv_create, btn);
                        holder.getView(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setDimAmount(0.5f)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    public static void removePublicChannel() {
        // Iterating from the end means each removal only shifts indices that have already been
        // visited.
        for (int i = channelList.size() - 1; i >= 0; i--) {
            if (channelList.get(i).isPublic()) {
                channelList.remove(i);
            }
        }
        for (int i = otherChannelList.size() - 1; i >= 0; i--) {
            if (otherChannelList.get(i).isPublic()) {
                otherChannelList.remove(i);
            }
        }
    }


    /**
     * Both lists are cleared first, so entries added earlier by addToList or addToOtherList are
     * dropped. The returned list is the live static home list.
     */
    public static List<ChannelBean> resetChannels(ApplicationBean bean) {
        channelList.clear();
        otherChannelList.clear();
        for (ApplicationBean.IndexBean indexBean : bean.getIndex()) {
            addToList(getChannel(indexBean));
        }
        for (ApplicationBean.IndexBean indexBean : bean.getOther()) {
            addToOtherList(getChannel(indexBean));
        }
        return channelList;
    }

    public static ChannelBean getChannel(ApplicationBean.IndexBean indexBean) {
        // Every entry starts without a class. Ids outside 1 to 8 keep it that way, so a click on
        // them falls back to the URL or to the under-construction dialog.
        ChannelBean channelBean = new ChannelBean(indexBean.getId(), indexBean.getName(), indexBean.getLinkUrl(), indexBean.getLogoUrl(), true, false);
        switch (indexBean.getId()) {
            case 1:
                channelBean.setCls(MachineManageListActivity.class);
                break;
            case 2:
                channelBean.setCls(SubsidyIndexActivity.class);
                break;
            case 3:
                channelBean.setCls(LabourListActivity.class);
                break;
            case 4:
                channelBean.setCls(SPYBActivity.class);
                break;
            case 5:
                channelBean.setCls(ConvenientQueryActivity.class);
                break;
            case 6:
                channelBean.setCls(LeisureAgricultureActivity.class);
                break;
            case 7:
                channelBean.setCls(BeautifulCountrysideActivity.class);
                break;
            case 8:
                channelBean.setCls(NameLibraryActivity.class);
                break;
        }
        return channelBean;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static ArrayList<ChannelBean> getIndexChannelList() {
        return channelList;
    }

    public static ArrayList<ChannelBean> getOtherChannelList() {
        return otherChannelList;
    }
}
