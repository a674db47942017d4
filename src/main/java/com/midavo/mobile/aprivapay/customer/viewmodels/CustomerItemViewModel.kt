/*
 * Backs a customer detail screen: it loads a customer by id, exposes display strings derived from
 * the `customer` LiveData, and publishes one-shot events for editing, deleting and leaving the app
 * to dial, text, email or open a map. `start()` must run first, because it sets the id that
 * `delete`, `refresh` and `editCustomer` read. `start()` collects a local customer flow, and
 * `refresh()` fetches the full customer. Both post their updates into `customerUpdateSource`, and
 * each local update triggers a fresh full fetch. Action methods read the current `customer` once
 * and post to `extNavigation`.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.common.data.utils.isNull
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.domain.usecases.DeleteCustomerUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.extensions.asKtx
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Two parameters share the `GetCustomerUseCase` type. `getPartialLocalCustomer` feeds `start()`,
 * and `getFullCustomer` feeds `refresh()`.
 */
@HiltViewModel
class CustomerItemViewModel @Inject constructor(
    private val getFullCustomer: GetCustomerUseCase,
    private val getPartialLocalCustomer: GetCustomerUseCase,
    private val deleteCustomer: DeleteCustomerUseCase,
) : ViewModel() {
    /**
     * Phone payloads carry nationally formatted numbers, while `OpenMap` carries a URL-encoded
     * address rather than the raw text.
     */
    sealed class ExtNavigation{
        data class DialPhone(val number: String):ExtNavigation()
        /**
         * Posted only when the customer has both a home and a mobile number.
         */
        data class ChooseAndDialPhone(val home: String, val mobile: String): ExtNavigation()
        data class SendSMS(val number: String):ExtNavigation()
        data class SendEmail(val email: String):ExtNavigation()
        data class OpenMap(val encodedAddress: String):ExtNavigation()
    }
    /**
     * Each job is kept so that the next `start()` or `refresh()` can cancel it, which leaves at
     * most one collection of each kind running.
     */
    private var startJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Stays null until `start()` runs; `delete()` and `refresh()` do nothing while it is null.
     */
    private val customerId = AtomicReference<UUID?>(null)
    val customer = MutableLiveDataKtx<Customer?>(null)

    val isCustomerNull:LiveDataKtx<Boolean> =
        customer.map{ isNull(it) }.asKtx()

    val isCustomerDetailNull:LiveDataKtx<Boolean> =
        customer.map{ isNull(it?.details) }.asKtx()

    /**
     * Yields an empty string when there is no customer, no details or no number, so bound views
     * never receive null.
     */
    val mobilePhone = customer.map{ it?.details?.mobilePhone?.let { phone -> PhoneNumberInternalUtils.formatNational(phone) }?:"" }
    val homePhone = customer.map{ it?.details?.homePhone?.let { phone -> PhoneNumberInternalUtils.formatNational(phone) }?:"" }
    val email = customer.map{ it?.details?.email?.toString()?:"" }
    /**
     * Unlike the other fields, this stays null rather than becoming an empty string when no
     * address exists.
     */
    val address = customer.map{ it?.details?.address?.formatted }
    val comments = customer.map{ it?.details?.comments?:"" }
    val editNavigation = PublishLiveDataKtx<CustomerActivityViewModel.Navigation>()
    val extNavigation = PublishLiveDataKtx<ExtNavigation>()

    private val customerUpdateSource = MutableLiveDataKtx<Update<Customer?>>()
    private val deleteUpdates = PublishLiveDataKtx<Update<Unit>>()

    /**
     * An update equal to the one before it is not emitted again to observers.
     */
    val customerUpdateEvents: LiveDataKtx<Update<Customer?>?> =
        customerUpdateSource.distinctUntilChanged().asKtx()
    val deleteUpdateEvents: LiveDataKtx<Update<Unit>> = deleteUpdates

    /**
     * `UUID.fromString` throws `IllegalArgumentException` on a malformed id, before the id is
     * stored or any job is touched.
     */
    fun start(id: String) {
        customerId.set(UUID.fromString(id))

        customerId.get()?.let {uuid ->
            startJob?.cancel()
            startJob = getPartialLocalCustomer(uuid)
                .toUpdateFlow()
                // The full fetch rewrites the local copy; an unchanged copy starts no new fetch.
                .distinctUntilChanged()
                .onStart { refresh() }
                .onEach {
                    // In-progress local updates are dropped. Every other update, success or
                    // failure, is posted and restarts the full fetch, because `refresh()` cancels
                    // the running one.
                    when (it) {
                        is Update.InProgress ->Unit
                        else -> {
                            customerUpdateSource.postValue(it)
                            refresh()
                        }
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Each call launches a new, uncancelled collection and posts every delete update to
     * `deleteUpdates`.
     */
    fun delete(){
        customerId.get()?.let { id ->
            updateFlow { emit(deleteCustomer(id)) }
                .onEach { deleteUpdates.postValue(it) }
                .launchIn(viewModelScope)
        }
    }
    fun dialHomePhone() {
        // Reads the current customer once; nothing is posted when there is no home number.
        customer.observeOnce {
            it?.details?.homePhone?.let { h->
                extNavigation.postValue(ExtNavigation.DialPhone(PhoneNumberInternalUtils.formatNational(h)))
            }
        }
    }
    fun dialMobilePhone() {
        customer.observeOnce {
            it?.details?.mobilePhone?.let { m->
                extNavigation.postValue(ExtNavigation.DialPhone(PhoneNumberInternalUtils.formatNational(m)))
            }
        }
    }
    /**
     * With both numbers present a chooser is posted; with only one, that number is dialled; with
     * neither, nothing is posted.
     */
    fun dialPhone() {
        customer.observeOnce{
            it?.details?.let {d->
                if(d.homePhone != null && d.mobilePhone != null)
                    extNavigation.postValue(
                        ExtNavigation.ChooseAndDialPhone(
                            PhoneNumberInternalUtils.formatNational(d.homePhone!!),
                            PhoneNumberInternalUtils.formatNational(d.mobilePhone!!))
                    )
                else if(d.homePhone != null)
                    extNavigation.postValue(ExtNavigation.DialPhone(PhoneNumberInternalUtils.formatNational(d.homePhone!!)))
                else if(d.mobilePhone != null)
                    extNavigation.postValue(ExtNavigation.DialPhone(PhoneNumberInternalUtils.formatNational(d.mobilePhone!!)))
            }
        }
    }

    fun editCustomer() {
        // The `!!` throws `NullPointerException` if `start()` has not set an id.
        editNavigation.postValue(CustomerActivityViewModel.Navigation.EditCustomer(customerId.get()!!))
    }

    /**
     * `URLEncoder` with UTF-8 turns spaces into '+', so "1 Main St" becomes "1+Main+St".
     */
    fun openMaps() {
        customer.observeOnce{
            it?.details?.address?.let { a->
                extNavigation.postValue(ExtNavigation.OpenMap(URLEncoder.encode(a.formatted, "UTF-8")))
            }
        }
    }

    /**
     * Called from `start()`'s `onStart` and on each local update, so repeated updates cancel and
     * restart the fetch rather than stacking fetches.
     */
    fun refresh() {
        customerId.get()?.let { id ->
            refreshJob?.cancel()
            refreshJob = getFullCustomer(id)
                .toUpdateFlow()
                .onEach{ customerUpdateSource.postValue(it) }
                .launchIn(viewModelScope)
        }
    }

    fun sendEmail() {
        customer.observeOnce {
            it?.details?.email?.let { email->
                extNavigation.postValue(ExtNavigation.SendEmail(email.toString()))
            }
        }
    }

    /**
     * Texts only the mobile number; a customer with just a home number gets no event.
     */
    fun sendSMS() {
        customer.observeOnce {
            it?.details?.mobilePhone?.let { mob->
                extNavigation.postValue(ExtNavigation.SendSMS(PhoneNumberInternalUtils.formatNational(mob)))
            }
        }
    }
}
