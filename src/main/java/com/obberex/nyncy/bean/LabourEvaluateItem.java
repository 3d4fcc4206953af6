/*
 * One evaluation: author nickname and icon, time, float score, content text and an images string.
 */
package com.obberex.nyncy.bean;

import lombok.Data;

@Data
public class LabourEvaluateItem {
    private String nickname;
    private String icon;
    private String createTime;
    private float score;
    private String content;
    private String imgs;
}
