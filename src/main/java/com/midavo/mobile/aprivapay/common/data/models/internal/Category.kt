/*
 * Describes a category by title, identifier and color strings, mapped to JSON by Gson and passed
 * through an Android Parcel. A new instance without an explicit uid gets a fresh random UUID.
 * Because equality compares all three strings, two categories that are otherwise the same stay
 * distinct.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID
import kotlin.jvm.JvmField

/**
 * Category data: a title, a unique identifier and a display color.
 */
class Category (
        @Expose
        @SerializedName("Title")
        var title: String = "",

        @Expose
        @SerializedName("UniqueIdentifier")
        var uid: String = UUID.randomUUID().toString(),

        @Expose
        @SerializedName("Color")
        var color: String = "#4CAF50"
) : GsonObjectInterface(), KParcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false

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

    /**
     * Builds a new Category that keeps this one's uid by default, so a copy with only a new title
     * keeps the same identifier.
     */
    fun copy(title: String = this.title, uid: String = this.uid, color: String = this.color): Category {
        return Category(title, uid, color)
    }

    /**
     * Reads title, uid and color in the exact order writeToParcel writes them; a change of order
     * on one side must be made on the other too.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(uid)
        writeString(color)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category = Category(source)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
