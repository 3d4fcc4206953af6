/*
 * Message record with title, text and time; isRead and msgType are plain ints that default to 0.
 */
package com.obberex.nyncy.farm.bean.user;

import lombok.Data;

public class MessageBean {

    @Data
    public static class RecordsBean {
        private String title;
        private String msg;
        private String createTime;
        private int isRead;
        private int msgType;
    }
}
