// Stand-in for Android-PickerView (not served): one-level option picker on a NumberPicker wheel.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener customListener, boolean outSideCancelable) {
        super(context, layoutRes, customListener, outSideCancelable, Gravity.BOTTOM);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        wheels.removeAllViews();
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T t = items.get(i);
            texts[i] = t instanceof IPickerViewData ? ((IPickerViewData) t).getPickerViewText() : String.valueOf(t);
        }
        wheel = addWheel(0, texts.length - 1, 0, null);
        wheel.setDisplayedValues(texts);
    }

    public void returnData() {
        if (listener != null) listener.onOptionsSelect(wheel == null ? 0 : wheel.getValue(), 0, 0, customView);
    }
}
