/*
 * Hand-written bean for the dictionary envelope of code, message and data. The data is a list of
 * name and code pairs, with plain getters and setters for the JSON parser.
 */
package com.obberex.nyncy.bean;

import java.util.List;

/** Typed view of the dictionary answer (/sys/dictionary/getDictListByCode). */
public class DictionariesBean {
    /**
     * Primitive int, so a code that was never set reads as 0.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * This entry code is a String, unlike the envelope's int code.
         */
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
