/*
 * Holds a label and a value, optionally with an int flag and a class, built through chained
 * constructors; an unset flag stays 0 and an unset class stays null.
 */
package com.hmc.bean;

import java.util.Objects;

public class KeyValueBean {
    private int flag;
    private String key;
    private Object value;
    private Class<?> cls;

    public KeyValueBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueBean(int flag, String key, Object value) {
        this(key, value);
        this.flag = flag;
    }

    public KeyValueBean(int flag, String key, Object value, Class<?> cls) {
        this(flag, key, value);
        this.cls = cls;
    }

    public int getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Class<?> getCls() {
        return cls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyValueBean)) return false;
        KeyValueBean that = (KeyValueBean) o;
        // Equality uses key and value only, so beans differing just in flag or class are equal,
        // and hashCode follows the same two fields.
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
