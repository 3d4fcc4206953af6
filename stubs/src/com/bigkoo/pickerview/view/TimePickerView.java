// Stand-in for Android-PickerView (not served): date/time picker on NumberPicker wheels (year..second, as the type asks).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean outSideCancelable, int gravity, boolean[] type, String[] labels) {
        super(context, layoutRes, customListener, outSideCancelable, gravity);
        this.listener = listener;
        for (int i = 0; i < 6; i++) {
            if (type != null && !type[i]) continue;
            int v = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            pickers[i] = addWheel(RANGES[i][0], i == 2 ? date.getActualMaximum(Calendar.DAY_OF_MONTH) : RANGES[i][1], v,
                    labels == null ? null : labels[i]);
        }
        NumberPicker.OnValueChangeListener days = (p, o, n) -> {
            read();
            if (pickers[2] != null) pickers[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        if (pickers[0] != null) pickers[0].setOnValueChangedListener(days);
        if (pickers[1] != null) pickers[1].setOnValueChangedListener(days);
    }

    private void read() {
        int day = pickers[2] != null ? pickers[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null || i == 2) continue;
            date.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public void returnData() {
        read();
        if (listener != null) listener.onTimeSelect(date.getTime(), customView);
    }
}
