/*
 * Keeps one long-lived categories LiveData fed from the database's category DAO, converting rows
 * to Category models. loadCategories swaps which query feeds it, so callers can hold getCategories
 * across reloads. observeCategories and getCategoryLiveData instead build a new stream on each
 * call.
 */
package com.midavo.mobile.aprivapay.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.CategoryConverter
import com.midavo.mobile.aprivapay.data.room.DBCategory
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.midavo.mobile.aprivapay.util.extensions.safeBetterMap
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class DataSource {
    private val categoryDao = MidavoDatabase.getDatabase(Application.getInstance()).categoryDao()
    private val categoriesLiveData = SafeMutableLiveData<List<Category>>(arrayListOf())
    private var categoriesSource: LiveData<List<Category>>? = null
    /**
     * One observer instance is kept so it can be detached from the previous source later.
     */
    private val categoriesObserver = Observer<List<Category>> { categoriesLiveData.value = it }

    fun loadCategories(payliteId: String) {
        // Detach first: observeForever never stops by itself, so an old query would keep
        // overwriting the list.
        categoriesSource?.removeObserver(categoriesObserver)
        categoriesSource = categoryDao.observeByUuid(payliteId).map {
            CategoryConverter.toCategoryList(it)
        }.also { it.observeForever(categoriesObserver) }
    }

    fun observeCategories(payliteId: String) = safeBetterMap<List<DBCategory>, Collection<Category>>(categoryDao.observeByUuid(payliteId), initial = arrayListOf()) {
        CategoryConverter.toCategoryList(it)
    }

    fun getCategories() = categoriesLiveData

    /**
     * A null id is queried as an empty string; distinctUntilChanged skips emissions whose
     * converted Category equals the last one.
     */
    fun getCategoryLiveData(payliteId: String?) = categoryDao.observeByAccountId(payliteId?:"").map {
        CategoryConverter.toCategory(it)
    }.distinctUntilChanged().asLiveData()
}
