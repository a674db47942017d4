/*
 * Launches the remote calls behind a verification flow: loading user details and settings,
 * creating an email or phone contact, sending and checking a contact code, and sending and
 * checking a recovery code. Each public method wraps its arguments in a nested operation object
 * and passes it to easyLaunch from IOViewModel. Each operation's execute makes one suspend call on
 * the shared Application.instance.remoteDataSource. Its bind calls back the view model method that
 * built it, using the same stored arguments. The view model keeps no state of its own, and
 * operations hold only their constructor arguments.
 */
package com.midavo.mobile.aprivapay.twofactor

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.data.User

class TwoFactorViewModel : IOViewModel<TwoFactorViewModel>() {

    /**
     * Fixes the view model type to TwoFactorViewModel, so each nested operation declares only its
     * response type.
     */
    interface OperationCall<Response> : IOViewModel.CallableOperation<TwoFactorViewModel, Response>

    /**
     * Every public method launches its operation with an empty completion block, so results are
     * delivered only through what easyLaunch does with the response.
     */
    fun getUserDetails() {
        easyLaunch(GetUserDetailsOperationCall()) { }
    }

    fun getSettings() {
        easyLaunch(GetSettingsOperationCall()) { }
    }

    fun createEmailContact(email: String) {
        easyLaunch(CreateEmailContactOperationCall(email)) { }
    }

    fun createPhoneContact(phoneNumber: String) {
        easyLaunch(CreatePhoneContactOperationCall(phoneNumber)) { }
    }

    fun sendVerificationCode(contact: Contact) {
        easyLaunch(SendCodeOperationCall(contact)) { }
    }

    fun verifyCode(contact: Contact, code: String) {
        easyLaunch(VerifyCodeOperationCall(contact, code)) { }
    }

    fun sendRecoveryVerificationCode() {
        easyLaunch(SendRecoveryCodeOperationCall()) { }
    }

    fun verifyRecoveryCode(code: String) {
        easyLaunch(VerifyRecoveryCodeOperationCall(code)) { }
    }

    class GetUserDetailsOperationCall : OperationCall<PayliteUserDetails> {
        suspend override fun execute(): PayliteUserDetails {
            // Demo users get a fixed integration name. For everyone else the value comes from the
            // session and is null when there is no auth user.
            val integrationName = if (User.isDemoUser) {
                "12345"
            } else {
                MidavoMobileInternalAPI.getInstance().session.authUser?.authUserId
            }
            val source = Application.instance.remoteDataSource
            // The `!!` throws if no user is in the session, and the error comes out of execute.
            return source.fetchUserDetails(integrationName!!)
        }

        /**
         * Calling getUserDetails builds a fresh operation rather than reusing this one.
         */
        override fun bind(vm: TwoFactorViewModel) {
            vm.getUserDetails()
        }
    }

    class GetSettingsOperationCall : OperationCall<Settings> {
        /**
         * User.userId is read when execute runs, not when the operation is created.
         */
        suspend override fun execute(): Settings =
            Application.instance.remoteDataSource.fetchSettings(User.userId)

        override fun bind(vm: TwoFactorViewModel) {
            vm.getSettings()
        }
    }

    /**
     * The email is kept so that bind can launch the same creation again.
     */
    class CreateEmailContactOperationCall(private val email: String) : OperationCall<CreateContactResponse> {
        suspend override fun execute(): CreateContactResponse =
            Application.instance.remoteDataSource.createContact(email)

        override fun bind(vm: TwoFactorViewModel) {
            vm.createEmailContact(email)
        }
    }

    class CreatePhoneContactOperationCall(private val phoneNumber: String) : OperationCall<CreateContactResponse> {
        /**
         * The phone number goes to createContactFromId, while the email path uses createContact.
         */
        suspend override fun execute(): CreateContactResponse =
            Application.instance.remoteDataSource.createContactFromId(phoneNumber)

        override fun bind(vm: TwoFactorViewModel) {
            vm.createPhoneContact(phoneNumber)
        }
    }

    class SendCodeOperationCall(private val contact: Contact) : OperationCall<Boolean> {
        suspend override fun execute(): Boolean {
            // Chooses which records the code applies to: the user, the contact, or both
            val method = when {
                // Branch order matters: a verified contact gives "User" even when contact-only
                // verification is on. For an unverified contact, the flag set to true gives
                // "Contact" and set to false gives "ContactAndUser".
                contact.isVerified -> "User"
                Application.instance.environment.isContactOnlyVerification -> "Contact"
                else -> "ContactAndUser"
            }
            return Application.instance.remoteDataSource.updateContact(contact, method)
        }

        override fun bind(vm: TwoFactorViewModel) {
            vm.sendVerificationCode(contact)
        }
    }

    class VerifyCodeOperationCall(private val contact: Contact, private val code: String) : OperationCall<Boolean> {
        suspend override fun execute(): Boolean {
            // This is the same three-way choice as in SendCodeOperationCall. Both when blocks must
            // stay identical for a send and its later check to pick the same method.
            val method = when {
                contact.isVerified -> "User"
                Application.instance.environment.isContactOnlyVerification -> "Contact"
                else -> "ContactAndUser"
            }
            // The Boolean from updateContactDetails becomes the operation's response, with no
            // further checks.
            return Application.instance.remoteDataSource.updateContactDetails(contact, code, method)
        }

        override fun bind(vm: TwoFactorViewModel) {
            vm.verifyCode(contact, code)
        }
    }

    class SendRecoveryCodeOperationCall : OperationCall<Boolean> {
        /**
         * Takes no input. The response is whatever hasSession returns.
         */
        suspend override fun execute(): Boolean =
            Application.instance.remoteDataSource.hasSession()

        override fun bind(vm: TwoFactorViewModel) {
            vm.sendRecoveryVerificationCode()
        }
    }

    class VerifyRecoveryCodeOperationCall(private val code: String) : OperationCall<Boolean> {
        suspend override fun execute(): Boolean {
            // The entered code is passed unchanged, and the returned Boolean is the response.
            return Application.instance.remoteDataSource.checkAvailability(code)
        }

        override fun bind(vm: TwoFactorViewModel) {
            // The stored code is reused, so a relaunch through bind checks the same value.
            vm.verifyRecoveryCode(code)
        }
    }
}
