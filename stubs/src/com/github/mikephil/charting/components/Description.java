// Stand-in for MPAndroidChart (not served): chart description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
