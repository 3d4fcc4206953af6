/*
 * One-method callback that delivers a picked photo to its implementer as a File.
 */
package com.obberex.nyncy.core.listener;

import java.io.File;

public interface OnPickPhotoListener {
    void onPhotoPicked(File file);
}
