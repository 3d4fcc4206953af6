/*
 * One application record: applicant member id, phone, nickname, icon, creation time and an int
 * status.
 */
package com.obberex.nyncy.bean;

import lombok.Data;

@Data
public class LabourApply {
    private Long applyId;
    private int memberId;
    private String phone;
    private String nickname;
    private String icon;
    private String createTime;
    private int status;
}
