/*
 * Chat message that doubles as a multi-type list item: the adapter library calls getItemType,
 * which returns msgItemType, 0 unless set.
 */
package com.obberex.nyncy.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

@Data
public class LabourChatMsg implements MultiItemEntity {
    private long chatId;
    private int sendMemberId;
    private String nickname;
    private String username;
    private String icon;
    private String content;
    private String createTime;
    private String modifyTime;
    private int msgItemType;

    @Override
    public int getItemType() {
        return msgItemType;
    }
}
