// Stand-in for Android-PickerView (not served): item shown by an option wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
