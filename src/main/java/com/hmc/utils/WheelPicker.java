/*
 * Opens a platform date dialog, and for date-time a date dialog followed by a time dialog, seeded
 * from the field's current text and reporting the choice as formatted text. A single Calendar per
 * call carries the value through both steps, so the picked date is kept when the time is set
 * later. Cancelling either dialog reports nothing.
 */
package com.hmc.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date / date-time pickers on the platform dialogs; current = the field's text, used as start value. */
public class WheelPicker {

    public interface OnPickListener {
        void onPick(String value);
    }

    public static void showDatePicker(Activity activity, String title, OnPickListener listener, String current) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = parse(format, current);
        // Calendar months are 0-based like the dialog's, so they pass through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            c.set(y, m, d);
            listener.onPick(format.format(c.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    public static void showDateTimePicker(Activity activity, String title, OnPickListener listener, String current) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar c = parse(format, current);
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            c.set(y, m, d);
            // The time dialog opens only after a date is set, in 24-hour mode, starting at the
            // parsed or current time.
            TimePickerDialog time = new TimePickerDialog(activity, (tp, h, min) -> {
                c.set(Calendar.HOUR_OF_DAY, h);
                c.set(Calendar.MINUTE, min);
                listener.onPick(format.format(c.getTime()));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            time.setTitle(title);
            time.show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    private static Calendar parse(SimpleDateFormat format, String current) {
        Calendar c = Calendar.getInstance();
        // Empty or unparseable text leaves the current moment as the start value.
        if (StringUtils.isNotEmpty(current)) {
            try {
                c.setTime(format.parse(current));
            } catch (ParseException ignored) {
            }
        }
        return c;
    }
}
