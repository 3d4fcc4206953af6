// Stand-in for EasyPhotos (not served): the image engine the app hands in (the stand-in's album list needs none of its methods).
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
