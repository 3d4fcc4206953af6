// Stand-in for ImagePicker (not served): picks images (the FilePicker stand-in's list); in single mode with crop, saves a centre crop of outPutX x outPutY.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerActivity;

public class ImageGridActivity extends FilePickerActivity {
    @Override
    protected int maxCount() {
        ImagePicker p = ImagePicker.getInstance();
        return p.isMultiMode() ? p.getSelectLimit() : 1;
    }

    @Override
    protected void deliver(ArrayList<File> chosen) {
        ImagePicker p = ImagePicker.getInstance();
        ArrayList<ImageItem> items = new ArrayList<>();
        // Crops without a crop screen: the image is centre-cropped and scaled to outPutX by
        // outPutY, instead of using the focus frame the library lets the user move.
        for (File f : chosen) items.add(new ImageItem(Uri.fromFile(!p.isMultiMode() && p.isCrop() ? crop(f, p.getOutPutX(), p.getOutPutY()) : f)));
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    private File crop(File f, int w, int h) {
        Bitmap src = BitmapFactory.decodeFile(f.getPath());
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) return f;
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        int cw = Math.min(src.getWidth(), Math.round(w / scale)), ch = Math.min(src.getHeight(), Math.round(h / scale));
        Bitmap out = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch), w, h, true);
        File dest = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(dest)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return dest;
        } catch (IOException e) {
            return f;
        }
    }
}
