/*
 * Static display helpers: string formatting with a unit and a fallback, the date part of a
 * timestamp, rounding number strings, two-color HTML text, dp to px conversion, turning a form
 * read-only and opening a row picker sheet.
 */
package com.obberex.nyncy.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.widgets.ActionSheetRowPicker;
import com.obberex.nyncy.widgets.SSQPicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Utils {

    public static String formatStr(Object value) {
        // Defaults to no unit, with an empty string for a missing value.
        return formatStr(value, "", "");
    }

    public static String formatStr(Object value, String unit) {
        return formatStr(value, unit, "");
    }

    /**
     * A null or empty value gives emptyStr, anything else the value followed by unit.
     */
    public static String formatStr(Object value, String unit, String emptyStr) {
        // The value's toString() is checked, so a value that prints as empty also counts as empty.
        // For example, (12, "kg", "--") gives "12kg" and (null, "kg", "--") gives "--".
        if (value == null || TextUtils.isEmpty(value.toString())) return emptyStr;
        return value + unit;
    }

    /**
     * The date part of "yyyy-MM-dd HH:mm:ss".
     */
    public static String splitDate(String time) {
        if (TextUtils.isEmpty(time)) return "";
        // A value with no space is returned whole.
        return time.split(" ")[0];
    }

    /**
     * Rounded to scale places without trailing zeros; toString() of such a value may read "1E+2".
     */
    public static BigDecimal getPrettyNumber(String number, int scale) {
        if (TextUtils.isEmpty(number)) return BigDecimal.ZERO;
        // trim() lets padded input parse, while text that is not a number throws
        // NumberFormatException. For example, ("3.14159", 2) gives 3.14, ("2.50", 2) gives 2.5 and
        // ("100", 2) gives 1E+2.
        return new BigDecimal(number.trim()).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    public static String getPrettyNumberStr(String number, int scale) {
        // toPlainString avoids exponent notation, so "100" prints as 100 rather than 1E+2.
        return getPrettyNumber(number, scale).toPlainString();
    }

    public static CharSequence string2Html(String text1, String color1, String text2, String color2) {
        // Texts and colors are inserted as they are, so any markup inside them is also parsed as
        // HTML.
        return Html.fromHtml("<font color='" + color1 + "'>" + text1 + "</font><font color='" + color2 + "'>" + text2 + "</font>");
    }

    public static float dp2px(Context context, float dp) {
        // density is pixels per dp; for example, 16 dp at density 3.0 gives 48 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Makes a form read-only: inputs lose focus, hint and underline, and nothing in it reacts to clicks.
     */
    public static void changeViewToDetailStyle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are handled first, so every descendant is changed before the group itself.
            for (int i = 0; i < group.getChildCount(); i++) changeViewToDetailStyle(group.getChildAt(i));
        }
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setHint(null);
            et.setBackground(null);
            // Only focus is removed; the text stays visible.
            et.setFocusable(false);
        }
        // setOnClickListener makes a view clickable even when given null, so setClickable(false)
        // must follow it. This applies to every view, groups included.
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    public static void showSheetRowPicker(BaseAppActivity activity, String title, ArrayList<ActionSheetRowPicker.ListItem> list,
                                          SSQPicker.SSQItem selected, ActionSheetRowPicker.ActionSheetRowPickerListener listener) {
        // create() builds and shows the dialog, so nothing else is needed to display it.
        new ActionSheetRowPicker.DialogBuilder(activity)
                .setTitle(title)
                .addDatas(list)
                .setActionSheetRowPickerListener(listener)
                .create();
    }
}
