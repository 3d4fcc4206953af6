/*
 * Chart marker that shows the highlighted entry's y value, rounded to two places without trailing
 * zeros.
 */
package com.obberex.nyncy.widgets;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.obberex.nyncy.R;
import com.obberex.nyncy.utils.Utils;

/**
 * Shows the value of the highlighted point.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // y goes through String.valueOf(float) and then BigDecimal, so 12.5f shows 12.5 and
        // 3.14159f shows 3.14. The text is set before super.refreshContent, which measures and
        // lays out the marker with it.
        tvContent.setText(Utils.getPrettyNumberStr(String.valueOf(e.getY()), 2));
        super.refreshContent(e, highlight);
    }
}
