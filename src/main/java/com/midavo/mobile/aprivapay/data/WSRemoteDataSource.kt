/*
 * Implements MidavoRemoteDataSource by turning each call into at most one blocking Retrofit
 * request against the PAYLITE or OAUTH2 server that RetrofitHelper builds. Most methods follow the
 * same path: read payliteId from the MidavoMobileInternalAPI session singleton, create the service
 * interface, pass the header string from OAuth2.getSecurityHeader(), call execute() on the calling
 * thread, then return either body()!! or isSuccessful. The session, environment and token store
 * are global state that is read fresh on every call. The only mutable state held here is
 * retrofitHelper, which clearSession replaces so that later requests go through a new helper.
 * History results are sorted with compareByDate and converted to Transaction objects, and two
 * methods wrap their result in Either, mapping MidavoMobileException flags to MidavoException
 * cases.
 */
package com.midavo.mobile.aprivapay.data

import android.content.Context

import arrow.core.Either

import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapperImpl
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.AckTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.models.internal.CapkResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesChangedResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCard
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateAccountResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.EmailInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImage
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryPutResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionFile
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2TokenResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.OldInventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.PhoneNumberInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.ReversalResponses
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesInfoResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.models.internal.SyncStatusResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TaxExemptDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.TipReportResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Token
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.network.MidavoRemoteDataSource
import com.midavo.mobile.aprivapay.common.data.network.RetrofitHelper
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreateAccountRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreateContactRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.MiuraKeyInjectionRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.OAuthExpireRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.OAuthTokenRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.PayliteUserDetailsRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.RefundRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.ResetPasswordRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SalesHistoryRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SettingsPutRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SyncLastModified
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.CreateInventoryItemRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.ImageGetRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.ImagePutRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.InventoryPutRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.UpdateInventoryItemQuantityRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.UpdateInventoryItemRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.PartialApprovalRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ProcessSaleRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.SaleRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip.TipReportRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode.SendCodeRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode.VerifyCodeRequest
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.ActivateAccountService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.AdjustService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.CapkService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.CategoriesService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.ContactService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.CreateInvoiceService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.DynamicServerMessageService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.GiftCardService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.InventoryService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.MerchantService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.MiuraKeyInjectionService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.OAuth2TokenService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.PayliteUserDetailsService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.ResetPasswordService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.SalesHistoryService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.SendReceiptService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.SettingService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.SyncStatusService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.TipReportService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.TransactionService
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.VerifyCodeService
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Date
import java.util.UUID

import org.joda.money.Money

/**
 * Every method here blocks while its Retrofit call runs, because execute() is synchronous, so
 * callers must run it on a background thread. When the server replies with a non-2xx code,
 * Retrofit gives a null body(), and the methods that use body()!! then throw NullPointerException
 * instead of returning. A network failure surfaces as the IOException that execute() throws.
 */
