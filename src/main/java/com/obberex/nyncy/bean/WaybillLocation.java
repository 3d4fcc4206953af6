package com.obberex.nyncy.bean;

import java.io.Serializable;

/**
 * Marker payload under "location" (BaseMapActivity).
 */
public class WaybillLocation implements Serializable {
}
