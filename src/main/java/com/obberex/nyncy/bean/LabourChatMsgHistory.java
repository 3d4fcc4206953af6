/*
 * Wrapper holding a list of chat messages under labourChats.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class LabourChatMsgHistory {
    private List<LabourChatMsg> labourChats;
}
