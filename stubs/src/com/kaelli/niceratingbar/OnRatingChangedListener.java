// Stand-in for NiceRatingBar (not served): rating change callback.
package com.kaelli.niceratingbar;

public interface OnRatingChangedListener {
    void onRatingChanged(float rating);
}
