/*
 * The outer class and its DataBean are both empty and hold no fields.
 */
package com.obberex.nyncy.farm.bean.farming;

/**
 * 农场(当前绑定农场存于 LoginUserSp)
 */
public class FarmBean {
    public static class DataBean {
    }
}
