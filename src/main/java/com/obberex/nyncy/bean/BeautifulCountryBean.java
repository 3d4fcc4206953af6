package com.obberex.nyncy.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One page of villages or leisure spots (data of /rural/Beaucountry/list and /rural/Agriculture/list).
 */
@Data
public class BeautifulCountryBean {
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean implements Serializable {
        private String name;
        private String scenicSpotName;
        private String address;
        private String text;
        private String coverPicture;
        private String detailTop;
    }
}
