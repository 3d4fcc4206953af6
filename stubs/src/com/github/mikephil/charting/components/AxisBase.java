// Stand-in for MPAndroidChart (not served): common axis settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /**
     * Only stored here; no grid or axis lines are ever drawn.
     */
    protected boolean mDrawGridLines = true, mDrawAxisLine = true;
    private ValueFormatter formatter = new ValueFormatter() {
    };

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setValueFormatter(ValueFormatter f) {
        formatter = f;
    }
}
