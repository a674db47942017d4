/*
 * Models one inventory product in two forms: as JSON that Gson maps through the @SerializedName
 * keys, and as a Parcel that Android uses to pass it between components. Most fields are private
 * vars that are read and changed through getter and setter methods. Stock checks are worked out
 * from the quantity and the alert threshold. The Parcel constructor and writeToParcel must stay in
 * step, field by field. Fields marked @Transient (local revision, archived flag, missing-image
 * flag) take no part in the Gson mapping.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money
import java.util.UUID

/**
 * An item can be built from a title alone. It then gets a fresh random UUID as uid, a zero amount
 * in the environment's currency unit, is taxable, and has untracked stock (null quantity and
 * threshold). The zero default calls MidavoMobileInternalAPI.getInstance() while the item is being
 * built. Because this is a data class, equals and hashCode cover every constructor property,
 * mutable ones included.
 */
data class InventoryItem constructor(

    @SerializedName("Title")
    @Expose
    private var title: String,

    @SerializedName("Description")
    @Expose
    private var description: String = "",

    @SerializedName("ItemAmount")
    @Expose
    private var amount: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),

    @SerializedName("IsTaxable")
    @Expose
    private var isTaxable: Boolean = true,

    @SerializedName("ImageMd5CheckSum")
    @Expose
    private var imageCheckSum: String? = null,

    @Transient private var localRevision: Int? = null,

    @SerializedName("UniqueIdentifier")
    @Expose
    private val uid: String = UUID.randomUUID().toString(),

    @SerializedName("UnitMeasurement")
    @Expose
    private val uom: String? = null,

    @SerializedName("UPC")
    @Expose
    private var upcCode: String? = "",

    @SerializedName("ExcludedTaxUniqueIdentifiers")
    @Expose
    private var excludedTaxUUIDs: HashSet<String> = HashSet(),

    @SerializedName("CategoryUniqueIdentifier")
    @Expose
    private var categoryUUID: String? = null,

    @SerializedName("Quantity")
    @Expose private var quantity: Int? = null,

    @SerializedName("LowQuantityAlertThreshold")
    @Expose private var lowQtyThreshold: Int? = null,

    @Transient val isArchived: Boolean = false,

    /** True when the item names an image checksum whose file is not on the device yet. */
    @Transient val missingImage: Boolean = false

) : GsonObjectInterface(), Unique, KParcelable {

    fun getDescription() = description

    /**
     * Returns the stored set itself, not a copy, so changing it changes this item.
     */
    fun getExcludedTaxUUIDs() = excludedTaxUUIDs

    val hasImageCheckSum get() = imageCheckSum != null

    fun getImageCheckSum() = imageCheckSum

    fun getLowQtyThreshold() = lowQtyThreshold

    fun getQuantity() = quantity

    fun getTitle() = title

    fun getUid() = uid

    fun getUom() = uom

    val upcCodeOrEmpty get() = upcCode ?: ""

    /**
     * Stock counts as low only when both quantity and threshold are set and the quantity is at
     * most the threshold. With a threshold of 5, quantities 3 and 5 are low and 6 is not. A null
     * in either value gives false.
     */
    val isLowStock get() = quantity?.let { quantity -> lowQtyThreshold?.let { lowQtyThreshold -> quantity <= lowQtyThreshold } } ?: false

    /**
     * A null quantity means stock is not tracked; 0, or less after a removal past the stock, is
     * out of stock.
     */
    val isOutOfStock get() = quantity?.let { quantity -> quantity <= 0 } ?: false

    fun isTaxable() = isTaxable

    fun setAmount(amount: Money) {
        this.amount = amount
    }

    fun setCategoryUUID(categoryUUID: String?) {
        this.categoryUUID = categoryUUID
    }

    fun setLocalRevision(localRevision: Int?) {
        this.localRevision = localRevision
    }

    /**
     * Keeps a reference to the caller's set, so later changes the caller makes to it reach this
     * item.
     */
    fun setExcludedTaxUUIDs(excludedTaxUUIDs: HashSet<String>) {
        this.excludedTaxUUIDs = excludedTaxUUIDs
    }

    fun setImageCheckSum(imageCheckSum: String?) {
        this.imageCheckSum = imageCheckSum
    }

    fun setLowQtyThreshold(lowQtyThreshold: Int?) {
        this.lowQtyThreshold = lowQtyThreshold
    }

    fun setQuantity(quantity: Int?) {
        this.quantity = quantity
    }

    fun setTaxable(isTaxable: Boolean) {
        this.isTaxable = isTaxable
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setUpcCode(value: String) {
        this.upcCode = value
    }

    /**
     * Reads the values in the same order the primary constructor declares them, from title through
     * isArchived. missingImage is never read, so an item rebuilt from a Parcel has it set to
     * false. The excluded tax ids come back as a list and are turned into a HashSet.
     */
    constructor(parcel: Parcel) : this(
        ParcelHelper.readString(parcel),
        ParcelHelper.readString(parcel),
        ParcelHelper.readMoney(parcel),
        ParcelHelper.readBoolean(parcel),
        ParcelHelper.readString(parcel),
        ParcelHelper.readInteger(parcel),
        ParcelHelper.readString(parcel),
        ParcelHelper.readString(parcel),
        ParcelHelper.readString(parcel),
        (ParcelHelper.readArrayList(parcel) as List<String>).toHashSet(),
        ParcelHelper.readString(parcel),
        ParcelHelper.readInteger(parcel),
        ParcelHelper.readInteger(parcel),
        ParcelHelper.readBoolean(parcel)
    )

    // Write order must match the Parcel constructor's read order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeString(dest, title)
        ParcelHelper.writeString(dest, description)
        ParcelHelper.writeMoney(dest, amount)
        ParcelHelper.writeBoolean(dest, isTaxable)
        ParcelHelper.writeString(dest, imageCheckSum)
        ParcelHelper.writeInteger(dest, localRevision)
        ParcelHelper.writeString(dest, uid)
        ParcelHelper.writeString(dest, uom)
        ParcelHelper.writeString(dest, upcCode)
        // The set is written out as a list. Its order is the set's iteration order and carries no
        // meaning.
        ParcelHelper.writeList(dest, excludedTaxUUIDs.toList())
        ParcelHelper.writeString(dest, categoryUUID)
        ParcelHelper.writeInteger(dest, quantity)
        ParcelHelper.writeInteger(dest, lowQtyThreshold)
        ParcelHelper.writeBoolean(dest, isArchived)
    }

    fun getAmount() : Money {
        return amount
    }

    fun getCategoryUUID() : String? {
        return categoryUUID
    }

    fun getLocalRevision() : Int? {
        return localRevision
    }

    /**
     * The uid doubles as the identity that Unique requires.
     */
    override val uniqueId: String
        get() = uid

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryItem> = object : Parcelable.Creator<InventoryItem> {
            override fun createFromParcel(source: Parcel): InventoryItem = InventoryItem(source)

            override fun newArray(size: Int): Array<InventoryItem?> = arrayOfNulls(size)
        }
    }
}
