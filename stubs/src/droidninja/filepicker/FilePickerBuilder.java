// Stand-in for FilePicker (not served): starts the photo picker screen.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {
    private int maxCount = 9;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * Ignored here; the picker is a one-column list, not the library's grid of span columns.
     */
    public FilePickerBuilder setSpan(FilePickerConst.SPAN_TYPE type, int count) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickPhoto(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX, maxCount).putExtra(FilePickerActivity.EXTRA_THEME, theme), requestCode);
    }
}
