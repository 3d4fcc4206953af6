/*
 * Banner answer: a list of entries, each holding one rotation picture.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class BeautifulCountrysideBannerBean {
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String rotationPicture;
    }
}
