/*
 * Serializable land parcel with a primitive long id and text fields for code, variety, area,
 * predicted yield, dates, farmer and region.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class LandParcel implements Serializable {
    private long id;
    private String parcelCode;
    private String varieties;
    private String area;
    private String predict;
    private String plantDate;
    private String estimatedHarvestDate;
    private String farmersName;
    private String fullArea;
}
