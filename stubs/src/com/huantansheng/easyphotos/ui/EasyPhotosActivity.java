// Stand-in for EasyPhotos (not served): album = the FilePicker stand-in's list; camera mode asks the system camera for a photo, falling back to the list.
package com.huantansheng.easyphotos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import droidninja.filepicker.FilePickerActivity;

public class EasyPhotosActivity extends FilePickerActivity {
    public static final String EXTRA_CAMERA = "camera", EXTRA_COUNT = "count", EXTRA_AUTHORITY = "authority";
    private File shot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null || !getIntent().getBooleanExtra(EXTRA_CAMERA, false)) return;
        try {
            shot = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), shot)), 1);
        } catch (RuntimeException e) {
            shot = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && shot != null && shot.length() > 0) {
            deliver(new ArrayList<>(Collections.singletonList(shot)));
            finish();
        }
    }

    @Override
    protected int maxCount() {
        return getIntent().getIntExtra(EXTRA_COUNT, 1);
    }

    @Override
    protected void deliver(ArrayList<File> chosen) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (File f : chosen) photos.add(new Photo(f.getPath()));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    }
}
