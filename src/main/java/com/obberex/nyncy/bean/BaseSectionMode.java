/*
 * Describes entries for a sectioned BRVAH list. A header carries a name and, optionally, a target
 * class or an H5 URL, and getItemType tells headers apart from other items. Lombok generates the
 * accessors, and its chained setters return this so the factory methods can set several fields in
 * one expression.
 */
package com.obberex.nyncy.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaseSectionMode implements SectionEntity {
    /**
     * Lombok names the accessors isHeader() and setHeader(), which SectionEntity and the factory
     * methods rely on.
     */
    private boolean isHeader;
    private String sectionName;
    private Class<?> cls;
    private String h5Url;
    private boolean hideH5NaviBar;
    /**
     * Stays true unless set otherwise; of the three factories, only the name-only one turns it
     * off.
     */
    private boolean showMoreBtn=true;

    public static BaseSectionMode createSection(String name) {
        BaseSectionMode baseSectionMode = new BaseSectionMode();
        baseSectionMode.setSectionName(name).setHeader(true).setShowMoreBtn(false);
        return baseSectionMode;
    }

    public static BaseSectionMode createSection(String name, Class<?> cls) {
        BaseSectionMode baseSectionMode = new BaseSectionMode();
        baseSectionMode.setSectionName(name).setHeader(true).setCls(cls);
        return baseSectionMode;
    }

    public static BaseSectionMode createSection(String name, String h5Url, boolean hideNaviBar) {
        BaseSectionMode baseSectionMode = new BaseSectionMode();
        baseSectionMode.setHeader(true).setSectionName(name).setH5Url(h5Url).setHideH5NaviBar(hideNaviBar);
        return baseSectionMode;
    }

    /**
     * All non-header items share BRVAH's normal section type, -100.
     */
    public int getItemType() {
        // -99 is the section header item type
        return isHeader() ? -99 : -100;
    }
}
