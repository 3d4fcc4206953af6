/*
 * Holds one subsidy publicity entry as a Serializable object. Every property is a read-only
 * nullable val that starts as null, and the class has no derived values or methods.
 */
package com.obberex.nyncy.bean

import java.io.Serializable

class SubsidyPublicity : Serializable {
    val id: Long? = null
    val organizationId: Long? = null
    val subsidizeCategoryId: Long? = null
    val subsidizeCategoryName: String? = null
    val userId: Long? = null
    val name: String? = null
    val image: String? = null
    val description: String? = null
    val state: String? = null
    val createTime: String? = null
    val operateTime: String? = null
}
