/*
 * Null and emptiness checks over common types, a mobile number test and a suffix trim.
 */
package com.hmc.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        // Anything else, such as a number 0, counts as not empty.
        return o.getClass().isArray() && Array.getLength(o) == 0;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** True unless s is an 11-digit mobile number starting with 1. */
    public static boolean isNotPhone(String s) {
        // matches needs the whole string, so 10 digits, spaces or a +86 prefix all count as not a
        // phone.
        return s == null || !s.matches("1\\d{10}");
    }

    public static String removeEnd(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove) || !str.endsWith(remove)) return str;
        // Example: removeEnd("a,b,", ",") gives "a,b"; null input or no match returns str
        // unchanged.
        return str.substring(0, str.length() - remove.length());
    }
}
