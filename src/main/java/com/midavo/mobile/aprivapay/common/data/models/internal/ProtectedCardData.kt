/*
 * Holds reader-captured card data as a Gson model that can also travel in an Android Parcel: the
 * reader, key identifiers, masked and encrypted parts, and an encoding type that defaults to
 * "None". writeToParcel and the Parcel constructor handle the same six values in the same order,
 * so a new field must go at the same position in both. equals and hashCode use all six fields.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readParcelable
import com.midavo.mobile.aprivapay.common.data.utils.writeTypedParcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ProtectedCardData(
    @SerializedName("Reader")
    @Expose
    var reader: String = "",

    @SerializedName("KeyID")
    @Expose
    var keyId: String = "",

    @SerializedName("KeySerialNumber")
    @Expose
    var ksn: String = "",

    @SerializedName("MaskedCardData")
    @Expose
    var maskedCardData: MaskedCardData = MaskedCardData(),

    @SerializedName("EncryptedData")
    @Expose
    var encryptedData: EncryptedData = EncryptedData(),

    @SerializedName("EncodingType")
    @Expose
    var encodingType: String = "None"
) : GsonObjectInterface(),
    KParcelable {

    /**
     * Five-argument form that fixes encodingType at "None", the same value the primary constructor
     * uses by default.
     */
    constructor(
        reader: String,
        keyId: String,
        ksn: String,
        maskedCardData: MaskedCardData,
        encryptedData: EncryptedData
    ) : this(reader, keyId, ksn, maskedCardData, encryptedData, "None")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtectedCardData) return false

        if (reader != other.reader) return false
        if (keyId != other.keyId) return false
        if (ksn != other.ksn) return false
        if (maskedCardData != other.maskedCardData) return false
        if (encryptedData != other.encryptedData) return false
        if (encodingType != other.encodingType) return false

        return true
    }

    /**
     * Folds the same six fields that equals compares, multiplying by 31 at each step, so equal
     * objects give equal hashes.
     */
    override fun hashCode(): Int {
        var result = reader.hashCode()
        result = 31 * result + keyId.hashCode()
        result = 31 * result + ksn.hashCode()
        result = 31 * result + maskedCardData.hashCode()
        result = 31 * result + encryptedData.hashCode()
        result = 31 * result + encodingType.hashCode()
        return result
    }

    //region KParcelable implementation
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(reader)
        writeString(keyId)
        writeString(ksn)
        // Nested models go out through writeTypedParcelable and come back through the
        // readParcelable helper with their CREATOR, so the two helpers must stay paired.
        writeTypedParcelable(maskedCardData, flags)
        writeTypedParcelable(encryptedData, flags)
        writeString(encodingType)
    }

    /**
     * Each !! makes a null read throw NullPointerException, which happens if the Parcel was not
     * written by writeToParcel in this order.
     */
    constructor(parcel: Parcel) : this(
        reader = parcel.readString()!!,
        keyId = parcel.readString()!!,
        ksn = parcel.readString()!!,
        maskedCardData = parcel.readParcelable(MaskedCardData.CREATOR)!!,
        encryptedData = parcel.readParcelable(EncryptedData.CREATOR)!!,
        encodingType = parcel.readString()!!
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProtectedCardData> {
            override fun createFromParcel(source: Parcel) = ProtectedCardData(source)
            override fun newArray(size: Int) = arrayOfNulls<ProtectedCardData>(size)
        }
    }
    //endregion
}
