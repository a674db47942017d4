/*
 * Converts categories in both directions between the domain Category and the Room DBCategory row,
 * for single values and for lists.
 */
package com.midavo.mobile.aprivapay.data.room

import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.data.User

object CategoryConverter {
    fun toDBCategoryList(categories: List<Category>): List<DBCategory> {
        val retList = ArrayList<DBCategory>()
        for (category in categories) {
            retList.add(toDBCategory(category))
        }
        return retList
    }


    /**
     * The title becomes name. payliteAccountId is read from User.accountId at the time of the
     * call, not from the category. Rows therefore belong to whichever account is current.
     */
    fun toDBCategory(category: Category): DBCategory {
        return DBCategory(
            uid = category.uid,
            payliteAccountId = User.accountId,
            name = category.title,
            color = category.color
        )

    }

    /**
     * The arguments are positional: name, uid, color. A null row gives null.
     */
    fun toCategory(category: DBCategory?): Category? {
        return category?.let { Category(it.name, it.uid, it.color) }
    }
    fun toCategoryList(list: List<DBCategory>?): List<Category> {
        val retList = ArrayList<Category>()
        // A null list gives an empty list, never null.
        if(list != null) {
            for (category in list) {
                val cat = toCategory(category)
                if (cat != null) {
                    retList.add(cat)
                }
            }
        }
        return retList
    }

}
