/*
 * Category groups, each with an int id, a name and its own nested list of categories. Each
 * category keeps an id, its group id, a name and a picture.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

/**
 * Category groups with their categories (/rural/ClassGroup/listAll, whole envelope).
 */
@Data
public class LeisureAgricultureTagBean {
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private int id;
        private String generalCategoryName;
        private List<RuralClassBean> ruralClassList;
    }

    @Data
    public static class RuralClassBean {
        private int id;
        private int groupId;
        private String generalCategoryName;
        private String classPicture;
    }
}
