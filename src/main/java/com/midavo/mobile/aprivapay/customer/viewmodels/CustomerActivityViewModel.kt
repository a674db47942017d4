package com.midavo.mobile.aprivapay.customer.viewmodels

import androidx.lifecycle.ViewModel
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerException
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx
import java.util.UUID

class CustomerActivityViewModel : ViewModel() {
    /**
     * Holds the customer being shown or edited.
     */
    val mutableCustomer: MutableLiveDataKtx<Customer> = MutableLiveDataKtx()
    val mutableErrors: MutableLiveDataKtx<CustomerException.ValidationErrorsException> = MutableLiveDataKtx()

    /**
     * These publish one-shot events, unlike the customer and error state above, which hold their
     * latest value.
     */
    val navigationEvents: PublishLiveDataKtx<Boolean> = PublishLiveDataKtx()
    val messageEvents: PublishLiveDataKtx<Navigation> = PublishLiveDataKtx()

    /**
     * Whether list and detail are shown side by side, and whether the detail pane shows a
     * fragment; kept here so they survive the activity's recreation.
     */
    val isTwoPane: MutableLiveDataKtx<Boolean> = MutableLiveDataKtx()
    val fragmentDisplays: MutableLiveDataKtx<Boolean> = MutableLiveDataKtx()

    /**
     * Create has no id; display and edit carry the customer's UUID.
     */
    sealed class Navigation {
        object CreateCustomer : Navigation()
        data class DisplayCustomer(val customerId: UUID) : Navigation()
        data class EditCustomer(val customerId: UUID) : Navigation()
    }
}
