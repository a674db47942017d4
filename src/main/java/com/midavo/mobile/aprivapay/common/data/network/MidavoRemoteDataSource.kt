package com.midavo.mobile.aprivapay.common.data.network

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter
import com.midavo.mobile.aprivapay.common.data.models.internal.CapkResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesChangedResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateAccountResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryPutResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2TokenResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.ReversalResponses
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.models.internal.SyncStatusResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TipReportResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Token
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SyncLastModified
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import org.joda.money.Money
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Remote operations against the Midavo service. Each member declares its own failure style: some
 * return Either, some return a response object, some a Boolean, and some declare a checked
 * exception.
 */
interface MidavoRemoteDataSource {

    /**
     * The transaction with the given id, as the sales history reports it, or the failure.
     */
    fun fetchAccountInfo(paymentAccountId: String): Either<MidavoException, Transaction>

    /** One transaction by its id: the sales history entry [fetchAccountInfo] looks up. */
    fun getTransaction(transactionId: String): Either<MidavoException, Transaction> = fetchAccountInfo(transactionId)
    fun fetchTransactionHistory(filter: TransactionHistoryFilter): SalesHistoryResponse
    fun fetchTipReport(dateRange: String, localTime: String): TipReportResponse

    /**
     * Like fetchAccountInfo, this returns an Either instead of throwing.
     */
    fun createInvoice(request: CreateInvoiceRequest): Either<MidavoException, CreateInvoiceResponse>

    /**
     * The categoryToken is passed so the response can be limited to categories changed relative to
     * that token.
     */
    fun fetchChangedCategories(categoryToken: String): CategoriesChangedResponse
    fun updateCategory(category: Category): CategoriesChangedResponse
    fun getCategories(): CategoriesGetResponse

    fun fetchSalesHistory(localTime: String): SalesHistoryResponse
    /**
     * Adjust credit transaction
     */
    fun adjustCredit(adjustment: Sale, enforce2FA: Boolean): CreditAdjustResponse
    /**
     * Unlike adjustCredit, this variant declares MidavoMobileException for Java callers and takes
     * a capturePreAuth flag.
     */
    @Throws(MidavoMobileException::class)
    fun adjustCreditChecked(adjustment: Sale, enforce2FA: Boolean, capturePreAuth: Boolean): CreditAdjustResponse
    /**
     * Submit refund for a sale transaction.
     */
    fun submitRefund(refund: Refund): TransactionResponse

    /**
     * Process a sale
     */
    fun submitSale(sale: Sale): TransactionResponse

    /**
     * Declared to throw MidavoMobileException. The Miura and RCM init strings are passed through
     * as given.
     */
    @Throws(MidavoMobileException::class)
    fun authorizeSale(sale: Sale, miuraInitData: String, rcmInitData: String): TransactionResponse
    /**
     * Declares no checked exception, unlike authorizeSale. The signature data strings are passed
     * through as given.
     */
    fun processSale(
        sale: Sale,
        enforce2FA: Boolean,
        miuraSigData: String,
        rcmSignData: String
    ): TransactionResponse

    /**
     * The amount is a joda Money value, so it carries its currency along with the figure.
     */
    fun adjustSaleAmount(transaction: Sale, amount: Money): TransactionResponse
    /**
     * May throw IOException, since the CSR PEM file is read from disk.
     */
    @Throws(IOException::class)
    fun injectMiuraKeys(inputFiles: List<File>, outputDirectory: File): MiuraKeyInjectionResponse

    /**
     * Make a create account request to Midavo.
     */
    fun createAccount(accountType: String, organizationName: String, deviceId: String): CreateAccountResponse

    /**
     * Upload transaction file.
     *
     * @return true if upload was successful
     */
    fun uploadTransactionFile(transactionId: UUID, transactionFile: File): Boolean

    /**
     * Save an inventory item to the backend service.
     */
    fun saveInventoryItem(item: InventoryItem): InventoryItem?

    /**
     * Update inventory
     */
    fun updateInventory(items: List<InventoryItem?>): InventoryPutResponse

    /**
     * Get the inventory
     */
    fun fetchInventory(): InventoryGetResponse
    /**
     * May throw IOException while the image file is read.
     */
    @Throws(IOException::class)
    fun uploadInventoryImage(inventoryItemId: UUID, imageFile: File): InventoryImageResponse

    /**
     * The quantity is nullable and so is the result. A null result gives no updated quantity.
     */
    fun updateInventoryQuantity(inventoryItemId: UUID, method: QuantityUpdateMethod, quantity: Int?): Int?

    /**
     * Remove an item from inventory
     */
    fun removeInventoryItem(item: InventoryItem): Boolean

    /**
     * Does a given id already exist in the system
     */
    fun checkAvailability(id: String): Boolean

    /**
     * Get Settings for an Midavo account
     */
    fun fetchSettings(accountId: String): Settings

    /**
     * Save settings to backend service.
     */
    fun saveSettings(settings: Settings): Boolean

    /**
     * Reversal requests are sent as one batch and the responses come back as one batch.
     */
    fun submitReversals(reversalRequests: ReversalRequests): ReversalResponses

    /**
     * Fetch gift card balance.
     */
    fun fetchGiftBalance(giftCardPayment: GiftCardPayment): GiftBalanceGetResponse

    /**
     * Request an OAuth token from server
     */
    fun requestOAuthToken(username: String, password: String): OAuth2TokenResponse

    /**
     * Refresh an OAuth token using an existing one.
     */
    fun refreshToken(existingToken: Token): OAuth2TokenResponse
    fun fetchUserDetails(accountId: String): PayliteUserDetails
    fun sendReceipt(transaction: Transaction, emails: List<String>, phones: List<String>): SendReceiptResponse
    fun deleteTransaction(transactionId: UUID): Boolean
    fun fetchServerMessage(): DynamicServerMessageResponse
    fun fetchSyncStatus(times: SyncLastModified): SyncStatusResponse
    fun verifyCredentials(email: String, password: String): Boolean
    fun fetchCapk(rid: String): CapkResponse
    /**
     * hasSession, isOnline and clearSession take no arguments, so any session state lives in the
     * implementation.
     */
    fun hasSession(): Boolean
    fun activateDevice(accountId: String): Boolean
    fun isOnline(): Boolean
    fun clearSession()

    fun updateContactDetails(contact: Contact, contactType: String, value: String): Boolean
    fun createContact(contactId: String): CreateContactResponse
    fun updateContact(contact: Contact, id: String): Boolean
    fun createContactFromId(contactId: String): CreateContactResponse
    /**
     * Returns a Boolean rather than a response object, so the caller learns only success or
     * failure.
     */
    fun setFeatureEnabled(featureName: String, enabled: Boolean) : Boolean
}
