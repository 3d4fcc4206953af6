/*
 * A callback that receives a Baidu location fix as a BDLocation.
 */
package com.obberex.nyncy.adapter

import com.baidu.location.BDLocation

interface LocationResponseInterface {
    fun onLocation(location: BDLocation)
}
