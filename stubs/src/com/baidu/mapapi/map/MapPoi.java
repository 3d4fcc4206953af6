// Stand-in for the Baidu map SDK (not served): a map POI (the stand-in map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
}
