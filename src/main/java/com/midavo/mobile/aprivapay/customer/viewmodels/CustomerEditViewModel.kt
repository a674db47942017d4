/*
 * Backs a screen that creates or edits a customer and then saves or deletes it. Thirteen two-way
 * input fields feed `dataObject`, which rebuilds a `Customer` from them on top of the private
 * `customer` snapshot. An observer registered in `init` writes each changed snapshot back into the
 * inputs. `setCustomerId` marks the screen as an edit and starts `customerUpdate` loading. `save`
 * and `delete` run the use cases in `viewModelScope` and push each result to their publishers.
 * `showValidationErrors` turns a list of validation errors into a flag object that the UI can
 * read.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError.CustomerDetailsValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.AddressValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.EmailValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.PhoneNumberValidationError
import com.midavo.mobile.aprivapay.customer.domain.usecases.CreateCustomerUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.DeleteCustomerUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.UpdateCustomerUseCase
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.extensions.emitFlow
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.midavo.mobile.aprivapay.util.extensions.safeDependantLiveData
import com.midavo.mobile.aprivapay.util.extensions.toLiveDataKtx
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.TwoWayMutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.liveDataKtx
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class CustomerEditViewModel @Inject constructor(
    private val getCustomer: GetCustomerUseCase,
    private val createCustomer: CreateCustomerUseCase,
    private val updateCustomer: UpdateCustomerUseCase,
    private val deleteCustomer: DeleteCustomerUseCase,
) : ViewModel() {

    /**
     * Stays null until `setCustomerId` runs, so null means a new customer. Both `isNewCustomer`
     * and `save()` decide create versus update from this value.
     */
    private val customerIdFlow = MutableStateFlow<UUID?>(null)
    val isNewCustomer: LiveDataKtx<Boolean> =
        customerIdFlow.map { it == null }.toLiveDataKtx(viewModelScope.coroutineContext)

    /**
     * The working snapshot starts with a random UUID, individual type, blank names, empty details
     * and an all-blank address. `dataObject` copies it field by field, so its id and any field
     * without an input are kept.
     */
    private var customer: Customer = Customer(
        id = UUID.randomUUID(),
        type = CustomerType.INDIVIDUAL,
        firstName = "",
        lastName = "",
        businessName = "",
        jobTitle = "",
        details = CustomerDetails(null, null, null, Address("", "", "", "", ""), "")
    )

    val customerTypeInput = TwoWayMutableLiveDataKtx(CustomerType.INDIVIDUAL)
    val firstNameInput = TwoWayMutableLiveDataKtx("")
    val lastNameInput = TwoWayMutableLiveDataKtx("")
    val businessNameInput = TwoWayMutableLiveDataKtx("")
    val nicknameInput = TwoWayMutableLiveDataKtx("")
    val emailInput = TwoWayMutableLiveDataKtx("")
    val mobilePhoneInput = TwoWayMutableLiveDataKtx("")
    val homePhoneInput = TwoWayMutableLiveDataKtx("")
    val addressLine1Input = TwoWayMutableLiveDataKtx("")
    val addressLine2Input = TwoWayMutableLiveDataKtx("")
    val stateInput = TwoWayMutableLiveDataKtx("")
    val postalCodeInput = TwoWayMutableLiveDataKtx("")
    val noteInput = TwoWayMutableLiveDataKtx("")

    val saveStatus = MutableLiveData<Int>()

    companion object

    /**
     * The builder starts from `customer.copy`, so the id and any unmapped fields come from the
     * snapshot. Blank email or phone text becomes null rather than an empty value. `nicknameInput`
     * fills `jobTitle`, and `addressLine2Input` fills `city`.
     */
    val dataObject = safeDependantLiveData(
        *arrayOf(
            customerTypeInput, firstNameInput, lastNameInput, businessNameInput, nicknameInput,
            emailInput, mobilePhoneInput, homePhoneInput, addressLine1Input, addressLine2Input,
            stateInput, postalCodeInput, noteInput
        ),
        initial = customer
    ) {
        customer.copy(
            type = customerTypeInput.value ?: CustomerType.INDIVIDUAL,
            firstName = firstNameInput.value.orEmpty(),
            lastName = lastNameInput.value.orEmpty(),
            businessName = businessNameInput.value.orEmpty(),
            jobTitle = nicknameInput.value.orEmpty(),
            details = customer.details?.copy(
                email = emailInput.value.orEmpty().takeIf { it.isNotBlank() }?.let { Email(it) },
                mobilePhone = mobilePhoneInput.value.orEmpty().takeIf { it.isNotBlank() }?.let {
                    // A number that `PhoneNumberUtil` can't parse for the brand's country is not
                    // dropped. It becomes a bare `PhoneNumber` that keeps only the raw text the
                    // user typed.
                    try {
                        PhoneNumberUtil.getInstance().parse(it, BrandUtil.getCountry())
                    } catch (e: NumberParseException) {
                        Phonenumber.PhoneNumber().setRawInput(it)
                    }
                },
                homePhone = homePhoneInput.value.orEmpty().takeIf { it.isNotBlank() }?.let {
                    try {
                        PhoneNumberUtil.getInstance().parse(it, BrandUtil.getCountry())
                    } catch (e: NumberParseException) {
                        Phonenumber.PhoneNumber().setRawInput(it)
                    }
                },
                address = customer.details!!.address?.copy(
                    street = addressLine1Input.value.orEmpty(),
                    city = addressLine2Input.value.orEmpty(),
                    state = stateInput.value.orEmpty(),
                    postalCode = postalCodeInput.value.orEmpty()
                ),
                comments = noteInput.value.orEmpty()
            )
        )
    }

    /**
     * Skips the initial null, so only ids set through `setCustomerId` reach it. Both
     * `customerUpdate` and the no-argument `delete()` read their id from here.
     */
    private val customerIdLive: LiveDataKtx<UUID> =
        customerIdFlow.filterNotNull().toLiveDataKtx(viewModelScope.coroutineContext)

    private val saveUpdatesPublisher = PublishLiveDataKtx<Update<UUID>>()
    private val deleteUpdatesPublisher = PublishLiveDataKtx<Update<Unit>>()

    /**
     * Set the ID of the Customer whose details will be fetched.
     *
     * @param id The customer's unique identifier.
     */
    fun setCustomerId(id: String) {
        // Throws `IllegalArgumentException` if the string is not in UUID form.
        customerIdFlow.value = UUID.fromString(id)
    }

    /**
     * `switchMap` starts a new load for each id and drops the previous one. Each load emits
     * `InProgress` first, then maps every value from `getCustomer`: `Right` becomes `Success`, and
     * `Left` becomes `Failure` carrying the error.
     */
    val customerUpdate: LiveData<Update<Customer?>?> =
        customerIdLive.switchMap { id ->
            liveDataKtx {
                emit(Update.InProgress)
                emitFlow(getCustomer(id!!).map { either ->
                    when (either) {
                        is Either.Right -> Update.Success(either.value)
                        is Either.Left -> Update.Failure(either.value)
                    }
                })
            }
        }

    val saveResult: LiveDataKtx<Update<UUID>> = saveUpdatesPublisher

    val deleteResult: LiveDataKtx<Update<Unit>> = deleteUpdatesPublisher

    /**
     * Holds a fresh `ValidationErrors` object on each `showValidationErrors` call.
     */
    val validationErrorsValue: MutableLiveData<ValidationErrors> = MutableLiveData()

    init {

        // Writing the inputs makes `dataObject` rebuild its value. Assigning `customer` before
        // those writes stops the round trip: the rebuilt copy then equals `customer`, and the
        // guard ends the cycle.
        dataObject.observeForever { newCustomer ->
            if (newCustomer != customer) {
                customer = newCustomer

                customerTypeInput.value = newCustomer.type
                firstNameInput.value = newCustomer.firstName
                lastNameInput.value = newCustomer.lastName
                businessNameInput.value = newCustomer.businessName
                nicknameInput.value = newCustomer.jobTitle

                emailInput.value = newCustomer.details?.email?.toString() ?: ""

                // Only update a phone input when its digits differ from the new value
                val phoneNumber = newCustomer.details?.mobilePhone?.let { PhoneNumberInternalUtils.formatNational(it) } ?: ""

                // Phone inputs are compared by digits only, so formatting differences don't
                // replace what the user typed. For example, input "555.123.4567" is left alone
                // when the formatted number also has the digits 5551234567. The formatted text is
                // written only when the digits differ, or when one side is empty.
                var newPhone = phoneNumber.filter { it.isDigit() }
                var input = mobilePhoneInput.value.orEmpty().filter { it.isDigit() }

                if (newPhone != input) {
                    mobilePhoneInput.value = phoneNumber
                }

                val homePhoneNumber = newCustomer.details?.homePhone?.let { PhoneNumberInternalUtils.formatNational(it) } ?: ""
                newPhone = homePhoneNumber.filter { it.isDigit() }
                input = homePhoneInput.value.orEmpty().filter { it.isDigit() }

                if (newPhone != input) {
                    homePhoneInput.value = homePhoneNumber
                }

                addressLine1Input.value = newCustomer.details?.address?.street ?: ""
                addressLine2Input.value = newCustomer.details?.address?.city ?: ""
                stateInput.value = newCustomer.details?.address?.state ?: ""
                postalCodeInput.value = newCustomer.details?.address?.postalCode ?: ""
                noteInput.value = newCustomer.details?.comments ?: ""
            }
        }

    }

    fun delete() {
        // Uses the current id from `customerIdLive`. A null value is ignored.
        customerIdLive.observeOnce { uuid ->
            uuid?.let { delete(it) }
        }
    }

    fun delete(uuid: UUID) {
        // Each result from `updateFlow` is published to `deleteResult` in the order it arrives.
        viewModelScope.launch {
            updateFlow {
                emit(deleteCustomer(uuid))
            }
                .collect {
                    deleteUpdatesPublisher.value = it
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * The success and failure setters write different fixed codes to `saveStatus`. Observers tell
     * the two outcomes apart by value.
     */
    fun setSaveSucceeded() {
        saveStatus.value = 1073741823
    }

    fun setSaveFailed() {
        saveStatus.value = 1073741825
    }

    fun save() {
        // Takes one snapshot of the form and decides between create and update at that moment. If
        // `setCustomerId` was never called, the customer is created using the snapshot's random
        // id.
        dataObject.observeOnce {
            save(
                isNew = customerIdFlow.value == null,
                customer = it
            )
        }
    }

    fun save(
        isNew: Boolean,
        customer: Customer
    ) {
        viewModelScope.launch {
            updateFlow {
                // When `isNew` is false the customer is updated, otherwise it is created. The
                // single result is emitted through `updateFlow`, and every value from that flow
                // goes to `saveResult`.
                val result = if (!isNew) {
                    updateCustomer(customer)
                } else {
                    createCustomer(customer)
                }

                emit(result)
            }
                .collect {
                    saveUpdatesPublisher.value = it
                }
        }
    }

    fun showValidationErrors(errors: List<CustomerValidationError>) {
        // Starts from all-false flags on each call, so errors from an earlier call are not kept.
        // An empty list publishes all-false flags and clears the form's errors. For example,
        // `[RequiresFirstNameError, EmailError(EmailInvalidError)]` sets only
        // `requiresFirstNameError` and `invalidEmail`.
        val validationErrors = ValidationErrors()

        errors.forEach { error ->
            when {
                error == CustomerValidationError.RequiresBusinessNameError -> validationErrors.requiresBusinessNameError = true
                error == CustomerValidationError.RequiresFirstNameError -> validationErrors.requiresFirstNameError = true
                error == CustomerValidationError.RequiresLastNameError -> validationErrors.requiresLastNameError = true
                // Nested errors that have no matching flag fall to the empty `else` branches and
                // are dropped. The home phone can only be flagged invalid, never required, and the
                // address can only be flagged invalid.
                error is CustomerDetailsValidationError.EmailError -> when (error.error) {
                    EmailValidationError.RequiresEmailError -> validationErrors.requiresEmailError = true
                    EmailValidationError.EmailInvalidError -> validationErrors.invalidEmail = true
                    else -> {}
                }
                error is CustomerDetailsValidationError.MobileNumberNumberError -> when (error.error) {
                    PhoneNumberValidationError.RequiresPhoneNumberError -> validationErrors.requiresMobilePhoneError = true
                    PhoneNumberValidationError.PhoneNumberInvalidError -> validationErrors.invalidMobilePhone = true
                    else -> {}
                }
                error is CustomerDetailsValidationError.HomePhoneNumberError -> when (error.error) {
                    PhoneNumberValidationError.PhoneNumberInvalidError -> validationErrors.invalidHomePhone = true
                    else -> {}
                }
                error is CustomerDetailsValidationError.AddressValidationFailure -> when (error.error) {
                    AddressValidationError.AddressInvalidError -> validationErrors.invalidAddress = true
                    else -> {}
                }
            }
        }

        validationErrorsValue.value = validationErrors
    }

    /**
     * Each flag marks one field message. The two kinds are kept apart: "requires" flags mean a
     * missing value, and "invalid" flags mean a value that failed validation.
     */
    data class ValidationErrors(
        var requiresFirstNameError: Boolean = false,
        var requiresLastNameError: Boolean = false,
        var requiresBusinessNameError: Boolean = false,
        var requiresEmailError: Boolean = false,
        var requiresMobilePhoneError: Boolean = false,
        var invalidEmail: Boolean = false,
        var invalidMobilePhone: Boolean = false,
        var invalidHomePhone: Boolean = false,
        var invalidAddress: Boolean = false
    )
}
