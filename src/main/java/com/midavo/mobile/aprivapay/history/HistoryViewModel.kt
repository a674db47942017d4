/*
 * Backs the transaction history screen: it searches past transactions, loads related sales, issues
 * refunds and credit adjustments, resends receipts and logs in. Most public actions wrap an
 * OperationCall and hand it to easyLaunch, whose callback casts the result and posts it to the
 * matching SingleLiveEvent. Each call's execute does the remote work, and bind calls back into the
 * matching view-model method with the same arguments. Login is separate: it runs under its own
 * exception handler, which reports failures on errorEvent2. A search stores its filter and type so
 * searchAgain can repeat it.
 */
package com.midavo.mobile.aprivapay.history

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.SingleLiveEvent
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarDay
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val inventoryDao: InventoryDao) : IOViewModel<HistoryViewModel>() {

    /**
     * Set only by searchTransactionHistory, so reading it before the first search throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filter: TransactionHistoryFilter
    /**
     * Both credentials are assigned at the start of login, before the token request, so they keep
     * their values even if the request fails.
     */
    lateinit var username: String
    lateinit var password: String

    /**
     * Stored and passed to SearchOperationCall, where bind uses it to reissue the search; execute
     * sends only the filter, so the type never changes the remote request.
     */
    enum class SearchType {
        BY_DATE,
        BY_AMOUNT,
        BY_CARD,
        BY_INVOICE_NUMBER
    }

    /**
     * Fixes the view-model type so each call's bind can reissue its request through a
     * HistoryViewModel.
     */
    interface OperationCall<Response>: IOViewModel.CallableOperation<HistoryViewModel, Response>

    class SearchOperationCall(private val inventoryDao: InventoryDao,
                              private val filter: TransactionHistoryFilter,
                              private val searchType: SearchType): OperationCall<SalesHistoryResponse> {

        override suspend fun execute(): SalesHistoryResponse {
            val response =  Application.instance.remoteDataSource.fetchTransactionHistory(filter)
            // Inventory is loaded once per search for the current account; a null result becomes
            // an empty list, so no payment item gets flagged.
            val items = inventoryDao.getItemsForAccount(User.accountId) ?: emptyList()

            // For each payment item, the first inventory row with the same uid is used. A row with
            // quantity 5 sets the flag to true, and a row with a null quantity sets it to false.
            response.transactions.forEach { transaction ->
                (transaction.paymentItems as List<PaymentItem>).forEach { payable ->
                    val item = items.firstOrNull { it.uid ==  payable.inventoryId }
                    // Payment items with no matching inventory row keep whatever flag they already
                    // had.
                    item?.let { dbItem ->
                        payable.hasInventoryQuantityTracking = dbItem.quantity != null
                    }
                }
            }
            return response
        }

        override fun bind(vm: HistoryViewModel) {
            vm.searchTransactionHistory(filter, searchType)
        }
    }

    class RefundOperationCall(private val refund: Refund): OperationCall<TransactionResponse> {

        override suspend fun execute(): TransactionResponse {
            return Application.instance.remoteDataSource.submitRefund(refund)
        }

        override fun bind(vm: HistoryViewModel) {
            vm.refund(refund)
        }
    }

    /**
     * Fetches the whole sales history for the transaction's merchantId rather than one record, and
     * the caller receives it on relatedResult.
     */
    class GetRelatedOperationCall(private val transaction: Transaction): OperationCall<SalesHistoryResponse>{

        override suspend fun execute(): SalesHistoryResponse {
            return Application.instance.remoteDataSource.fetchSalesHistory(transaction.merchantId)
        }

        override fun bind(vm: HistoryViewModel) {
            vm.loadRelatedTransactions(transaction)
        }
    }

    class AdjustOperationCall(private val sale: Sale): OperationCall<CreditAdjustResponse> {

        /**
         * The EMV setting is read when execute runs, not when the call is built.
         */
        override suspend fun execute(): CreditAdjustResponse {
            return Application.instance.remoteDataSource.adjustCredit(sale, User.isEmvEnabled())

        }

        override fun bind(vm: HistoryViewModel) {
            vm.adjustSale(sale)
        }
    }

    /**
     * Null lists are allowed here, and validate treats them the same as empty ones.
     */
    class SendReceiptOperationCall(
        private val transaction: Transaction,
        private val emailAddresses: List<String>?,
        private val phoneNumbers: List<String>?): OperationCall<SendReceiptResponse> {

        private fun validate() {
            // A refund takes its database ID from its own transaction response instead of the
            // inherited field.
            val transactionDbId = if (transaction is Refund) {
                transaction.transactionResponse.transactionResultData.transactionDbId
            } else {
                transaction.transactionDbId
            }

            if (transactionDbId.isNullOrEmpty()) {
                throw NullPointerException("transaction's database ID must not be empty")

            }
            // The resolved ID is written back onto the transaction, so the object given to
            // sendReceipt always carries it.
            transaction.transactionDbId = transactionDbId

            // Cleared only when at least one email is present and every one is valid; a single
            // invalid address throws before the phone numbers are checked.
            var emailEmpty = true
            emailAddresses?.let { emailAddresses ->
                if (emailAddresses.isNotEmpty()) {
                    emailAddresses.forEach { email ->
                        if (!MidavoMobileUtil.isValidEmail(email)) {
                            throw MidavoMobileException("email address is invalid: $email")
                        }
                    }
                    emailEmpty = false
                }
            }

            // Each number is stripped to digits before it is checked. If both lists are null or
            // empty, validation throws; for example, emails = [] with phones = null reaches the
            // run branch and fails.
            phoneNumbers?.let { phoneNumbers ->
                if (phoneNumbers.isNotEmpty()) {
                    phoneNumbers.forEach { phoneNumber ->
                        if (!MidavoMobileUtil.isValidSmsAddress(MidavoMobileUtil.digitsOnly(phoneNumber))) {
                            throw MidavoMobileException("phone number is not valid $phoneNumber")
                        }
                    }
                } else if (emailEmpty) {
                    throw MidavoMobileException("Phone numbers were null/empty AND email addresses were null/empty")
                }
            } ?: run {
                if (emailEmpty) {
                    throw MidavoMobileException("Phone numbers were null/empty AND email addresses were null/empty")
                }
            }


        }


        /**
         * Validation runs first, so a bad ID or address throws before any network request is made.
         */
        override suspend fun execute(): SendReceiptResponse {
            validate()
            return Application.instance.remoteDataSource.sendReceipt(transaction, emailAddresses ?: emptyList(), phoneNumbers ?: emptyList())
        }

        /**
         * Null lists are replaced with empty ones here, which validate still rejects unless the
         * other list has entries.
         */
        override fun bind(vm: HistoryViewModel) {
            vm.resendReceipt(transaction, emailAddresses ?: emptyList(), phoneNumbers ?: emptyList())
        }
    }

    /**
     * Both dates default to the day the view model is created.
     */
    var startDate: CalendarDay = CalendarDay(Calendar.getInstance())
    var endDate: CalendarDay = CalendarDay(Calendar.getInstance())

    var filtersApplied = false
    var editing = false
    var searching = false
    var searchType: SearchType = SearchType.BY_DATE
    var searchQuery: String? = null
    var selectedTransactions: ArrayList<Transaction> = ArrayList()

    /**
     * Each action posts its result to its own event, so every observer sees only its own
     * operation's outcome.
     */
    val searchResult: SingleLiveEvent<SalesHistoryResponse> = SingleLiveEvent()
    val adjustResult: SingleLiveEvent<CreditAdjustResponse> = SingleLiveEvent()
    val relatedResult: SingleLiveEvent<SalesHistoryResponse> = SingleLiveEvent()
    val receiptResult: SingleLiveEvent<SendReceiptResponse> = SingleLiveEvent()
    val refundResult: SingleLiveEvent<TransactionResponse> = SingleLiveEvent()
    val loginSuccess = SingleLiveEvent<Boolean>()
    val errorEvent2 = SingleLiveEvent<Throwable>()

    // Reports the error; the other operations keep running
    private val exceptionHandler: CoroutineContext = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorEvent2.postValue(exception)
            // The shared job is a SupervisorJob, so a failed login leaves it and the other
            // operations running, and later calls such as searchAgain can still launch.
        }
    }

    fun loadRelatedTransactions(transactionRequest: Transaction) {
        easyLaunch(GetRelatedOperationCall(transactionRequest)) {
            relatedResult.value = it as SalesHistoryResponse
        }
    }

    /**
     * Uses a plain launch with exceptionHandler instead of easyLaunch, so login errors arrive on
     * errorEvent2.
     */
    fun login(username: String, password: String) {
        this.username = username
        this.password = password

        launch(exceptionHandler) {

            // The token request runs on Dispatchers.Default and is awaited at once, so the rest of
            // this block waits for it to finish.
            val oAuthTokenResponse = async(Dispatchers.Default) {
                Application.instance.remoteDataSource.requestOAuthToken(username, password)
            }.await()

            // The tokens are stored only after the request succeeds: the access token becomes the
            // primary token and the refresh token the secondary one. A failure leaves the stored
            // tokens unchanged and loginSuccess unset.
            val tokenStore = MidavoMobileInternalAPI.getInstance().session.tokenStore
            tokenStore.primaryToken = oAuthTokenResponse.accessToken
            tokenStore.secondaryToken = oAuthTokenResponse.refreshToken

            loginSuccess.value = true
        }
    }

    fun adjustSale(sale: Sale) {
        easyLaunch(AdjustOperationCall(sale)) {
            adjustResult.value = it as CreditAdjustResponse
        }
    }

    fun refund(refund: Refund) {
        easyLaunch(RefundOperationCall(refund)) {
            refundResult.value = it as TransactionResponse
        }
    }

    /** True once a search has run, so [searchAgain] has a filter to repeat. */
    fun hasFilter() = this::filter.isInitialized

    /**
     * Repeats the last search with the stored filter and type; calling it before any search
     * throws, as hasFilter shows.
     */
    fun searchAgain() {
        searchTransactionHistory(filter, searchType)
    }

    fun resendReceipt(currentTransaction: Transaction,
                      emailAddresses: List<String>?,
                      phoneNumbers: List<String>?) {
        easyLaunch(SendReceiptOperationCall(currentTransaction, emailAddresses, phoneNumbers)) {
            receiptResult.value = it as SendReceiptResponse
        }
    }

    fun searchTransactionHistory(filter: TransactionHistoryFilter,
                                 searchType: SearchType) {
        // The state is saved before launching, so a later searchAgain repeats this request even if
        // it fails.
        this.searchType = searchType
        this.filter = filter
        easyLaunch(SearchOperationCall(inventoryDao, filter, searchType)) {
            searchResult.value = it as SalesHistoryResponse
        }
    }
}