class WSRemoteDataSource constructor(
    private val context: Context = MidavoMobileInternalAPI.getInstance().context
) : MidavoRemoteDataSource {

    /**
     * This is a var so that clearSession can swap in a fresh instance. Every method calls
     * getRetrofit on it at request time, so no method holds on to a service built from an older
     * helper.
     */
    private var retrofitHelper = RetrofitHelper()

    private val errorMapper = ErrorMapperImpl()

    /**
     * Built lazily from context on first access, so constructing this class does not create a
     * NetworkConnectivityHandler.
     */
    private val networkHandler: NetworkConnectivityHandler by lazy {
        NetworkConnectivityHandler(context)
    }

    /**
     * Wraps compareByDate so that Collections.sort can order history entries. Both
     * fetchTransactionHistory and fetchSalesHistory sort with it before converting entries.
     */
    private val salesInfoComparator = Comparator<SalesInfoResponse> { p0, p1 ->
        compareByDate(p0, p1)
    }

    /**
     * Sends a "CustomerService" verification code request with no contact and reports only whether
     * the server answered with a 2xx status. A null session payliteId throws NullPointerException
     * before the request is sent.
     */
    override fun hasSession(): Boolean {
        val session = MidavoMobileInternalAPI.getInstance().session
        val payliteId = session.payliteId
        val request = SendCodeRequest("CustomerService", null)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(VerifyCodeService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        // The response body is not read; only isSuccessful decides the result, so any 2xx reply
        // counts as true.
        val sendCodeResult = service.sendVerificationCode(encodedKeyWithBearer, payliteId!!, request).execute()
        return sendCodeResult.isSuccessful
    }

    /**
     * Collects device and app identity from the environment and the singleton and fetches the
     * server message. Each !! below throws NullPointerException if that environment field is
     * unset, and body()!! throws on a non-2xx reply.
     */
    override fun fetchServerMessage(): DynamicServerMessageResponse {

        val api = MidavoMobileInternalAPI.getInstance()
        val environment = api.environment

        val terminalId = environment.terminalId
        val deviceName = environment.deviceName
        val sdkVersion = environment.sdkVersion
        val brandId: String = api.brandId
        // brandId must be a decimal integer string. For example, "42" becomes 42, while a
        // non-numeric value throws NumberFormatException before any request is made.
        val integratorId = brandId.toInt()
        val appPackageName = MidavoMobileInternalAPI.getInstance().context.packageName
        val apiKey = environment.apiKey
        val version = environment.version

        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(DynamicServerMessageService::class.java)

        return service.getDynamicServerMessage(
            terminalId!!, deviceName!!, sdkVersion!!, integratorId, appPackageName!!, apiKey!!, version!!
        )
            .execute().body()!!
    }

    /**
     * Sends the receipt for transaction.transactionDbId to the extra email and SMS recipients.
     * After the send succeeds, it merges those recipients into the transaction and returns them in
     * a locally built SendReceiptResponse.
     */
    override fun sendReceipt(
        transaction: Transaction,
        additionalEmailAddresses: List<String>,
        additionalSmsNumbers: List<String>
    ): SendReceiptResponse {

        val additionalEmailInfos = ArrayList<EmailInfo>()
        if (additionalEmailAddresses != null) {
            for (email in additionalEmailAddresses) {
                additionalEmailInfos.add(EmailInfo(email))
            }
        }

        val additionalSmsInfos = ArrayList<PhoneNumberInfo>()
        if (additionalSmsNumbers != null) {
            for (sms in additionalSmsNumbers) {
                // Only digits are sent for SMS, so an input such as "(12) 3-45" goes out as
                // "12345".
                val digits = MidavoMobileUtil.digitsOnly((sms))
                additionalSmsInfos.add(PhoneNumberInfo(digits))
            }
        }

        val transactionDbId: String = transaction.transactionDbId
        val request = SendReceiptRequest(transactionDbId, additionalEmailInfos, additionalSmsInfos)

        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(SendReceiptService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val payliteId: String = MidavoMobileInternalAPI.getInstance().session.payliteId
        // The response body is discarded. A failed response throws; otherwise the receipt
        // response is built locally.
        val sendResult = service.sendReceipt(encodedKeyWithBearer, payliteId, request).execute()
        if (!sendResult.isSuccessful) {
            throw MidavoMobileException("send receipt failed: " + sendResult.code())
        }
        val response = SendReceiptResponse()

        var newEmailAddresses = transaction.emailRecipients
        if (newEmailAddresses != null && additionalEmailAddresses != null) {
            newEmailAddresses.addAll(additionalEmailAddresses)
        } else if (additionalEmailAddresses != null) {
            // With no existing list, the caller's list object itself becomes the transaction's
            // recipients, so later changes to either one show in the other.
            newEmailAddresses = additionalEmailAddresses as MutableList<String>
        }
        transaction.emailRecipients = newEmailAddresses

        var newSmsNumbers = transaction.smsRecipients
        // The transaction's SMS recipients receive the numbers exactly as passed in, not the
        // digit-only forms that were sent in the request.
        if (newSmsNumbers != null && additionalSmsNumbers != null) {
            newSmsNumbers.addAll(additionalSmsNumbers)
        } else if (additionalSmsNumbers != null) {
            newSmsNumbers = additionalSmsNumbers as MutableList<String>
        }
        transaction.smsRecipients = newSmsNumbers

        response.transaction = transaction
        return response
    }

    /**
     * Completes a card sale that already has a host transaction ID, an auth code and an RRN,
     * optionally adding commercial-card data. An empty auth code, or a null or empty host
     * transaction ID, is rejected with NullPointerException before any request is built.
     */
    override fun processSale(
        sale: Sale, isCollectCommerical: Boolean, authCode: String, rrn: String
    ): TransactionResponse {
        if (authCode.isEmpty()) {
            throw NullPointerException("auth code must not be empty")
        }
        val hostTransactionId = sale.hostTransactionId
        if (hostTransactionId != null) {
            if (hostTransactionId.isEmpty()) {
                throw NullPointerException("host transaction ID in sale must not be empty")
            }
        } else {
            throw NullPointerException("host transaction ID in sale must not be null")
        }
        // The first payment must be a CardPayment; any other value fails at this cast before the
        // request is built.
        val payment = sale.firstPayment as CardPayment
        val originalTransactionData = OriginalTransactionData(sale.hostTransactionId, authCode, rrn)
        originalTransactionData.setTransactionDbId(sale.transactionDbId)
        originalTransactionData.setReceiptId(sale.reference)
        originalTransactionData.setEntryMethod(payment.entryMethod.toString())
        // This stays null unless isCollectCommerical is true. In that case the card's customer
        // code, both track data fields and the tax-exempt details are sent.
        var commercialCard: CommercialCard? = null
        if (isCollectCommerical) {
            val taxExemptDetails: TaxExemptDetails
            // Tax details are attached only when the sale carries no tax (it is exempt);
            // otherwise a non-exempt marker with no tax is sent.
            if (sale.tax != null && sale.tax.isZero) {
                taxExemptDetails = TaxExemptDetails(
                    true, sale.tax
                )
            } else {
                taxExemptDetails = TaxExemptDetails(false, null)
            }
            commercialCard =
                CommercialCard(payment.customerCode, taxExemptDetails, payment.track2Data, payment.track1Data)
        }
        val requestData = ProcessSaleRequest(
            sale, isCollectCommerical, commercialCard, originalTransactionData
        )
        // This runs after construction, so any payment data that the ProcessSaleRequest
        // constructor took from the sale is cleared before the request is sent.
        requestData.setPaymentData(null)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = tService.processCreditSale(encodedKeyWithBearer, payliteId!!, requestData)
        val serviceResult = call.execute()
        return serviceResult.body()!!
    }

    /**
     * Sends a partial credit approval for a card sale, using the same auth code and host
     * transaction ID checks as processSale. It also requires a first payment that is a
     * CardPayment: a null payment throws NullPointerException, and a payment of any other type
     * throws MidavoMobileException.
     */
    @Throws(MidavoMobileException::class)
    override fun authorizeSale(sale: Sale, authCode: String, rrn: String): TransactionResponse {
        if (authCode.isEmpty()) {
            throw NullPointerException("auth code must not be empty")
        }
        val hostTransactionId = sale.hostTransactionId
        if (hostTransactionId != null) {
            if (hostTransactionId.isEmpty()) {
                throw NullPointerException("host transaction ID in sale must not be empty")
            }
        } else {
            throw NullPointerException("host transaction ID in sale must not be null")
        }
        val payment = sale.firstPayment
        if (payment != null) {
            if (payment !is CardPayment) {
                throw MidavoMobileException("payment in sale is not a card payment")
            }
        } else {
            throw NullPointerException("payment must not be empty in sale")
        }
        // The ack data gets a fresh UUID and the current time on every call, so two calls for the
        // same sale send different ack data.
        val uuid = MidavoMobileUtil.generateUuid()
        val timeMillis = System.currentTimeMillis()
        val ackTransactionData = AckTransactionData(uuid, Date(timeMillis))
        val originalTransactionId = sale.hostTransactionId
        val originalTransactionData = OriginalTransactionData(originalTransactionId, authCode, rrn)
        val cardPayment = sale.firstPayment as CardPayment
        // A missing signature image is sent as an empty string, so the non-null assertion below
        // cannot fail.
        var signatureImageData: String?
        if (cardPayment.signatureImage != null) {
            signatureImageData = cardPayment.signatureImage
        } else {
            signatureImageData = ""
        }
        // The receipt request built from the sale has its tranId overwritten with sale.reference
        // before it is embedded in the approval request.
        val sendReceiptRequest = TransactionRequestFactory.createSendReceiptRequest(sale)
        sendReceiptRequest.tranId = sale.reference
        val requestData = PartialApprovalRequest(
            ackTransactionData, originalTransactionData, signatureImageData!!, sendReceiptRequest
        )
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = tService.partialCreditApproval(encodedKeyWithBearer, payliteId!!, requestData)
        val serviceResult = call.execute()
        return serviceResult.body()!!
    }

    /**
     * Passes the prepared reversal requests through unchanged and returns the parsed body, which
     * throws on a non-2xx reply.
     */
    override fun submitReversals(reversalRequests: ReversalRequests): ReversalResponses {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = tService.reverseCredit(encodedKeyWithBearer, payliteId!!, reversalRequests)
        val serviceResult = call.execute()
        return serviceResult.body()!!
    }

    /**
     * Sends a tip adjustment built from a copy of the sale. Only after the server returns a body
     * does it update the caller's sale, setting its refundable tip amount to its current tip, and
     * attach that same sale object to the response.
     */
    override fun adjustCredit(sale: Sale, isPartialRefundAllowed: Boolean): CreditAdjustResponse {
        val requestData = TransactionRequestFactory.createTipAdjustRequest(
            Sale(sale)
        )
        // The isPartialRefundAllowed flag travels to the server as the emvCapable field of the
        // original transaction data.
        requestData.getOriginalTransactionData().setEmvCapable(isPartialRefundAllowed)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(AdjustService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.adjustTip(encodedKeyWithBearer, payliteId!!, requestData!!)
        val serviceResult = call.execute()
        val response = serviceResult.body()!!
        sale.setRefundableTipAmount(sale.tip)
        response.setSale(sale)
        return response
    }

    /**
     * Validates the card payment and customer code locally, then sends a credit adjustment
     * carrying the tipAdjusted and reversed flags. A first payment that is not a CardPayment
     * throws MidavoMobileException before anything is sent.
     */
    @Throws(MidavoMobileException::class)
    override fun adjustCreditChecked(
        sale: Sale,
        tipAdjusted: Boolean,
        reversed: Boolean
    ): CreditAdjustResponse {
        // The customer code is read before the type check below, so it is null for any payment
        // that is not a card payment, and that case is then rejected by the check.
        val customerCode = if ((sale.firstPayment is CardPayment)) {
            (sale.firstPayment as CardPayment).customerCode
        } else {
            null
        }
        val payment = sale.firstPayment
        if (payment !is CardPayment) {
            throw MidavoMobileException("payment in sale is not a card payment")
        } else {
            payment.validate()
        }
        // The limit is 25 characters inclusive, so a 25-character code passes and a 26-character
        // code throws. A null customer code skips this check.
        if (customerCode != null && customerCode.length > 25) {
            throw MidavoMobileException("customerCode must not be more than 25 characters")
        }
        val requestData = TransactionRequestFactory.createCreditAdjustRequest(
            sale, payment, tipAdjusted, reversed
        )
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(AdjustService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.adjustCredit(encodedKeyWithBearer, payliteId!!, requestData!!)
        val serviceResult = call.execute()
        return serviceResult.body()!!
    }

    /**
     * Converts each input file with MiuraKeyInjectionFile.fromFile, which may throw IOException
     * before any request is made. The converted files are sent under fixed device identifiers, and
     * the files returned by the server are written into outputDirectory. This request carries no
     * payliteId.
     */
    @Throws(IOException::class)
    override fun injectMiuraKeys(inputFiles: List<File>, outputDirectory: File): MiuraKeyInjectionResponse {
        val miuraKeyFiles = ArrayList<MiuraKeyInjectionFile>()
        for (file in inputFiles) {
            miuraKeyFiles.add(MiuraKeyInjectionFile.fromFile(file))
        }
        val request = MiuraKeyInjectionRequest("Miura", "M010", miuraKeyFiles)

        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(MiuraKeyInjectionService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val serviceResult = service.initializeHardware(encodedKeyWithBearer, request).execute()

        val response = serviceResult.body()!!
        // saveFiles writes the returned files into outputDirectory, and its result replaces the
        // response's file list, so callers see the saved files.
        response.setFileList(response.saveFiles(outputDirectory))
        return response
    }

    /**
     * Fetches the CAPK update for capkId using the session payliteId and returns the parsed body.
     */
    override fun fetchCapk(capkId: String): CapkResponse {

        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId

        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(CapkService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.fetchCapkUpdate(encodedKeyWithBearer, payliteId!!, capkId).execute().body()!!
    }

    /**
     * Validates the sale, then chooses the endpoint from the runtime type of the first payment.
     * The same SaleRequest is sent on every branch, and the header is read only once a branch has
     * been chosen.
     */
    override fun submitSale(sale: Sale): TransactionResponse {
        sale.validate()
        val requestData = SaleRequest(sale)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val payment = sale.firstPayment
        val response: TransactionResponse
        // GiftCardPayment is tested before CardPayment, so a payment that matches both goes to
        // redeemStoredValue and never to creditSale.
        if (payment is GiftCardPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.redeemStoredValue(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CardPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.creditSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CashPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.cashSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CheckPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.checkSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else {
            // Reached for a null first payment or any type other than the four above, and thrown
            // before any request is sent.
            throw MidavoMobileException("Sale is an unsupported type")
        }
        return response
    }

    /**
     * Rejects an invalid address locally with MidavoMobileException, so no request is sent for it.
     * Otherwise it creates an "Email" contact and returns the parsed body.
     */
    override fun createContact(email: String): CreateContactResponse {
        if (!MidavoMobileUtil.isValidEmail(email)) {
            throw MidavoMobileException("email address is invalid: $email")
        }

        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId

        val request = CreateContactRequest(
            Contact("Email", email)
        )
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(ContactService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.createContact(encodedKeyWithBearer, payliteId!!, request).execute().body()!!
    }

    /**
     * Submits code for verification under the "CustomerService" type with no contact. Any 2xx
     * reply returns true, and the body is ignored.
     */
    override fun checkAvailability(code: String): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = VerifyCodeRequest("CustomerService", code, null)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(VerifyCodeService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.verifyCode(encodedKeyWithBearer, payliteId!!, request)
        return call.execute().isSuccessful
    }

    /**
     * Validates the refund, then sends it to the credit or cash refund endpoint according to the
     * first payment's type. Any other payment type, including null, throws MidavoMobileException
     * without sending anything.
     */
    override fun submitRefund(refund: Refund): TransactionResponse {
        refund.validate()

        val requestData = RefundRequest(refund)

        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val response: TransactionResponse
        val payment = refund.firstPayment
        if (payment is CardPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.refundCredit(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CashPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.refundCash(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else {
            throw MidavoMobileException("Refund is an unsupported type")
        }
        return response
    }

    /**
     * Calls the account signup endpoint with no bearer header, using only the activation code,
     * username and brandId, and reports whether the reply was a 2xx. A null brandId throws
     * NullPointerException.
     */
    override fun verifyCredentials(username: String, activationCode: String): Boolean {
        val brandId = MidavoMobileInternalAPI.getInstance().brandId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(MerchantService::class.java)
        return service.getAccountSignup(activationCode, username, brandId!!).execute().isSuccessful
    }

    /**
     * Returns all categories for the session payliteId, and throws on a non-2xx reply.
     */
    override fun getCategories(): CategoriesGetResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(CategoriesService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.getCategories(encodedKeyWithBearer, payliteId!!).execute().body()!!
    }

    override fun updateCategory(category: Category): CategoriesChangedResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(CategoriesService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.updateCategory(
            encodedKeyWithBearer, payliteId!!, category
        ).execute().body()!!
    }

    /**
     * Sends uid to the service's deleteCategory endpoint and returns the parsed body as a
     * CategoriesChangedResponse.
     */
    override fun fetchChangedCategories(uid: String): CategoriesChangedResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(CategoriesService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.deleteCategory(
            encodedKeyWithBearer, payliteId!!, uid
        ).execute().body()!!
    }

    /**
     * Looks up one transaction through the sales history service and returns it as Either. Only
     * the conversion inside the try block is mapped to Left; failures of the request itself, such
     * as an IOException or a null body, propagate as thrown exceptions.
     */
    override fun fetchAccountInfo(transactionId: String): Either<MidavoException, Transaction> {
        val request = SalesHistoryRequest(transactionId)

        val sService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(SalesHistoryService::class.java)
        val session = MidavoMobileInternalAPI.getInstance().session
        val response: SalesHistoryResponse
        // Authenticated sessions query the account history. Otherwise the request also carries the
        // payliteId as the user ID and goes to the user history endpoint.
        if (session.isAuthenticated) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            val payliteId: String = session.payliteId
            response =
                sService.getAccountSalesHistory(encodedKeyWithBearer, payliteId, request).execute().body()!!
        } else {
            val payliteId: String = session.payliteId
            request.setPayliteUserId(payliteId)
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response =
                sService.getUserSalesHistory(encodedKeyWithBearer, payliteId, request).execute().body()!!
        }

        return try {
            // An empty sales list makes first() throw NoSuchElementException, and a null
            // conversion fails at !!. Neither exception is a MidavoMobileException, so both end as
            // UnknownException.
            Either.Right(response.sales.first().toTransaction()!!)
        } catch (e: MidavoException) {
            Either.Left(e)
        } catch (e: Throwable) {
            // Unwraps at most one level: a MidavoMobileException is used as is, or found as the
            // direct cause of another Exception. Deeper nesting is not examined and falls to
            // UnknownException.
            val midavoMobileException: MidavoMobileException? = when {
                e is MidavoMobileException -> e
                e is Exception && e.cause is MidavoMobileException -> {
                    val cause = e.cause
                    cause as MidavoMobileException
                }
                else -> null
            }
            when {
                // The order matters: a retryable exception maps to NeedToReAuthException even if
                // it is also session-expired or carries MOBILE_NOT_ALLOWED.
                midavoMobileException != null && midavoMobileException.isRetryable -> {
                    Either.Left(MidavoException.NeedToReAuthException)
                }

                midavoMobileException != null && midavoMobileException.isSessionExpired -> {
                    Either.Left(MidavoException.TwoFactorRequiredException)
                }
                midavoMobileException != null && midavoMobileException.errorCode == MOBILE_NOT_ALLOWED.id -> {
                    Either.Left(MidavoException.MobileAppNotAllowed)
                }
                else -> {
                    Either.Left(MidavoException.UnknownException(e))
                }
            }
        }
    }

    /**
     * Creates a digital invoice and returns it as Right. A null body, which Retrofit gives for a
     * non-2xx reply, fails the !! inside the try block. The resulting NullPointerException has no
     * MidavoMobileException cause, so it ends as Left(UnknownException). A failure of execute()
     * itself is thrown rather than mapped.
     */
    override fun createInvoice(requestBodyCreate: CreateInvoiceRequest): Either<MidavoException, CreateInvoiceResponse> {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(CreateInvoiceService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val response = service.createInvoice(encodedKeyWithBearer, payliteId!!, requestBodyCreate).execute().body()

        return try {
            Either.Right(response!!)
        } catch (e: MidavoException) {
            Either.Left(e)
        } catch (e: Throwable) {
            val midavoMobileException: MidavoMobileException? = when {
                e is MidavoMobileException -> e
                e is Exception && e.cause is MidavoMobileException -> {
                    val cause = e.cause
                    cause as MidavoMobileException
                }
                else -> null
            }
            when {
                midavoMobileException != null && midavoMobileException.isRetryable -> {
                    Either.Left(MidavoException.NeedToReAuthException)
                }

                midavoMobileException != null && midavoMobileException.isSessionExpired -> {
                    Either.Left(MidavoException.TwoFactorRequiredException)
                }
                midavoMobileException != null && midavoMobileException.errorCode == MOBILE_NOT_ALLOWED.id -> {
                    Either.Left(MidavoException.MobileAppNotAllowed)
                }
                else -> {
                    Either.Left(MidavoException.UnknownException(e))
                }
            }
        }
    }

    /**
     * Validates the filter, fetches matching history through the account or user endpoint
     * depending on session authentication, sorts the entries with compareByDate and fills
     * response.transactions. The filter is changed as a side effect.
     */
    override fun fetchTransactionHistory(filter: TransactionHistoryFilter): SalesHistoryResponse {
        filter.validate()

        val request = SalesHistoryRequest(filter)

        val sService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(SalesHistoryService::class.java)
        val session = MidavoMobileInternalAPI.getInstance().session
        val response: SalesHistoryResponse
        if (session.isAuthenticated) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            val payliteId: String = session.payliteId
            response =
                sService.getAccountSalesHistory(encodedKeyWithBearer, payliteId, request).execute().body()!!
        } else {
            val payliteId: String = session.payliteId
            request.setPayliteUserId(payliteId)
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response =
                sService.getUserSalesHistory(encodedKeyWithBearer, payliteId, request).execute().body()!!
        }

        // The entries are copied into a mutable list before sorting. Because Collections.sort is
        // stable, entries the comparator ranks equal keep the order the server sent them in.
        val sales = response.sales.toMutableList()
        Collections.sort(sales, salesInfoComparator)
        response.sales = sales

        // Entries whose toTransaction() returns null are dropped, so transactions may be shorter
        // than sales. For example, with 5 sales and one null conversion, there are 4 transactions.
        val transactions = ArrayList<Transaction>()
        for (info in response.sales) {
            val transaction = info.toTransaction()
            if (transaction != null) {
                transactions.add(transaction)
            }
        }
        // The server's result count is written back into the caller's filter through setStatus.
        filter.setStatus(response.resultCount)
        response.transactions = transactions

        return response
    }

    /**
     * Wraps the file in an InventoryImage keyed by uid's string form and sends it as a one-item
     * image update. Returns whether the reply was a 2xx.
     */
    override fun uploadTransactionFile(uid: UUID, file: File): Boolean {
        val image = InventoryImage(uid.toString(), file)
        val images = ArrayList<InventoryImage>()
        images.add(image)
        val request = ImagePutRequest(images)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.updateInventoryImages(encodedKeyWithBearer, payliteId!!, request)
        val result = call.execute()
        return result.isSuccessful
    }

    /**
     * Requests the image for uid and writes only the first returned item into parentDir. A null or
     * empty item list writes nothing, and the response is still returned.
     */
    @Throws(IOException::class)
    override fun uploadInventoryImage(uid: UUID, parentDir: File): InventoryImageResponse {
        val imageRequestIdentifiers = ArrayList<ImageGetRequest.UniqueImageIdentifier>()
        imageRequestIdentifiers.add(ImageGetRequest.UniqueImageIdentifier(uid.toString()))
        val request = ImageGetRequest(imageRequestIdentifiers)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.getInventoryImages(encodedKeyWithBearer, payliteId!!, request)
        val imageResponse = call.execute().body()!!
        val files = imageResponse.items
        if (files != null) {
            if (files.size > 0) {
                files[0].saveToDirectory(parentDir)
            }
        }
        return imageResponse
    }

    /**
     * Passes both date strings to the server exactly as given, with no parsing or local check.
     */
    override fun fetchTipReport(fromDate: String, toDate: String): TipReportResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = TipReportRequest(fromDate, toDate)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(TipReportService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.getTipReport(encodedKeyWithBearer, payliteId!!, request)
        val tipReportResponse = call.execute()
        return tipReportResponse.body()!!
    }

    /**
     * Sends the settings and reports only whether the reply was a 2xx.
     */
    override fun saveSettings(settings: Settings): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = SettingsPutRequest(settings)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(SettingService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.updateSettings(encodedKeyWithBearer, payliteId!!, request)
        return call.execute().isSuccessful
    }

    override fun fetchSettings(plud: String): Settings {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(SettingService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.getSettings(encodedKeyWithBearer, payliteId!!)
        return call.execute().body()!!
    }

    override fun fetchInventory(): InventoryGetResponse {

        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId

        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.getInventory(encodedKeyWithBearer, payliteId!!)
        val inventory = call.execute()
        return inventory.body()!!
    }

    /**
     * Creates the item on the server and returns a copy of the input with the uid the server
     * assigned. The caller's inventoryItem keeps its old uid.
     */
    override fun saveInventoryItem(inventoryItem: InventoryItem): InventoryItem {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = CreateInventoryItemRequest(inventoryItem)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.createInventoryItem(encodedKeyWithBearer, payliteId!!, request)
        val serviceResult = call.execute()
        val inventoryItemOut = inventoryItem.copy(uid = serviceResult.body()!!.uid)
        return inventoryItemOut
    }

    /**
     * Changes an item's stock by the chosen method and returns the server's new quantity, which
     * may be null. quantity is sent as given, including null.
     */
    override fun updateInventoryQuantity(uid: UUID, method: QuantityUpdateMethod, quantity: Int?): Int? {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        // This when is an expression over the enum, so adding a new QuantityUpdateMethod constant
        // stops compilation until it is mapped to an action string here.
        val actionApi = when (method) {
            QuantityUpdateMethod.ADD -> {
                "Add"
            }
            QuantityUpdateMethod.RECOUNT -> {
                "Recount"
            }
            QuantityUpdateMethod.REMOVE -> {
                "Remove"
            }
        }
        val request = UpdateInventoryItemQuantityRequest(actionApi, quantity)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val response = service.updateInventoryItemQuantity(
            encodedKeyWithBearer, payliteId!!, uid.toString(), request
        )
            .execute().body()!!
        return response.newQuantity
    }

    /**
     * Converts every item to OldInventoryItem and sends them all in one bulk update. A null
     * element throws NullPointerException during conversion, so nothing is sent in that case.
     */
    override fun updateInventory(items: List<InventoryItem?>): InventoryPutResponse {
        val oldItems = ArrayList<OldInventoryItem>(items.size)
        for (item in items) {
            oldItems.add(OldInventoryItem(item!!))
        }
        val request = InventoryPutRequest(oldItems)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.updateInventory(encodedKeyWithBearer, payliteId!!, request)
        val inventoryPutResponse = call.execute()
        return inventoryPutResponse.body()!!
    }

    /**
     * Sends the item through the update-item endpoint keyed by its uid, and returns whether the
     * reply was a 2xx.
     */
    override fun removeInventoryItem(inventoryItem: InventoryItem): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = UpdateInventoryItemRequest(inventoryItem)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val response = service.updateInventoryItem(
            encodedKeyWithBearer, payliteId!!, inventoryItem.getUid(), request
        )
            .execute()
        return response.isSuccessful
    }

    /**
     * Calls the service's deleteInventoryItem endpoint with uid's string form, and returns whether
     * the reply was a 2xx.
     */
    override fun deleteTransaction(uid: UUID): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(InventoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val response = service.deleteInventoryItem(encodedKeyWithBearer, payliteId!!, uid.toString())
            .execute()
        return response.isSuccessful
    }

    /**
     * Builds the balance request from the gift card payment and returns the parsed balance,
     * throwing on a non-2xx reply.
     */
    override fun fetchGiftBalance(giftCardPayment: GiftCardPayment): GiftBalanceGetResponse {
        val request = GiftBalanceGetRequest(giftCardPayment)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(GiftCardService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.getGiftBalance(encodedKeyWithBearer, payliteId!!, request)
        val serviceResult = call.execute()
        return serviceResult.body()!!
    }

    /**
     * Follows the same validation and payment-type routing as submitSale, including the
     * gift-before-card order, but builds the request with remainingAmount as the amount to charge.
     */
    override fun adjustSaleAmount(sale: Sale, remainingAmount: Money): TransactionResponse {
        sale.validate()
        val requestData = SaleRequest(sale, remainingAmount)
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val tService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(TransactionService::class.java)
        val payment = sale.firstPayment
        val response: TransactionResponse
        if (payment is GiftCardPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.redeemStoredValue(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CardPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.creditSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CashPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.cashSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else if (payment is CheckPayment) {
            val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
            response = tService.checkSale(encodedKeyWithBearer, payliteId!!, requestData).execute().body()!!
        } else {
            throw MidavoMobileException("Sale is an unsupported type")
        }
        return response
    }

    /**
     * Requests a token from the OAUTH2 server with the user's credentials, the current secondary
     * token when one exists, the scope and the secure URL. No bearer header is sent. Returns the
     * parsed token response, or throws if the body is null.
     */
    override fun requestOAuthToken(username: String, password: String): OAuth2TokenResponse {
        // Converts to whole epoch seconds by integer division, so 12_345 ms becomes 12.
        val now = System.currentTimeMillis() / 1000
        val tokenStore = MidavoMobileInternalAPI.getInstance().session.tokenStore
        val secondaryToken = tokenStore.secondaryToken
        var token: String? = null
        // With no secondary token stored, null is sent in the token field.
        if (secondaryToken != null) {
            token = secondaryToken.token
        }
        // environmentName must parse as an integer to serve as the scope ID; otherwise
        // NumberFormatException is thrown before any request.
        val scopeId = MidavoMobileInternalAPI.getInstance().environmentName.toInt()
        val env = MidavoMobileInternalAPI.getInstance().environment
        val accessUri: String = env.secureUrlString
        val requestData = OAuthTokenRequest(token, scopeId, username, password, now, accessUri)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.OAUTH2).create(OAuth2TokenService::class.java)
        val serviceResult = service.requestToken(requestData).execute()
        val response = serviceResult.body()
        return response!!
    }

    /**
     * Sends a refresh request containing the given token, the current epoch seconds and the secure
     * URL, through the shorter OAuthTokenRequest constructor. No username, password or scope is
     * sent.
     */
    override fun refreshToken(refreshToken: Token): OAuth2TokenResponse {
        val now = System.currentTimeMillis() / 1000
        val token: String = refreshToken.token
        val env = MidavoMobileInternalAPI.getInstance().environment
        val accessUri: String = env.secureUrlString
        val requestData = OAuthTokenRequest(token, now, accessUri)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.OAUTH2).create(OAuth2TokenService::class.java)
        val serviceResult = service.requestToken(requestData).execute()
        val response = serviceResult.body()
        return response!!
    }

    /**
     * Submits the code for verificationType together with the new contact details. The result is
     * true only for a 2xx reply.
     */
    override fun updateContactDetails(contact: Contact, code: String, verificationType: String): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = VerifyCodeRequest(verificationType, code, contact)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(VerifyCodeService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.verifyCode(encodedKeyWithBearer, payliteId!!, request)
        return call.execute().isSuccessful
    }

    /**
     * Strips the phone number to digits, validates the result and creates an "Sms" contact. An
     * invalid number throws MidavoMobileException before any request is sent.
     */
    override fun createContactFromId(phone: String): CreateContactResponse {
        // For example, "+1 (23) 45" becomes "12345", and it is this stripped form that is both
        // validated and sent.
        val smsAddress = MidavoMobileUtil.digitsOnly(phone)
        if (!MidavoMobileUtil.isValidSmsAddress(smsAddress)) {
            throw MidavoMobileException("phone number is not valid $phone")
        }
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = CreateContactRequest(
            Contact("Sms", smsAddress)
        )
        val requestService = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(ContactService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return requestService.createContact(encodedKeyWithBearer, payliteId!!, request)
            .execute().body()!!
    }

    /**
     * Fetches details for the given authUserId rather than the session payliteId, sending an empty
     * PayliteUserDetailsRequest.
     */
    override fun fetchUserDetails(authUserId: String): PayliteUserDetails {
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(PayliteUserDetailsService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.fetchUserDetails(encodedKeyWithBearer, authUserId, PayliteUserDetailsRequest())
        val responseGet = call.execute()
        val responseData = responseGet.body()!!
        return responseData
    }

    /**
     * Asks the server to send a verification code of verificationType to the given contact. The
     * matching code is later submitted through updateContactDetails.
     */
    override fun updateContact(contact: Contact, verificationType: String): Boolean {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val request = SendCodeRequest(verificationType, contact)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(VerifyCodeService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val call = service.sendVerificationCode(encodedKeyWithBearer, payliteId!!, request)
        return call.execute().isSuccessful
    }

    /**
     * Sends the last-modified markers and returns the server's sync status body.
     */
    override fun fetchSyncStatus(lastModified: SyncLastModified): SyncStatusResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(SyncStatusService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        return service.getSyncStatus(encodedKeyWithBearer, payliteId!!, lastModified)
            .execute().body()!!
    }

    /**
     * Sends a password reset request for username with no bearer header or payliteId, and returns
     * whether the reply was a 2xx.
     */
    override fun activateDevice(username: String): Boolean {
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(ResetPasswordService::class.java)
        val result = service.sendPasswordReset(ResetPasswordRequest(username)).execute()
        return result.isSuccessful
    }

    /**
     * Activates an account with no bearer header, using the brandId from the singleton. A null
     * brandId throws NullPointerException before the request is made.
     */
    override fun createAccount(username: String, password: String, activationCode: String): CreateAccountResponse {
        val brandId = MidavoMobileInternalAPI.getInstance().brandId
        val request = CreateAccountRequest(username, brandId!!, password, activationCode)
        val activateAccountService =
            retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE).create(ActivateAccountService::class.java)
        val response = activateAccountService.activateAccount(request).execute()
        return response.body()!!
    }

    /**
     * Ends the local session. A non-empty primary token is first expired on the OAUTH2 server, and
     * both tokens and the user details are then cleared.
     */
    override fun isOnline(): Boolean {
        val session = MidavoMobileInternalAPI.getInstance().session
        val tokenStore = session.tokenStore
        val primaryToken: Token? = tokenStore.primaryToken

        //expire old token
        if (primaryToken != null && primaryToken.token != null && primaryToken.token.isNotEmpty()) {
            // The expire call's response is not checked. Only an exception thrown by execute()
            // stops the local tokens from being cleared below.
            val token: String = primaryToken.token
            val requestData = OAuthExpireRequest(token)
            val service =
                retrofitHelper.getRetrofit(RetrofitHelper.Server.OAUTH2).create(OAuth2TokenService::class.java)
            service.expireToken(requestData).execute()
        }

        //clear stored tokens and user details
        tokenStore.primaryToken = null
        // Clearing happens whether or not a primary token existed, so a second call sends no
        // expire request and still returns true.
        tokenStore.secondaryToken = null
        session.setUserDetails(null)

        return true
    }

    /**
     * Replaces the helper without touching tokens or session data. Every later getRetrofit call
     * goes through the new instance.
     */
    override fun clearSession() {
        //recreate the Retrofit helper
        retrofitHelper = RetrofitHelper()
    }

    /**
     * Fetches history for a parent transaction, always through the account endpoint whatever the
     * session's authentication state, then sorts and converts it like fetchTransactionHistory but
     * without touching any filter.
     */
    override fun fetchSalesHistory(parentTransactionId: String): SalesHistoryResponse {
        val payliteId = MidavoMobileInternalAPI.getInstance().session.payliteId
        val criteria = SalesHistoryRequest(parentTransactionId)
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(SalesHistoryService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()

        val call = service.getAccountSalesHistory(encodedKeyWithBearer, payliteId!!, criteria)
        val serviceResult = call.execute()
        val response = serviceResult.body()

        // A null body leaves sales null, and the sort then throws NullPointerException, so a
        // non-2xx reply fails here.
        val sales = response?.sales?.toMutableList()
        Collections.sort(sales, salesInfoComparator)
        response?.sales = sales!!

        val transactions = ArrayList<Transaction>()
        for (info in response!!.sales) {
            val transaction = info.toTransaction()
            if (transaction != null) {
                transactions.add(transaction)
            }
        }
        response.transactions = transactions

        return response
    }

    /**
     * Sends the billingId and enabled flag to the billing configuration endpoint of
     * MiuraKeyInjectionService, and returns whether the reply was a 2xx.
     */
    override fun setFeatureEnabled(billingId: String, enabled: Boolean): Boolean {
        val service = retrofitHelper.getRetrofit(RetrofitHelper.Server.PAYLITE)
            .create(MiuraKeyInjectionService::class.java)
        val encodedKeyWithBearer: String = OAuth2.getSecurityHeader()
        val response = service.updateBillingConfiguration(encodedKeyWithBearer, billingId, enabled)
            .execute()
        return response.isSuccessful
    }

    /**
     * Orders history entries for Collections.sort: a negative result puts info1 first, and a
     * positive result puts info2 first.
     */
    private fun compareByDate(info1: SalesInfoResponse, info2: SalesInfoResponse): Int {

        // Sorts newest first: an entry with a special last tender type always ranks ahead of one
        // without, whatever the dates. Two special entries are compared by date.
        if (info1.isLastTenderTypeSpecial != info2.isLastTenderTypeSpecial) {
            // For example, if info1 has the special tender type and info2 does not, the result is
            // -1, so info1 sorts first.
            return if (info2.isLastTenderTypeSpecial) 1 else -1
        }

        var compareValue = 0

        // The operands are swapped: info2's date is compared with info1's, which gives descending
        // order. A 10:00 entry therefore lands ahead of a 09:00 entry.
        val date1 = info2.lastTenderDate
        val date2 = info1.lastTenderDate
        // If either date is null the result stays 0, so such an entry ranks equal to any other
        // entry that has the same special flag.
        if (date1 != null && date2 != null) {
            compareValue = date1.compareTo(date2)
        }
        return compareValue
    }
}
