/*
 * Holds a category decoded from a payload: its title, unique identifier and colour. All three are
 * required strings with no defaults, so decoding fails if any of the three keys is missing.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PLCategory(
    @SerialName("Title")
    private val title: String,
    @SerialName("UniqueIdentifier")
    private val uid: String,
    @SerialName("Color")
    private val color: String,
) {
    fun getColor(): String = color

    fun getTitle(): String = title

    /**
     * Returns the value read from the UniqueIdentifier key, which is stored under the property
     * name uid.
     */
    fun getUniqueIdentifier(): String = uid

    /**
     * All three fields must match for equality, and hashCode folds them in this same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PLCategory) return false

        if (title != other.title) return false
        if (uid != other.uid) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "PLCategory(title=$title, uid=$uid, color=$color)"
    }
}
