/*
 * Planting plan detail with parcel, farmer, variety, area, dates and location text, plus four
 * boxed region ids that stay null when unset.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class PlantPlanDetailBean {
    private String parcelNo;
    private String farmerName;
    private String variety;
    private String area;
    private String seedTime;
    private String estimateCutTime;
    private String fullArea;
    private String location;
    private Long provinceId;
    private Long cityId;
    private Long countyId;
    private Long townId;
}
