/*
 * Holds one subsidy record as a Serializable object whose properties are all nullable and start as
 * null. Only id can be reassigned, and isSugarFactory is the one value derived from the others.
 */
package com.obberex.nyncy.bean

import com.hmc.utils.StringUtils
import java.io.Serializable

class Subsidy : Serializable {
    /**
     * id is the only var here, so it is the one field that callers can change after construction.
     */
    var id: Long? = null
    val userId: Long? = null
    val subsidyCode: String? = null
    val code: String? = null
    val createdAt: String? = null
    val companyName: String? = null
    val bankName: String? = null
    val bankCard: String? = null
    val sugarcaneVariety: String? = null
    val sugarcaneFarmer: String? = null
    val tractorPloughFee: String? = null
    val flowStatus: Int? = null
    val state: String? = null
    val rejectReason: String? = null
    val subsidyType: Int? = null
    val landCode: String? = null
    val applyTime: String? = null
    val type: String? = null
    val createTime: String? = null
    val operateTime: String? = null
    val tractorPloughImages: String? = null
    val pics: List<String>? = null

    /**
     * Recomputed on every read rather than stored: true only when StringUtils.isNotEmpty accepts
     * createdAt.
     */
    val isSugarFactory: Boolean
        get() = StringUtils.isNotEmpty(createdAt)
}
