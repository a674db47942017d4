/*
 * Validates a receipt request and sends it through a view model. sendReceipt wraps the transaction
 * and its email and phone lists in a SendReceiptOperationCall and passes it to easyLaunch with a
 * callback that discards the response. execute runs validate first, then calls the remote data
 * source's sendReceipt, passing null lists as empty ones. bind repeats the request on a given view
 * model, using copies of the lists.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse

class SaleViewModel: IOViewModel<SaleViewModel>() {

    /**
     * Fixes the view model type of CallableOperation to SaleViewModel, so sale operations only
     * name their response type.
     */
    interface SaleOperationCall<Response>: IOViewModel.CallableOperation<SaleViewModel, Response>


    /**
     * Holds one receipt request. Either list may be null, but validate requires at least one of
     * them to have entries.
     */
    class SendReceiptOperationCall(
        private val transaction: Transaction,
        private val emailAddresses: List<String>?,
        private val phoneNumbers: List<String>?
    ): SaleOperationCall<SendReceiptResponse> {


        /**
         * Throws on the first problem it finds and returns nothing on success, so execute only
         * makes the remote call after every check passes.
         */
        private fun validate() {
            // A null database ID raises NullPointerException, and an empty one raises
            // MidavoMobileException.
            transaction.transactionDbId?.apply {
                if (this.isEmpty()) {
                    throw MidavoMobileException("transaction's database ID must not empty")
                }
            } ?: throw NullPointerException("transaction's database ID must not be null")

            var noEmails = true
            emailAddresses?.apply {
                if (isNotEmpty()) {
                    // Every address must pass. One bad entry, such as the second of three, rejects
                    // the whole request and is named in the message.
                    for (email in this) {
                        if (!MidavoMobileUtil.isValidEmail(email)) {
                            throw MidavoMobileException("email address is invalid: $email")
                        }
                    }

                    // Set only when the list has at least one entry, so a null list and an empty
                    // list both count as no emails.
                    noEmails = false
                }
            }

            var noPhones = true
            phoneNumbers?.apply {
                if (isNotEmpty()) {
                    for (smsAddress in this) {
                        // Non-digits are removed before the check, so "(555) 123-4567" is tested
                        // as "5551234567", while the message shows the number as given.
                        if (!MidavoMobileUtil.isValidSmsAddress(MidavoMobileUtil.digitsOnly(smsAddress))) {
                            throw MidavoMobileException("phone number is not valid $smsAddress")
                        }
                    }

                    noPhones = false
                }
            }

            // For example, null emails with an empty phone list fail, but one valid email with
            // null phones passes.
            if (noPhones && noEmails) {
                throw MidavoMobileException("Phone numbers were null/empty AND email addresses were null/empty")
            }
        }

        override suspend fun execute(): SendReceiptResponse {

            validate()

            // Null lists become empty lists here, because validate has already made sure at least
            // one side has entries.
            return Application.getInstance().remoteDataSource.sendReceipt(
                transaction, emailAddresses ?: emptyList(), phoneNumbers ?: emptyList())
        }

        override fun bind(vm: SaleViewModel) {
            // Makes new mutable copies to match sendReceipt's parameter types; a null list stays
            // null.
            vm.sendReceipt(transaction, emailAddresses?.toMutableList(), phoneNumbers?.toMutableList())
        }
    }

    fun sendReceipt(transaction: Transaction, emailAddresses: MutableList<String>?, phoneNumbers: MutableList<String>?) {

        val operationCall = SendReceiptOperationCall(transaction, emailAddresses, phoneNumbers)

        // The callback ignores the response, so this method gives its caller no result.
        easyLaunch(operationCall) { _ -> }
    }




}
