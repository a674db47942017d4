/*
 * Combines ordering with the two identity checks a SortedList needs, and supplies concrete
 * comparators for inventory items, categories and tips. The inventory and category orders fall
 * back to uid, and the tip order follows a mutable Sorting.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip
import com.midavo.mobile.aprivapay.tipreport.Sorting
import com.midavo.mobile.aprivapay.util.TextUtil

/**
 * Orders data objects for sorted lists and tells whether two objects stand for the same item
 * (same identity) and whether their contents are equal.
 */
interface DataObjectComparator<T> : Comparator<T> {

    /** Same identity, possibly with changed contents. */
    fun areItemsTheSame(item1: T, item2: T): Boolean

    /** Same contents; the default is equality. */
    fun areContentsTheSame(item1: T, item2: T): Boolean = item1 == item2

    /** Same item, as selection sees it. */
    fun areSame(item1: T, item2: T): Boolean = areItemsTheSame(item1, item2)

    /**
     * Base for comparators written for one list: subclasses give the order and the identity.
     */
    abstract class BaseDataObjectComparator<T> : DataObjectComparator<T>

    /** Inventory items by title, ignoring case, then by uid; identity is the uid. */
    open class InventoryComparator : DataObjectComparator<InventoryItem> {
        override fun compare(o1: InventoryItem, o2: InventoryItem): Int {
            val byTitle = TextUtil.compareNullableIgnoreCase(o1.getTitle(), o2.getTitle())
            // A zero result needs both a case-insensitive title tie and equal uids, so distinct
            // items with the same title keep a fixed order.
            return if (byTitle != 0) byTitle else o1.getUid().compareTo(o2.getUid())
        }

        override fun areItemsTheSame(item1: InventoryItem, item2: InventoryItem) = item1.getUid() == item2.getUid()
    }

    /** Categories by title, ignoring case, then by uid; identity is the uid. */
    open class CategoryComparator : DataObjectComparator<Category> {
        override fun compare(o1: Category, o2: Category): Int {
            val byTitle = TextUtil.compareNullableIgnoreCase(o1.title, o2.title)
            // Example: the titles "Drinks" with uid "b" and "drinks" with uid "a" tie when case is
            // ignored, so the uid "a" entry sorts first.
            return if (byTitle != 0) byTitle else o1.uid.compareTo(o2.uid)
        }

        override fun areItemsTheSame(item1: Category, item2: Category) = item1.uid == item2.uid
    }

    /**
     * Categories as [CategoryComparator], with the "Uncategorized" entry (the one with an empty
     * uid) ahead of all others.
     */
    open class CategoryWithUncategorizedComparator : CategoryComparator() {
        override fun compare(o1: Category, o2: Category): Int {
            // An empty uid marks the Uncategorized entry. Two such entries compare equal, and one
            // always sorts before any other category, whatever its title.
            val uncategorized1 = o1.uid.isEmpty()
            val uncategorized2 = o2.uid.isEmpty()
            return when {
                uncategorized1 && uncategorized2 -> 0
                uncategorized1 -> -1
                uncategorized2 -> 1
                else -> super.compare(o1, o2)
            }
        }
    }

    /**
     * Tips in the order [sorting] names (its type and direction), ties broken by user name;
     * identity is the user name.
     */
    open class TipComparator(var sorting: Sorting) : DataObjectComparator<Tip> {
        /**
         * sorting can be changed after construction. A SortedList that is already built doesn't
         * reorder on its own, so its items must be added again for the new order to apply.
         */
        override fun compare(o1: Tip, o2: Tip): Int {
            val result = when (sorting.type) {
                Sorting.Type.FIRST_NAME -> TextUtil.compareNullableIgnoreCase(o1.firstName, o2.firstName)
                Sorting.Type.LAST_NAME -> TextUtil.compareNullableIgnoreCase(o1.lastName, o2.lastName)
                Sorting.Type.USERNAME -> TextUtil.compareNullableIgnoreCase(o1.userName, o2.userName)
                // A missing amount counts as 0.0, so it sorts with zero tips. The when must cover
                // every Sorting.Type, so a new type needs a branch here.
                Sorting.Type.TIPS_EARNED -> (o1.amount ?: 0.0).compareTo(o2.amount ?: 0.0)
            }.let { if (it != 0) it else TextUtil.compareNullableIgnoreCase(o1.userName, o2.userName) }
            // Descending negates the whole result, tie-break included. Example: with TIPS_EARNED
            // descending, amounts 5.0 and null compare as 1, which is negated to -1, so the 5.0
            // tip comes first.
            return if (sorting.order == Sorting.Order.ASCENDING) result else -result
        }

        /**
         * Identity is the user name alone, so two tips with the same user name count as one row.
         */
        override fun areItemsTheSame(item1: Tip, item2: Tip) = item1.userName == item2.userName
    }
}
