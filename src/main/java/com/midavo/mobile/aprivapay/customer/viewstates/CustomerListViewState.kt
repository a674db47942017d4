/*
 * Sets the shared list behaviour for customer screens: customers count as the same item by id, and
 * sort by last name and then first name, both compared ignoring case.
 */
package com.midavo.mobile.aprivapay.customer.viewstates

import android.text.TextUtils
import androidx.lifecycle.asLiveData
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.TextUtil
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Base list state for customers. The flow feeds liveData, so pushing a new list into flow is what
 * updates observers; nothing is selected at first.
 */
abstract class CustomerListViewState(
    val flow: MutableStateFlow<List<Customer>> = MutableStateFlow(emptyList())
) : ListViewState<Customer>(
    comparator = object : DataObjectComparator.BaseDataObjectComparator<Customer>() {
        /**
         * Ids are compared by their toString form, so two customers whose ids print the same count
         * as the same item whatever their other fields hold.
         */
        override fun areItemsTheSame(item1: Customer, item2: Customer): Boolean {
            return TextUtils.equals(item1.id.toString(), item2.id.toString())
        }

        /**
         * First name only breaks ties: last names "Abc" and "abc" are equal ignoring case, so
         * first names "b" and "a" decide and the second customer sorts first.
         */
        override fun compare(o1: Customer, o2: Customer): Int {
            val compareFirst = TextUtil.compareNullableIgnoreCase(o1.lastName, o2.lastName)
            return if (compareFirst == 0) TextUtil.compareNullableIgnoreCase(o1.firstName, o2.firstName)
            else compareFirst
        }
    },
    data = flow.asLiveData<Collection<Customer>>(),
    selectionState = SafeMutableLiveData(ListViewState.SelectionState.NON)
)
