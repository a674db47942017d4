/*
 * Two-way editable view states for a category and an inventory item. Each splits the object into
 * one LiveData per field for views to bind to and rebuilds the object from those fields in
 * dataObject. An observer set in init copies any new object that dataObject emits back into the
 * fields. A private copy of the last object seen stops the observer from rewriting the fields when
 * dataObject emits a value equal to that copy.
 */
package com.midavo.mobile.aprivapay.base.viewstates

import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.SafeMediatorExtensionsLiveData
import com.midavo.mobile.aprivapay.util.extensions.safeDependantLiveData

sealed interface DataObjectViewState<T> {

    open class CategoryViewState(category: Category) : DataObjectViewState<Category> {

        /**
         * Last category copied into the fields; the observer compares each emission against it and
         * updates it before writing.
         */
        private var category = category

        // Data. As in the builder below, codeData holds the title, nameData the uid and
        // descriptionData the colour.
        val nameData = SafeMutableLiveData(category.uid)
        val codeData = SafeMutableLiveData(category.title)
        val descriptionData = SafeMutableLiveData(category.color)

        /** The same fields under the names views bind to. */
        val name get() = nameData
        val code get() = codeData
        val description get() = descriptionData
        /**
         * Starts at the constructor's category and rebuilds a Category by passing the three field
         * values positionally, in the order title, uid, colour.
         */
        open val dataObject: SafeMediatorExtensionsLiveData<Category> = safeDependantLiveData(
            codeData, nameData, descriptionData, initialValue = category
        ) {
            Category(
                codeData.value,
                nameData.value,
                descriptionData.value
            )
        }

        init {
            // Push external updates of the whole object back into the single fields
            dataObject.observeForever { newCat ->
                if (newCat != this.category) {
                    // This is stored before the fields are set, so if those writes make dataObject
                    // emit a value equal to it, the check above fails and no further writes
                    // follow.
                    this.category = newCat
                    nameData.value = newCat.uid
                    codeData.value = newCat.title
                    descriptionData.value = newCat.color
                }
            }
        }
    }

    open class InventoryViewState(inventory: InventoryItem) : DataObjectViewState<InventoryItem> {
        private var item = inventory
        // Data
        val sku = SafeMutableLiveData(item.getTitle())

        val name = SafeMutableLiveData(item.getDescription())

        val price = SafeMutableLiveData(item.getAmount())

        val active = SafeMutableLiveData(item.isTaxable())

        /**
         * Plain MutableLiveData, like quantity, tag, note, minimum and maximum, whose value getter
         * is nullable, so the builder below can pass null for those arguments.
         */
        val barcode = MutableLiveData(item.getImageCheckSum())

        val quantity = MutableLiveData(item.getLocalRevision())

        val description = SafeMutableLiveData(item.getUid())

        val tag = MutableLiveData(item.getUom())

        val label = SafeMutableLiveData(item.upcCodeOrEmpty)

        val tags = SafeMutableLiveData(item.getExcludedTaxUUIDs())

        val note = MutableLiveData(item.getCategoryUUID())

        val minimum = MutableLiveData(item.getQuantity())

        val maximum = MutableLiveData(item.getLowQtyThreshold())

        open val dataObject: SafeMediatorExtensionsLiveData<InventoryItem> =
            safeDependantLiveData(
                sku,
                name,
                price,
                active,
                barcode,
                quantity,
                description,
                tag,
                label,
                tags,
                note,
                minimum,
                maximum,

                initialValue = item,

            ) {
                // Arguments follow the fields' declaration order positionally, so they must match
                // the order of InventoryItem's constructor.
                InventoryItem(
                    sku.value,
                    name.value,
                    price.value,
                    active.value,
                    barcode.value,
                    quantity.value,
                    description.value,
                    tag.value,
                    label.value,
                    tags.value,
                    note.value,
                    minimum.value,
                    maximum.value
                )
            }

        init {
            // Push external updates of the whole object back into the single fields
            dataObject.observeForever { newItem ->
                if (newItem != item) {
                    item = newItem
                    // Uses the same getters as the initial values above, so a change to the
                    // mapping must be made in both places.
                    sku.value = newItem.getTitle()
                    name.value = newItem.getDescription()
                    price.value = newItem.getAmount()
                    active.value = newItem.isTaxable()
                    barcode.value = newItem.getImageCheckSum()
                    description.value = newItem.getUid()
                    tag.value = newItem.getUom()
                    label.value = newItem.upcCodeOrEmpty
                    tags.value = newItem.getExcludedTaxUUIDs()
                    note.value = newItem.getCategoryUUID()
                    minimum.value = newItem.getQuantity()
                    maximum.value = newItem.getLowQtyThreshold()
                }
            }
        }
    }
}
