// Stand-in for ImagePicker (not served): crop frame shapes.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {RECTANGLE, CIRCLE}
}
