// Stand-in for MPAndroidChart (not served): chart legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
