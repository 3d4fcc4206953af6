/*
 * Subsidy detail with applicant, bank and region fields, a list of parcels and a list of opinion
 * entries.
 */
package com.obberex.nyncy.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SubsidyFactoryDetailBean {
    /**
     * subsidyId and subsidyType are boxed and null until set, while flowStatus is a primitive int
     * that defaults to 0.
     */
    private Long subsidyId;
    private String companyName;
    private String createdAt;
    private int flowStatus;
    private String subsidyCode;
    private Integer subsidyType;
    private String nickname;
    private String memberCode;
    private String factoryMemberCode;
    private String idCard;
    private String phone;
    private String fullArea;
    private String userBank;
    private String userBankAccount;
    private String bankCardImg;
    /**
     * Starts as an empty list, so reads before parsing get no null. A setter or the parser can
     * still replace it, even with null.
     */
    private List<PurchaseSubsidyParcelListBean> purchaseSubsidyParcelList = new ArrayList<>();
    /**
     * Unlike the parcel list, this list has no initial value and is null until set.
     */
    private List<PurchaseSubsidyOpinionListBean> purchaseSubsidyOpinionList;

    @Data
    public static class PurchaseSubsidyParcelListBean {
        private String contractNo;
        private String originalContractNo;
        private String parcelCode;
        private String factoryParcelCode;
        private String plantTime;
        private String seedlingFrom;
        private String plantVarieties;
        private String reportArea;
        private String pspubsidyType;
        private String parcelImg;
    }

    @Data
    public static class PurchaseSubsidyOpinionListBean {
        private int type;
        private String opinionInfo;
        private int status;
    }
}
