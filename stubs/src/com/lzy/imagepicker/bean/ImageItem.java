// Stand-in for ImagePicker (not served): a picked image (Serializable, the Uri kept as its string).
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public transient Uri uri;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String s = (String) in.readObject();
        uri = s == null ? null : Uri.parse(s);
    }
}
