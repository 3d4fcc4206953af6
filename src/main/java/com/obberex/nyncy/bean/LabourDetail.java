/*
 * Detail answer combining a listing, its evaluations, banner and keyword strings, and two int
 * flags for collection and application.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class LabourDetail {
    private LabourMarket labourMarket;
    private List<LabourEvaluateItem> labourMarketEvaluates;
    private List<String> banners;
    private List<String> keywords;
    private int collectionFlag;
    private int applyFlag;
}
