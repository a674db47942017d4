/*
 * Answers every remote call from in-memory state guarded by one lock. Typed requests are
 * serialized with the shared Gson into JsonObject and read back with the null-tolerant helpers
 * str, obj, arr and money. Answers are assembled as JsonObject and parsed into the expected
 * response class, so both sides use the wire field names. Sales, refunds and voids are
 * DemoTransaction records linked by parentDbId. Refunds and voids check what is left on the parent
 * through refundable and refundableItems, and history, receipts and the tip report read the same
 * list. Each change to inventory, categories, settings or features moves a modified time that
 * fetchSyncStatus compares.
 */
package com.midavo.mobile.aprivapay.data

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter
import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CapkResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesChangedResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateAccountResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditRefundResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.FeatureConfig
import com.midavo.mobile.aprivapay.common.data.models.internal.GiftTransactionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryPutResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2TokenResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.ReceivedResult
import com.midavo.mobile.aprivapay.common.data.models.internal.ReversalResponses
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesInfoResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.models.internal.SyncStatusResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TipReportResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Token
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.network.GsonConfig
import com.midavo.mobile.aprivapay.common.data.network.MidavoRemoteDataSource
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.RefundRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SalesHistoryRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SyncLastModified
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.SaleRequest
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceTransaction
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.Invoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDeliveryMethod
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.models.transaction.Amounts
import com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.transaction.TransactionData
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserDetails
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.CurrencyUnit
import org.joda.money.Money
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The remote data source of demo mode. Nothing leaves the device: the demo user's details and
 * settings, the inventory and categories, the sales with their refunds and voids, gift card
 * balances, customers, digital invoices and account users are kept in memory for as long as the
 * demo session lasts. Requests are read in the form the app sends them to the server (the same
 * request objects WSRemoteDataSource sends) and each answer is worked out from what was stored.
 */
class DemoRemoteDataSource : MidavoRemoteDataSource, CustomerRemoteDataSource,
    DigitalInvoiceRemoteDataSource, SaveWithCashRemoteDataSource, UserRemoteDataSource {

    /**
     * One of the demo inventory items that come with the demo account; InventoryUtil matches an
     * item's uid against these to find its bundled picture.
     */
    class DemoInventoryItem(val item: InventoryItem) {
        /**
         * Read through the wrapped item on every access, so it is the same uid init uses as the
         * inventory key.
         */
        val uid: String get() = item.getUid()
    }

    /** One transaction as the demo account keeps it. */
    private class DemoTransaction(
        val dbId: Long,
        val uid: String,
        val kind: String,
        val isRefund: Boolean,
        val typeId: String,
        val data: JsonObject,
        var subtotal: BigDecimal,
        var tax: BigDecimal,
        var tip: BigDecimal,
        var surcharge: BigDecimal,
        var discount: BigDecimal,
        var total: BigDecimal,
        var approved: BigDecimal,
    ) {
        /**
         * Set once when the object is built, which in sale and refund is before the outcome is
         * known. History, the tip report and date filters sort and compare by it.
         */
        val time: Long = System.currentTimeMillis()
        /**
         * Derived from dbId, e.g. dbId 7 gives "D7". find matches it against the host id a request
         * names.
         */
        val hostId: String get() = "D$dbId"
        /**
         * dbId zero-padded to six digits: 7 gives "000007".
         */
        val receiptId: String get() = String.format(Locale.US, "%06d", dbId)
        /**
         * Holds one of the STATUS_ constants. It starts approved and is set to declined, partial
         * or voided by the flow handling the transaction.
         */
        var status = STATUS_APPROVED
        /**
         * For refunds and voids, the dbId of the sale they act on. refundable, refundableItems,
         * hasRefunds and the history filter find a sale's children by it. It stays null for sales
         * and for refunds that name no sale.
         */
        var parentDbId: Long? = null
        /**
         * Stays empty for cash sales and cash refunds; card, check and gift sales, card refunds
         * and voids get one from authCode once approved.
         */
        var authCode = ""
        var lastFour: String? = null
        var cardType: String? = null
        var entryMethod: String? = null
        var checkNumber: String? = null
        /**
         * The giftBalances key this sale was charged to; a void adds the approved amount back
         * under it.
         */
        var giftCard: String? = null
        /**
         * Filled only by sendReceipt, with emails as given and phone numbers reduced to digits.
         */
        val receiptsSentTo = ArrayList<String>()
        /**
         * The JSON answer kept so that a repeated request with the same uid gets the same answer
         * back.
         */
        var response: JsonObject? = null
    }

    /**
     * Uses the configuration from GsonConfig, so request objects serialize to the field names the
     * helpers read, and the built JsonObjects parse into the response classes.
     */
    private val gson = GsonConfig.getGson()
    /**
     * Guards the collections and counters below. Helpers that read them, such as find, refundable,
     * giftKey and page, are called from inside synchronized(lock) blocks.
     */
    private val lock = Any()

    /**
     * Holds approved sales, refunds and voids in creation order. A declined attempt is never
     * added; only its response is returned. find returns the first match, so earlier entries win.
     */
    private val transactions = ArrayList<DemoTransaction>()
    /**
     * Moves only when a transaction is approved (voids take it directly), so a declined attempt's
     * id is given to the next approved transaction.
     */
    private var nextTransactionId = 1L
    /**
     * Balance per gift card key, which is a full card number or, when no number was read, the last
     * four digits. Sold items load it, gift sales reduce it and voids restore it.
     */
    private val giftBalances = HashMap<String, BigDecimal>()

    /**
     * Keyed by item uid. Insertion order is kept, so fetchInventory lists items in the order they
     * were first stored.
     */
    private val inventory = LinkedHashMap<String, InventoryItem>()
    /**
     * Picture bytes per item uid. uploadTransactionFile sets them, uploadInventoryImage writes
     * them out and removeInventoryItem drops them.
     */
    private val images = HashMap<String, ByteArray>()
    private val categories = LinkedHashMap<String, Category>()
    /**
     * Moved to now on every inventory change; fetchSyncStatus compares it with the time the app
     * sends.
     */
    private var inventoryModified = Date()
    private var categoriesModified = Date()

    /**
     * Null until saveSettings; fetchSettings then parses Settings from an object holding only the
     * modified date.
     */
    private var settings: Settings? = null
    private var settingsModified = Date()
    /**
     * Feature flag id to enabled. init turns every FeatureConfig flag on and setFeatureEnabled
     * changes one.
     */
    private val features = LinkedHashMap<Int, Boolean>()
    private var featuresModified = Date()

    /**
     * Set by newToken and cleared by isOnline and clearSession.
     */
    private var accessToken: String? = null
    private val contacts = ArrayList<Contact>()

    /**
     * Keyed by the id createCustomer assigns. listCustomers sorts by name, so insertion order
     * doesn't reach callers.
     */
    private val customers = LinkedHashMap<UUID, Customer>()
    private val invoices = LinkedHashMap<String, DigitalInvoice>()
    /**
     * The first invoice gets "1001", and each later one the next number.
     */
    private var nextInvoiceNumber = 1001

    /**
     * Keyed by the id createUser assigns from nextUserId.
     */
    private val accountUsers = LinkedHashMap<Int, AccountUser>()
    private var nextUserId = 1
    /**
     * createUser refuses until acceptUserPricing sets this, and fetchUserDetails reports it.
     */
    private var userPricingAccepted = false
    /**
     * A type with no entry reads as not accepted, because the callers compare the lookup with
     * true.
     */
    private val saveWithCashAgreements = HashMap<SaveWithCashType, Boolean>()
    /**
     * setSaveWithCash keeps at most one type on; fetchUserDetails reports the one that is on.
     */
    private val saveWithCashEnabled = HashMap<SaveWithCashType, Boolean>()

    /**
     * Looked up from the Application singleton on each access rather than stored.
     */
    private val res get() = Application.getInstance().resources
    /**
     * Read from the environment on each access, so amounts follow the session's currency.
     */
    private val currency: CurrencyUnit
        get() = MidavoMobileInternalAPI.getInstance().environment.currencyUnit

    // ------------------------------------------------------------------ demo inventory

    private val snacks = Category(title = res.getString(R.string.Demo_Category_Snacks), color = "#FF9800")
    /**
     * The categories are built during construction; init puts them in the map under their uid, and
     * demoItem links items to that same uid.
     */
    private val meals = Category(title = res.getString(R.string.Demo_Category_Meals), color = "#F44336")
    private val drinks = Category(title = res.getString(R.string.Demo_Category_Drinks), color = "#2196F3")

    /**
     * Properties initialize in declaration order, so these items are built after the categories
     * they refer to and before init adds them to inventory. The last argument is each item's
     * starting stock, which takeFromStock reduces.
     */
    val candyBar = demoItem(R.string.Demo_Item_Candy_Bar, "1.25", snacks, 48)
    val hotDog = demoItem(R.string.Demo_Item_Hot_Dog, "3.50", meals, 24)
    val peanuts = demoItem(R.string.Demo_Item_Peanuts, "2.00", snacks, 36)
    val potatoChips = demoItem(R.string.Demo_Item_Potato_Chips, "1.75", snacks, 40)
    val pizza = demoItem(R.string.Demo_Item_Pizza, "4.50", meals, 16)
    val soda = demoItem(R.string.Demo_Item_Soda, "1.50", drinks, 60)
    val water = demoItem(R.string.Demo_Item_Water, "1.00", drinks, 60)

    /**
     * The maps declared above already exist when this runs, because Kotlin runs initializers and
     * init blocks top to bottom.
     */
    init {
        for (category in listOf(snacks, meals, drinks)) categories[category.uid] = category
        for (demo in listOf(candyBar, hotDog, peanuts, potatoChips, pizza, soda, water)) {
            inventory[demo.uid] = demo.item
        }
        for (flag in FeatureConfig.Flag.values()) features[flag.id] = true
    }

    /**
     * Builds the item's amount as Money in the session currency, e.g. "1.25" becomes 1.25. Every
     * item gets the same low-quantity threshold of 5.
     */
    private fun demoItem(titleId: Int, amount: String, category: Category, quantity: Int) =
        DemoInventoryItem(
            InventoryItem(
                title = res.getString(titleId),
                amount = Money.of(currency, BigDecimal(amount)),
                categoryUUID = category.uid,
                quantity = quantity,
                lowQtyThreshold = 5
            )
        )

    // ------------------------------------------------------------------ session and user

    override fun requestOAuthToken(username: String, password: String): OAuth2TokenResponse {
        // A blank username or an empty password is refused with a message. Any other pair is
        // accepted and signs in as the user id from resources.
        if (username.isBlank() || password.isEmpty()) {
            throw MidavoMobileException(res.getString(R.string.Demo_Invalid_Credentials))
        }
        return newToken(res.getInteger(R.integer.Demo_UserId).toString())
    }

    override fun refreshToken(existingToken: Token): OAuth2TokenResponse {
        // The token needs both a token string and a user id. The new tokens keep that same user
        // id.
        if (existingToken.token.isNullOrEmpty() || existingToken.userId == null) {
            throw MidavoMobileException(res.getString(R.string.Demo_Invalid_Credentials))
        }
        return newToken(existingToken.userId)
    }

    /** Tokens in the form Token reads: the user id, the time issued in seconds, then a nonce. */
    private fun newToken(userId: String): OAuth2TokenResponse {
        // Whole seconds. Example: user 7 issued at second 1000 gives "7||1000||" followed by a
        // random UUID.
        val issued = System.currentTimeMillis() / 1000
        val token = "$userId||$issued||${UUID.randomUUID()}"
        // Only the access token is remembered.
        synchronized(lock) { accessToken = token }
        val o = JsonObject()
        o.addProperty("access_token", token)
        // OAuth2 expires_in values are seconds: 3600 for the access token and 86400 for the
        // refresh token.
        o.addProperty("access_expires_in", 3600)
        // The refresh token has a nonce of its own, so it never equals the access token.
        o.addProperty("refresh_token", "$userId||$issued||${UUID.randomUUID()}")
        o.addProperty("refresh_expires_in", 86400)
        o.addProperty("token_type", "Bearer")
        o.addProperty("scope", "demo")
        // The answer is built as JSON and parsed, so the response class fills its fields from the
        // same names a server response would use.
        return gson.fromJson(o, OAuth2TokenResponse::class.java)
    }

    override fun hasSession(): Boolean = User.isDemoUser

    override fun isOnline(): Boolean {
        // Ends the demo session the way the real source expires its tokens.
        synchronized(lock) { accessToken = null }
        val session = MidavoMobileInternalAPI.getInstance().session
        session.tokenStore.primaryToken = null
        session.tokenStore.secondaryToken = null
        // Always reports online after dropping the tokens.
        return true
    }

    override fun clearSession() {
        synchronized(lock) { accessToken = null }
    }

    override fun fetchUserDetails(accountId: String): PayliteUserDetails {
        // A numeric account id is used as the user id, e.g. "17" gives 17. Any other id falls back
        // to the user id from resources.
        val userId = accountId.toIntOrNull() ?: res.getInteger(R.integer.Demo_UserId)
        // Entering demo mode signs the demo user in: the session gets the demo's tokens, which the
        // splash screen refreshes like any other session.
        val tokenStore = MidavoMobileInternalAPI.getInstance().session.tokenStore
        // New tokens are issued only when no refresh token is stored or it belongs to another user
        // id. Repeated calls for the same account keep the session's tokens.
        if (tokenStore.secondaryToken?.userId != accountId) {
            val tokens = newToken(accountId)
            tokenStore.primaryToken = tokens.accessToken
            tokenStore.secondaryToken = tokens.refreshToken
        }
        val o = JsonObject()
        o.addProperty("PayliteUserId", userId)
        o.addProperty("AuthUserId", accountId)
        val user = JsonObject()
        user.addProperty("AuthUserId", accountId)
        user.addProperty("FirstName", res.getString(R.string.Demo_FirstName))
        user.addProperty("LastName", res.getString(R.string.Demo_LastName))
        user.addProperty("UserName", res.getString(R.string.Demo_User))
        user.addProperty("Email", res.getString(R.string.Demo_Email))
        user.addProperty("IsMasterUser", true)
        // These flags mirror what acceptUserPricing and acceptSaveWithCashAgreement stored; a type
        // never accepted reads false.
        user.addProperty("AcceptedUserBillingAgreement", userPricingAccepted)
        user.addProperty("AcceptedCashDiscountAgreement", saveWithCashAgreements[SaveWithCashType.CASH_DISCOUNT] == true)
        user.addProperty("AcceptedSurchargeAgreement", saveWithCashAgreements[SaveWithCashType.SURCHARGE] == true)
        user.addProperty("PayliteUserId", userId)
        o.add("User", user)
        val account = JsonObject()
        account.addProperty("PayliteAccountId", res.getInteger(R.integer.Demo_AccountId))
        o.add("Account", account)
        val featureConfig = JsonObject()
        val list = JsonArray()
        // The features are copied under the lock, so the list and its modified time are read
        // together.
        synchronized(lock) {
            for ((id, enabled) in features) {
                val f = JsonObject()
                f.addProperty("FeatureId", id)
                f.addProperty("Enabled", enabled)
                list.add(f)
            }
            featureConfig.add("Features", list)
            featureConfig.add("LastUpdated", gson.toJsonTree(featuresModified))
        }
        o.add("FeatureConfig", featureConfig)
        val settingsConfig = JsonObject()
        // Reports the save-with-cash type that is on, or CASH_DISCOUNT when none is.
        // setSaveWithCash keeps at most one on, so the HashMap's order doesn't change the answer.
        val type = saveWithCashEnabled.entries.firstOrNull { it.value }?.key ?: SaveWithCashType.CASH_DISCOUNT
        settingsConfig.add("SaveWithCashType", gson.toJsonTree(type))
        // The rate is always reported as 0.
        settingsConfig.addProperty("SaveWithCashPercentageRate", 0)
        settingsConfig.add("LastModified", gson.toJsonTree(settingsModified))
        o.add("SettingsConfig", settingsConfig)
        return gson.fromJson(o, PayliteUserDetails::class.java)
    }

    /** No account of the demo can be signed up with an activation code. */
    override fun verifyCredentials(email: String, password: String): Boolean = false

    override fun createAccount(accountType: String, organizationName: String, deviceId: String): CreateAccountResponse =
        throw MidavoMobileException(res.getString(R.string.This_feature_is_unavailable_in_demo_mode))

    override fun activateDevice(accountId: String): Boolean = false

    /**
     * Any non-blank id is reported as available.
     */
    override fun checkAvailability(id: String): Boolean = id.isNotBlank()

    /** Verifies the code sent to a contact: the demo takes any code that was entered. */
    override fun updateContactDetails(contact: Contact, code: String, verificationType: String): Boolean {
        // A blank code is refused. Any other code stores the contact once, since an equal contact
        // already in the list isn't added again.
        if (code.isBlank()) return false
        synchronized(lock) { if (!contacts.contains(contact)) contacts.add(contact) }
        return true
    }

    override fun createContact(contactId: String): CreateContactResponse {
        // Only the presence of an @ is checked, and the address is stored as given.
        if (!contactId.contains("@")) throw MidavoMobileException("email address is invalid: $contactId")
        return storeContact("Email", contactId)
    }

    override fun createContactFromId(contactId: String): CreateContactResponse {
        // Keeps the digits only: "(123) 456-7890" becomes "1234567890", ten digits, and is
        // accepted. Fewer than ten digits is refused.
        val digits = contactId.filter { it.isDigit() }
        if (digits.length < 10) throw MidavoMobileException("phone number is not valid $contactId")
        return storeContact("Sms", digits)
    }

    private fun storeContact(type: String, value: String): CreateContactResponse = synchronized(lock) {
        // The new contact's id is the list size plus one, and the response reports the size after
        // adding, so both carry the same number, e.g. 3 when two were stored.
        val contact = Contact(type, value, contacts.size + 1)
        contacts.add(contact)
        CreateContactResponse(type, value, contacts.size)
    }

    override fun updateContact(contact: Contact, id: String): Boolean = synchronized(lock) {
        // Adds the contact only when no equal one is stored; the answer is always true.
        if (!contacts.contains(contact)) contacts.add(contact)
        true
    }

    override fun setFeatureEnabled(featureName: String, enabled: Boolean): Boolean = synchronized(lock) {
        // The name may be a numeric flag id or a FeatureConfig.Flag name matched ignoring case.
        // Anything else returns false and changes nothing.
        val id = featureName.toIntOrNull()
            ?: FeatureConfig.Flag.values().firstOrNull { it.name.equals(featureName, true) }?.id
            ?: return false
        features[id] = enabled
        featuresModified = Date()
        true
    }

    override fun fetchServerMessage(): DynamicServerMessageResponse {
        // The demo account has no message from the server: the app goes on.
        val o = JsonObject()
        // CONTINUE, with every text empty, so no message is shown.
        o.addProperty("Action", com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction.KnownAction.CONTINUE.id)
        o.addProperty("Title", "")
        o.addProperty("Message", "")
        o.addProperty("UpgradeInfo", "")
        o.addProperty("MessageId", "")
        return gson.fromJson(o, DynamicServerMessageResponse::class.java)
    }

    override fun fetchSyncStatus(times: SyncLastModified): SyncStatusResponse = synchronized(lock) {
        val list = JsonArray()
        // UpdateAvailable is true only when the stored time is strictly after the time the app
        // sent, so equal times count as up to date.
        fun status(key: String, modified: Date, known: Date) {
            val o = JsonObject()
            o.addProperty("Key", key)
            o.add("LastModified", gson.toJsonTree(modified))
            o.addProperty("UpdateAvailable", modified.after(known))
            list.add(o)
        }
        status("Inventory", inventoryModified, times.inventoryLastModified)
        // Items and their quantities share one modification time, as do the settings config and
        // device settings, so a change to one reports both.
        status("InventoryQuantity", inventoryModified, times.inventoryQuantityLastModified)
        status("Categories", categoriesModified, times.categoriesLastModified)
        status("SettingsConfig", settingsModified, times.settingsConfigLastModified)
        status("DeviceSettings", settingsModified, times.deviceSettingsLastModified)
        status("FeatureConfig", featuresModified, times.featureConfigLastModified)
        val o = JsonObject()
        o.add("SyncStatusInfos", list)
        gson.fromJson(o, SyncStatusResponse::class.java)
    }

    override fun fetchCapk(rid: String): CapkResponse {
        // No key updates are published to the demo account.
        val o = JsonObject()
        // The list of keys is always empty.
        o.add("EmvCapks", JsonArray())
        return gson.fromJson(o, CapkResponse::class.java)
    }

    @Throws(IOException::class)
    override fun injectMiuraKeys(inputFiles: List<File>, outputDirectory: File): MiuraKeyInjectionResponse =
        throw MidavoMobileException(res.getString(R.string.This_feature_is_unavailable_in_demo_mode))

    // ------------------------------------------------------------------ settings

    override fun fetchSettings(accountId: String): Settings = synchronized(lock) {
        // The stored settings are turned into a new JSON tree, so setting ModifiedDate doesn't
        // touch the stored object.
        val json = settings?.let { gson.toJsonTree(it).asJsonObject } ?: JsonObject()
        json.add("ModifiedDate", gson.toJsonTree(settingsModified))
        gson.fromJson(json, Settings::class.java)
    }

    override fun saveSettings(settings: Settings): Boolean = synchronized(lock) {
        // A copy made through JSON is stored, so later changes to the caller's object don't alter
        // what is kept.
        this.settings = copyOf(settings)
        settingsModified = Date()
        true
    }

    private fun copyOf(settings: Settings): Settings = gson.fromJson(gson.toJsonTree(settings), Settings::class.java)

    // ------------------------------------------------------------------ inventory and categories

    override fun fetchInventory(): InventoryGetResponse = synchronized(lock) {
        // Archived items are left out. The second value is the time of the last inventory change.
        InventoryGetResponse(inventory.values.filter { !it.isArchived }.toList(), inventoryModified)
    }

    override fun saveInventoryItem(item: InventoryItem): InventoryItem? = synchronized(lock) {
        // A blank title is refused with null.
        if (item.getTitle().isBlank()) return null
        // An item whose uid is already stored is saved as a new item under a fresh random uid
        // rather than overwriting. Otherwise a copy is stored under the item's own uid.
        val saved = if (inventory.containsKey(item.getUid())) item.copy(uid = UUID.randomUUID().toString()) else item.copy()
        inventory[saved.getUid()] = saved
        inventoryModified = Date()
        saved
    }

    override fun updateInventory(items: List<InventoryItem?>): InventoryPutResponse = synchronized(lock) {
        for (item in items) {
            if (item == null) continue
            // Null entries are skipped and archived items are removed rather than stored. The
            // modified time moves even when the list is empty.
            if (item.isArchived) inventory.remove(item.getUid()) else inventory[item.getUid()] = item.copy()
        }
        inventoryModified = Date()
        val response = InventoryPutResponse()
        response.mServerSyncDate = inventoryModified
        response
    }

    override fun updateInventoryQuantity(inventoryItemId: UUID, method: QuantityUpdateMethod, quantity: Int?): Int? =
        synchronized(lock) {
            val item = inventory[inventoryItemId.toString()] ?: return null
            // A missing stock count counts as 0, and so does a missing change. A negative change
            // is refused with null before anything is stored.
            val current = item.getQuantity() ?: 0
            val change = quantity ?: 0
            if (change < 0) return null
            // Example with stock 10: ADD 3 gives 13, RECOUNT 7 gives 7, and REMOVE 15 gives 0
            // because the result never goes below zero.
            val updated = when (method) {
                QuantityUpdateMethod.ADD -> current + change
                QuantityUpdateMethod.RECOUNT -> change
                QuantityUpdateMethod.REMOVE -> maxOf(0, current - change)
            }
            inventory[item.getUid()] = item.copy(quantity = updated)
            inventoryModified = Date()
            updated
        }

    override fun removeInventoryItem(item: InventoryItem): Boolean = synchronized(lock) {
        // The picture and the modified time change only when an item was actually removed.
        val removed = inventory.remove(item.getUid()) != null
        if (removed) {
            images.remove(item.getUid())
            inventoryModified = Date()
        }
        removed
    }

    override fun deleteTransaction(transactionId: UUID): Boolean = synchronized(lock) {
        // As in WSRemoteDataSource, this deletes the inventory item under that uid.
        val removed = inventory.remove(transactionId.toString()) != null
        if (removed) inventoryModified = Date()
        removed
    }

    override fun uploadTransactionFile(transactionId: UUID, transactionFile: File): Boolean = synchronized(lock) {
        // The transaction id names an inventory item. An unknown id or a path that isn't a file
        // returns false before anything is read.
        val item = inventory[transactionId.toString()] ?: return false
        if (!transactionFile.isFile) return false
        val bytes = transactionFile.readBytes()
        images[item.getUid()] = bytes
        // The item's checksum becomes the MD5 hex of the bytes, which is also the file name
        // uploadInventoryImage writes the picture under.
        inventory[item.getUid()] = item.copy(imageCheckSum = md5(bytes))
        inventoryModified = Date()
        true
    }

    @Throws(IOException::class)
    override fun uploadInventoryImage(inventoryItemId: UUID, imageFile: File): InventoryImageResponse {
        // The bytes and checksum are taken under the lock, and the file is written after the lock
        // is released.
        val (bytes, checkSum) = synchronized(lock) {
            val bytes = images[inventoryItemId.toString()]
            bytes to bytes?.let { md5(it) }
        }
        // The stored picture is written into the given folder under its checksum, where
        // InventoryUtil looks for it.
        if (bytes != null && checkSum != null) {
            // The folder is created when missing. An item with no stored picture writes nothing.
            if (!imageFile.exists()) imageFile.mkdirs()
            File(imageFile, "$checkSum.jpg").writeBytes(bytes)
        }
        // The response always lists no images.
        val o = JsonObject()
        o.add("InventoryImages", JsonArray())
        return gson.fromJson(o, InventoryImageResponse::class.java)
    }

    private fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { String.format("%02x", it) }

    override fun getCategories(): CategoriesGetResponse = synchronized(lock) {
        // Returns new Category objects, so callers can't change the stored ones through the
        // result.
        CategoriesGetResponse(categories.values.map { Category(it.title, it.uid, it.color) }, categoriesModified)
    }

    override fun updateCategory(category: Category): CategoriesChangedResponse = synchronized(lock) {
        // Inserts or replaces by uid, always storing a new Category object.
        categories[category.uid] = Category(category.title, category.uid, category.color)
        categoriesModified = Date()
        CategoriesChangedResponse(categoriesModified)
    }

    override fun fetchChangedCategories(categoryToken: String): CategoriesChangedResponse = synchronized(lock) {
        // As in WSRemoteDataSource, this removes the category; its items are left without one.
        if (categories.remove(categoryToken) != null) {
            // Iterates over a snapshot of the entries while it writes replacements back into the
            // map.
            for ((uid, item) in inventory.entries.toList()) {
                if (item.getCategoryUUID() == categoryToken) inventory[uid] = item.copy(categoryUUID = null)
            }
            categoriesModified = Date()
            // The inventory time moves with the category time, since items lost their category.
            inventoryModified = categoriesModified
        }
        CategoriesChangedResponse(categoriesModified)
    }

    // ------------------------------------------------------------------ sales

    override fun submitSale(sale: Sale): TransactionResponse {
        // validate() is called before the sale is serialized or stored.
        sale.validate()
        val kind = kindOf(sale)
        // The sale travels as the JSON of a SaleRequest into sale(), and the JsonObject answer is
        // parsed into the response class for its kind.
        return gson.fromJson(sale(gson.toJsonTree(SaleRequest(sale)).asJsonObject, kind), responseType(kind))
    }

    /** A further tender of a sale, for the amount still to pay. */
    override fun adjustSaleAmount(transaction: Sale, amount: Money): TransactionResponse {
        transaction.validate()
        val kind = kindOf(transaction)
        // The same path as submitSale, with the SaleRequest built from the given amount.
        return gson.fromJson(sale(gson.toJsonTree(SaleRequest(transaction, amount)).asJsonObject, kind), responseType(kind))
    }

    /**
     * Chosen by the first payment. Gift is tested before card, so it wins if a payment matches
     * both.
     */
    private fun kindOf(sale: Sale) = when (sale.firstPayment) {
        is GiftCardPayment -> KIND_GIFT
        is CardPayment -> KIND_CARD
        is CashPayment -> KIND_CASH
        is CheckPayment -> KIND_CHECK
        else -> throw MidavoMobileException("Sale is an unsupported type")
    }

    /**
     * Card sales parse as CreditSaleResponse, gift sales as GiftTransactionResponse, and cash and
     * check as the base class.
     */
    private fun responseType(kind: String): Class<out TransactionResponse> = when (kind) {
        KIND_CARD -> CreditSaleResponse::class.java
        KIND_GIFT -> GiftTransactionResponse::class.java
        else -> TransactionResponse::class.java
    }

    private fun sale(body: JsonObject, kind: String): JsonObject = synchronized(lock) {
        // A request without TransactionData throws.
        val data = obj(body, "TransactionData") ?: throw MidavoMobileException("TransactionData is required")
        // A missing UniqueIdentifier gets a random one, so such a request can never be matched as
        // a repeat.
        val uid = str(data, "UniqueIdentifier") ?: UUID.randomUUID().toString()
        // The same sale sent twice is answered once.
        transactions.firstOrNull { it.uid == uid && !it.isRefund }?.response?.let { return it }

        // money() gives two decimals, and 0.00 for a missing or unreadable value.
        val total = money(data, "TotalAmount")
        // Without AmountsReq the subtotal is the total and the other amounts read 0.00, because
        // money() on a null object returns zero.
        val amounts = obj(body, "AmountsReq")
        // Built with the next dbId before the outcome is known. approved starts at the total and
        // only gift sales lower it.
        val t = DemoTransaction(
            nextTransactionId, uid, kind, false, typeIdOf(kind), data.deepCopy(),
            subtotal = if (amounts == null) total else money(amounts, "SubTotalAmount"),
            tax = money(amounts, "TaxAmount"), tip = money(amounts, "TipAmount"),
            surcharge = money(amounts, "SurchargeAmount"), discount = money(amounts, "DiscountAmount"),
            total = total, approved = total
        )
        // Cash with a positive total falls through every branch and stays approved.
        var result = APPROVED
        var giftBalance: BigDecimal? = null
        when {
            // A zero or negative total is refused first, whatever the kind.
            total.signum() <= 0 -> result = INVALID_AMOUNT
            kind == KIND_CHECK -> {
                t.checkNumber = str(data, "CheckNumber")
                // A check needs a non-blank check number.
                if (t.checkNumber.isNullOrBlank()) result = INVALID_TRANSACTION
            }
            kind == KIND_CARD || kind == KIND_GIFT -> {
                val card = cardOf(obj(body, "PaymentData"))
                t.lastFour = card.lastFour
                t.entryMethod = card.entryMethod
                t.cardType = if (kind == KIND_GIFT) "Gift" else cardType(card.pan)
                result = when {
                    // A card read with neither a number nor last four digits is refused. A card
                    // (not gift) number failing the mod-10 check in luhn is refused too; a read
                    // with only last four digits passes unchecked.
                    card.pan == null && card.lastFour == null -> INVALID_CARD
                    kind == KIND_CARD && card.pan != null && !luhn(card.pan) -> INVALID_CARD
                    else -> APPROVED
                }
                if (result == APPROVED && kind == KIND_GIFT) {
                    // Example: balance 20.00 and total 25.00 approve 20.00, leave 0.00 and give
                    // PARTIAL_APPROVAL; a later sale on that card gets INSUFFICIENT_FUNDS. A
                    // balance of 30.00 approves 25.00 and leaves 5.00.
                    val key = giftKey(card)
                    val balance = key?.let { giftBalances[it] }
                    if (balance == null) {
                        result = INVALID_CARD
                    } else if (balance.signum() <= 0) {
                        result = INSUFFICIENT_FUNDS
                    } else {
                        // key can't be null here, because the balance was found under it.
                        t.giftCard = key!!
                        t.approved = balance.min(total)
                        giftBalances[key] = balance.subtract(t.approved)
                        giftBalance = giftBalances[key]
                        if (t.approved < total) result = PARTIAL_APPROVAL
                    }
                }
            }
        }
        // PARTIAL_APPROVAL counts as approved because its code is "0". Only an approved outcome
        // moves the counter or changes state.
        if (result.approved) {
            nextTransactionId++
            if (kind != KIND_CASH) t.authCode = authCode(t)
            if (result == PARTIAL_APPROVAL && kind == KIND_CARD) t.status = STATUS_PARTIAL
            transactions.add(t)
            // These run only once the transaction is stored. invoicePaid uses t.approved, so a
            // partly approved gift sale pays only that part of an invoice.
            loadGiftCards(data)
            takeFromStock(data)
            invoicePaid(t)
        } else {
            // A declined transaction is never added to transactions, so the repeat check can't
            // find it and the same uid sent again is judged afresh.
            t.status = STATUS_DECLINED
        }
        val response = transactionResponse(t, result)
        // Only card and gift answers get AmountsResp, and a declined one reports 0.00 approved.
        if (kind == KIND_CARD || kind == KIND_GIFT) {
            val approved = if (result.approved) t.approved else BigDecimal.ZERO
            // BalanceAmount is the card's remaining balance for gift sales but the unpaid part of
            // the total for card sales. Example: an approved card total of 40.00 gives 40.00,
            // 40.00, 0.00; a gift total of 25.00 on a 20.00 balance gives 25.00, 20.00, 0.00.
            val balance = if (kind == KIND_GIFT) giftBalance ?: BigDecimal.ZERO else total.subtract(approved)
            val a = JsonObject()
            a.addProperty("RequestedTotalAmount", total.toPlainString())
            a.addProperty("ApprovedAmount", approved.toPlainString())
            a.addProperty("BalanceAmount", balance.toPlainString())
            response.add("AmountsResp", a)
        }
        // Stored even on a decline, though only stored transactions are searched for repeats.
        t.response = response
        response
    }

    override fun processSale(
        sale: Sale,
        enforce2FA: Boolean,
        miuraSigData: String,
        rcmSignData: String
    ): TransactionResponse = synchronized(lock) {
        // The sale is looked up by dbId or host id. An unknown sale gets NOT_FOUND with empty ids.
        val t = find(sale.transactionDbId, sale.hostTransactionId)
            ?: return gson.fromJson(transactionResponse(null, NOT_FOUND), TransactionResponse::class.java)
        // A voided transaction is refused. Anything else found, refunds included, is answered
        // approved without changes.
        val result = if (t.status == STATUS_VOIDED) INVALID_TRANSACTION else APPROVED
        gson.fromJson(transactionResponse(t, result), TransactionResponse::class.java)
    }

    @Throws(MidavoMobileException::class)
    override fun authorizeSale(sale: Sale, miuraInitData: String, rcmInitData: String): TransactionResponse =
        synchronized(lock) {
            // Acknowledges a partially approved card sale.
            val t = find(sale.transactionDbId, sale.hostTransactionId)
                ?: return gson.fromJson(transactionResponse(null, NOT_FOUND), TransactionResponse::class.java)
            // Only a partial sale changes, becoming approved. An approved one stays approved, and
            // a voided one is refused.
            if (t.status == STATUS_PARTIAL) t.status = STATUS_APPROVED
            val result = if (t.status == STATUS_APPROVED) APPROVED else INVALID_TRANSACTION
            gson.fromJson(transactionResponse(t, result), TransactionResponse::class.java)
        }

    override fun adjustCredit(adjustment: Sale, enforce2FA: Boolean): CreditAdjustResponse = synchronized(lock) {
        // A tip adjustment: the sale keeps its amounts and takes the new tip.
        val t = find(adjustment.transactionDbId, adjustment.hostTransactionId)
        // A missing tip counts as zero, which removes any earlier tip.
        val tip = adjustment.tip?.amount ?: BigDecimal.ZERO
        // The stored amounts go back in unchanged except the tip, and adjust recomputes the total
        // from them: subtotal 10.00, tax 0.80 and tip 2.00 give 12.80.
        val result = adjust(t, t?.subtotal, t?.tax, tip, t?.surcharge, t?.discount)
        val response = gson.fromJson(transactionResponse(t, result), CreditAdjustResponse::class.java)
        // The refundable tip is set on the caller's sale only when the adjustment was approved.
        if (result.approved) adjustment.setRefundableTipAmount(adjustment.tip)
        response.setSale(adjustment)
        response
    }

    @Throws(MidavoMobileException::class)
    override fun adjustCreditChecked(adjustment: Sale, enforce2FA: Boolean, capturePreAuth: Boolean): CreditAdjustResponse =
        synchronized(lock) {
            // Only card payments are accepted; others throw before any lookup.
            if (adjustment.firstPayment !is CardPayment) throw MidavoMobileException("payment in sale is not a card payment")
            // The sale's amounts replace the stored ones.
            val t = find(adjustment.transactionDbId, adjustment.hostTransactionId)
            // Amounts the sale leaves unset count as zero, unlike adjustCredit, which keeps the
            // stored ones.
            val result = adjust(
                t, adjustment.subtotal?.amount, adjustment.tax?.amount, adjustment.tip?.amount,
                adjustment.surcharge?.amount, adjustment.discountAmount?.amount
            )
            val response = gson.fromJson(transactionResponse(t, result), CreditAdjustResponse::class.java)
            response.setSale(adjustment)
            response
        }

    private fun adjust(
        t: DemoTransaction?, subtotal: BigDecimal?, tax: BigDecimal?, tip: BigDecimal?,
        surcharge: BigDecimal?, discount: BigDecimal?
    ): Result {
        if (t == null) return NOT_FOUND
        // Only a stored, approved card sale with no refunds or voids may be adjusted. A void also
        // marks its sale voided, which fails the status test.
        if (t.kind != KIND_CARD || t.isRefund || t.status != STATUS_APPROVED || hasRefunds(t)) return INVALID_TRANSACTION
        val s = subtotal ?: BigDecimal.ZERO
        val x = tax ?: BigDecimal.ZERO
        val p = tip ?: BigDecimal.ZERO
        val c = surcharge ?: BigDecimal.ZERO
        val d = discount ?: BigDecimal.ZERO
        // total = subtotal + tax + tip + surcharge − discount, e.g. 20.00 + 1.60 + 3.00 + 0.00 −
        // 2.00 = 22.60.
        val total = s.add(x).add(p).add(c).subtract(d)
        // A negative tip or a total of zero or less is refused before anything is stored, leaving
        // the old amounts in place.
        if (p.signum() < 0 || total.signum() <= 0) return INVALID_AMOUNT
        t.subtotal = s
        t.tax = x
        t.tip = p
        t.surcharge = c
        t.discount = d
        t.total = total
        // approved follows the new total, so the amounts left to refund follow the adjusted sale.
        t.approved = total
        return APPROVED
    }

    // ------------------------------------------------------------------ refunds and voids

    override fun submitRefund(refund: Refund): TransactionResponse {
        refund.validate()
        // Only card and cash refunds are handled; any other payment throws.
        val kind = when (refund.firstPayment) {
            is CardPayment -> KIND_CARD
            is CashPayment -> KIND_CASH
            else -> throw MidavoMobileException("Refund is an unsupported type")
        }
        val body = gson.toJsonTree(RefundRequest(refund)).asJsonObject
        // Card refunds parse as CreditRefundResponse, cash refunds as the base class.
        val type = if (kind == KIND_CARD) CreditRefundResponse::class.java else TransactionResponse::class.java
        return gson.fromJson(refund(body, kind), type)
    }

    private fun refund(body: JsonObject, kind: String): JsonObject = synchronized(lock) {
        val data = obj(body, "TransactionData") ?: throw MidavoMobileException("TransactionData is required")
        val uid = str(data, "UniqueIdentifier") ?: UUID.randomUUID().toString()
        // Repeats are looked for among refunds only, so a refund may share a uid with a sale.
        transactions.firstOrNull { it.uid == uid && it.isRefund }?.response?.let { return it }
        val originalData = obj(body, "OriginalTransactionData")
        val original = find(str(originalData, "TransactionDbId"), str(originalData, "HostTransactionID"))
        val amounts = obj(body, "AmountsReq")
        // Amounts are taken as absolute values, so -5.00 and 5.00 refund the same.
        val total = money(data, "TotalAmount").abs()
        // Card refunds carry type id "14" and cash refunds "41"; salesInfo reports it as
        // TransactionTypeId.
        val t = DemoTransaction(
            nextTransactionId, uid, kind, true, if (kind == KIND_CARD) "14" else "41", data.deepCopy(),
            subtotal = if (amounts == null) total else money(amounts, "SubTotalAmount").abs(),
            tax = money(amounts, "TaxAmount").abs(), tip = money(amounts, "TipAmount").abs(),
            surcharge = money(amounts, "SurchargeAmount").abs(), discount = money(amounts, "DiscountAmount").abs(),
            total = total, approved = total
        )
        val card = cardOf(obj(body, "PaymentData"))
        if (kind == KIND_CARD) {
            // Details the request leaves out are taken from the original sale, so a refund by
            // reference shows the sale's card.
            t.lastFour = card.lastFour ?: original?.lastFour
            t.cardType = if (card.pan != null) cardType(card.pan) else original?.cardType
            t.entryMethod = card.entryMethod ?: original?.entryMethod
        }
        // True when the request names an original by a non-blank id other than "0". A refund that
        // names none is a standalone refund.
        val named = !str(originalData, "TransactionDbId").isNullOrBlank() && str(originalData, "TransactionDbId") != "0"
                || !str(originalData, "HostTransactionID").isNullOrBlank() && str(originalData, "HostTransactionID") != "0"
        // The first rule that matches decides. Example: a 50.00 refund of a sale with 40.00 left
        // gives REFUND_TOO_LARGE, and naming dbId 99 when no such sale exists gives NOT_FOUND.
        val result = when {
            total.signum() <= 0 -> INVALID_AMOUNT
            original == null && named -> NOT_FOUND
            // A refund can't target another refund, a void, or a sale that is voided or still
            // partial.
            original != null && (original.isRefund || original.status != STATUS_APPROVED) -> INVALID_TRANSACTION
            original != null && !fits(original, t) -> REFUND_TOO_LARGE
            original != null && !itemsFit(original, t) -> UNKNOWN_ITEM
            // A standalone card refund with neither number nor last four digits gets
            // INVALID_TRANSACTION, not INVALID_CARD.
            original == null && kind == KIND_CARD && card.pan == null && card.lastFour == null -> INVALID_TRANSACTION
            original == null && kind == KIND_CARD && card.pan != null && !luhn(card.pan) -> INVALID_CARD
            else -> APPROVED
        }
        if (result.approved) {
            nextTransactionId++
            t.parentDbId = original?.dbId
            // Cash refunds get no auth code.
            if (kind == KIND_CARD) t.authCode = authCode(t)
            transactions.add(t)
        } else {
            t.status = STATUS_DECLINED
        }
        val response = transactionResponse(t, result)
        t.response = response
        response
    }

    /** Each amount of the refund, with the refunds before it, stays within the sale's. */
    private fun fits(sale: DemoTransaction, refund: DemoTransaction): Boolean {
        // Discount isn't compared, and the total is checked against the approved amount less
        // earlier refunds. Example: sale total 30.00 with 10.00 already refunded lets 20.00
        // through, if each part fits too, and refuses 25.00.
        val left = refundable(sale)
        return refund.subtotal <= left[0] && refund.tax <= left[1] && refund.tip <= left[2] &&
                refund.surcharge <= left[3] && refund.total <= left[5]
    }

    /** The refund's items were sold in the sale, and no more of each than is left to refund. */
    private fun itemsFit(sale: DemoTransaction, refund: DemoTransaction): Boolean {
        // A refund with no items passes. Each item needs a UniqueIdentifier the sale still has
        // left, and repeats within the refund draw down the same count.
        val left = refundableItems(sale)
        for (e in arr(refund.data, "PaymentItems")) {
            if (!e.isJsonObject) continue
            val item = e.asJsonObject
            val id = str(item, "UniqueIdentifier") ?: return false
            val remaining = left[id] ?: return false
            if (quantity(item) > remaining) return false
            // Example: a sale of 3 of one item with 1 refunded earlier lets a refund of 2 through
            // and refuses 3.
            left[id] = remaining - quantity(item)
        }
        return true
    }

    /** Subtotal, tax, tip, surcharge, discount and total left to refund of a sale. */
    private fun refundable(sale: DemoTransaction): Array<BigDecimal> {
        // Indexes are 0 subtotal, 1 tax, 2 tip, 3 surcharge, 4 discount and 5 total, with the
        // total starting from the approved amount.
        val left = arrayOf(sale.subtotal, sale.tax, sale.tip, sale.surcharge, sale.discount, sale.approved)
        // A voided sale has nothing left.
        if (sale.status == STATUS_VOIDED) return Array(6) { BigDecimal.ZERO }
        for (t in transactions) {
            // Only refunds whose parent is this sale are subtracted. Voids are skipped, since a
            // void marks its sale voided and the line above already returns zeros.
            if (!t.isRefund || t.parentDbId != sale.dbId || t.typeId == TYPE_VOID) continue
            left[0] = left[0].subtract(t.subtotal)
            left[1] = left[1].subtract(t.tax)
            left[2] = left[2].subtract(t.tip)
            left[3] = left[3].subtract(t.surcharge)
            left[4] = left[4].subtract(t.discount)
            // Example: approved 50.00 with refunds of 20.00 and 10.00 leaves 20.00 at index 5.
            left[5] = left[5].subtract(t.total)
        }
        return left
    }

    private fun refundableItems(sale: DemoTransaction): MutableMap<String, Int> {
        val left = LinkedHashMap<String, Int>()
        // Refunds and voided sales have nothing left to refund, so the map is empty.
        if (sale.isRefund || sale.status == STATUS_VOIDED) return left
        for (e in arr(sale.data, "PaymentItems")) {
            if (!e.isJsonObject) continue
            val id = str(e.asJsonObject, "UniqueIdentifier") ?: continue
            // Lines sharing an id are summed.
            left[id] = (left[id] ?: 0) + quantity(e.asJsonObject)
        }
        for (t in transactions) {
            if (!t.isRefund || t.parentDbId != sale.dbId || t.typeId == TYPE_VOID) continue
            for (e in arr(t.data, "PaymentItems")) {
                if (!e.isJsonObject) continue
                val id = str(e.asJsonObject, "UniqueIdentifier") ?: continue
                // The count is floored at zero.
                left[id] = maxOf(0, (left[id] ?: 0) - quantity(e.asJsonObject))
            }
        }
        return left
    }

    /**
     * Counts voids as well as refunds, since both are flagged isRefund and point to the sale.
     */
    private fun hasRefunds(sale: DemoTransaction) = transactions.any { it.isRefund && it.parentDbId == sale.dbId }

    override fun submitReversals(reversalRequests: ReversalRequests): ReversalResponses = synchronized(lock) {
        // The requests are read as JSON, one answer per entry in the same order.
        val body = gson.toJsonTree(reversalRequests).asJsonObject
        val answers = ArrayList<TransactionResponse>()
        for (e in arr(body, "ReversalRequests")) {
            // A non-object entry becomes an empty object, which names nothing and gets NOT_FOUND.
            val rev = if (e.isJsonObject) e.asJsonObject else JsonObject()
            val revData = obj(rev, "REVTransactionData")
            val originalData = obj(rev, "OriginalTransactionData")
            // The original is looked up by its ids; failing that, by a stored transaction whose
            // uid equals the reversal's own identifier.
            val t = find(str(originalData, "TransactionDbId"), str(originalData, "HostTransactionID"))
                ?: transactions.firstOrNull { it.uid == str(revData, "UniqueIdentifier") }
            val answer = when {
                t == null -> transactionResponse(null, NOT_FOUND)
                // A sale that is already voided is answered approved again without a second void.
                // The answer carries the sale, not its void.
                t.status == STATUS_VOIDED -> transactionResponse(t, APPROVED)
                // Refunds, sales with refunds and declined transactions can't be voided.
                t.isRefund || hasRefunds(t) || t.status == STATUS_DECLINED -> transactionResponse(t, INVALID_TRANSACTION)
                else -> {
                    // The void copies the sale's amounts, with total and approved both set to what
                    // was approved, and takes the next dbId at once.
                    val void = DemoTransaction(
                        nextTransactionId++, str(revData, "UniqueIdentifier") ?: UUID.randomUUID().toString(),
                        t.kind, true, TYPE_VOID, t.data.deepCopy(), t.subtotal, t.tax, t.tip, t.surcharge,
                        t.discount, t.approved, t.approved
                    )
                    void.parentDbId = t.dbId
                    void.lastFour = t.lastFour
                    void.cardType = t.cardType
                    void.entryMethod = t.entryMethod
                    void.authCode = authCode(void)
                    transactions.add(void)
                    t.status = STATUS_VOIDED
                    // A gift sale's approved amount goes back on the card: 20.00 charged to a card
                    // now at 0.00 brings it back to 20.00.
                    t.giftCard?.let { key -> giftBalances[key] = (giftBalances[key] ?: BigDecimal.ZERO).add(t.approved) }
                    transactionResponse(void, APPROVED)
                }
            }
            // Each answer is parsed on its own, while still holding the lock.
            answers.add(gson.fromJson(answer, TransactionResponse::class.java))
        }
        ReversalResponses(answers)
    }

    // ------------------------------------------------------------------ gift cards

    override fun fetchGiftBalance(giftCardPayment: GiftCardPayment): GiftBalanceGetResponse {
        val body = gson.toJsonTree(GiftBalanceGetRequest(giftCardPayment)).asJsonObject
        val card = cardOf(obj(body, "PaymentData"))
        // Read under the lock. An unknown card gives a balance of 0.00 with INVALID CARD NUMBER, a
        // known one its balance with APPROVED.
        val balance = synchronized(lock) { giftKey(card)?.let { giftBalances[it] } }
        val zero = Money.zero(currency)
        val response = GiftBalanceGetResponse(
            AmountsResponse(zero, zero, Money.of(currency, balance ?: BigDecimal.ZERO, RoundingMode.HALF_UP))
        )
        val result = if (balance == null) INVALID_CARD else APPROVED
        response.setReceivedResult(ReceivedResult(result.code, result.text))
        return response
    }

    /** The gift card a card read names: by its number, or else by its last four digits. */
    private fun giftKey(card: Card): String? {
        // An exact card number match wins.
        if (card.pan != null && giftBalances.containsKey(card.pan)) return card.pan
        val lastFour = card.lastFour ?: return null
        // Otherwise the first key the map yields that ends with the last four digits, so cards
        // sharing last four digits can't be told apart this way.
        return giftBalances.keys.firstOrNull { it.endsWith(lastFour) }
    }

    /** A sold item carrying stored-value data loads that gift card with the item's amount. */
    private fun loadGiftCards(data: JsonObject) {
        for (e in arr(data, "PaymentItems")) {
            if (!e.isJsonObject) continue
            val item = e.asJsonObject
            val stored = obj(item, "StoredValueData") ?: continue
            val card = cardOf(stored)
            // A card not yet known is created under its number or, without one, its last four
            // digits. An item whose card data names neither is skipped.
            val key = giftKey(card) ?: card.pan ?: card.lastFour ?: continue
            // Amount times quantity: 25.00 × 2 loads 50.00.
            val amount = money(item, "ItemAmount").multiply(BigDecimal(quantity(item)))
            giftBalances[key] = (giftBalances[key] ?: BigDecimal.ZERO).add(amount)
        }
    }

    /** Items that keep a stock count lose what was sold. */
    private fun takeFromStock(data: JsonObject) {
        var changed = false
        for (e in arr(data, "PaymentItems")) {
            if (!e.isJsonObject) continue
            val id = str(e.asJsonObject, "UniqueIdentifier") ?: continue
            val item = inventory[id] ?: continue
            // Items not in inventory, or with no stock count, are left alone.
            val stock = item.getQuantity() ?: continue
            // Stock never goes below zero: with 2 in stock and 5 sold, 0 remain.
            inventory[id] = item.copy(quantity = maxOf(0, stock - quantity(e.asJsonObject)))
            changed = true
        }
        if (changed) inventoryModified = Date()
    }

    // ------------------------------------------------------------------ receipts and reports

    override fun sendReceipt(transaction: Transaction, emails: List<String>, phones: List<String>): SendReceiptResponse {
        synchronized(lock) {
            // Addresses are kept only when the transaction is found. The response is returned
            // either way.
            val t = find(transaction.transactionDbId, transaction.hostTransactionId)
            t?.receiptsSentTo?.addAll(emails)
            t?.receiptsSentTo?.addAll(phones.map { phone -> phone.filter { it.isDigit() } })
        }
        val response = SendReceiptResponse()
        response.setTransaction(transaction)
        return response
    }

    override fun fetchTransactionHistory(filter: TransactionHistoryFilter): SalesHistoryResponse {
        // validate() is called before the filter is serialized.
        filter.validate()
        return history(gson.toJsonTree(SalesHistoryRequest(filter)).asJsonObject)
    }

    override fun fetchSalesHistory(localTime: String): SalesHistoryResponse =
        history(gson.toJsonTree(SalesHistoryRequest(localTime)).asJsonObject)

    override fun fetchAccountInfo(paymentAccountId: String): Either<MidavoException, Transaction> {
        // Uses the first transaction of the history's first page. When there is none, the answer
        // is a 404 server exception carrying 8404.
        val response = history(gson.toJsonTree(SalesHistoryRequest(paymentAccountId)).asJsonObject)
        val first = response.transactions.firstOrNull()
        return first?.right()
            ?: MidavoException.UnknownServerException.UnknownPayliteServerException(404, 8404, "No such transaction: $paymentAccountId").left()
    }

    private fun history(f: JsonObject): SalesHistoryResponse {
        val infos = synchronized(lock) {
            // RelatedToId is matched as either a dbId or a host id. When it is named but not
            // found, no transaction matches.
            val related = str(f, "RelatedToId")
            val relatedTo = related?.let { find(it, it) }
            val min = if (has(f, "MinAmount")) money(f, "MinAmount") else null
            val max = if (has(f, "MaxAmount")) money(f, "MaxAmount") else null
            val from = date(f, "FromDate")
            val to = date(f, "ToDate")
            val lastFour = str(f, "LastFour")
            val invoice = str(f, "InvoiceNumber")
            // Amounts are compared with the total and dates with the creation time, both
            // inclusive; the invoice number ignores case.
            val found = transactions.filter { t ->
                t.status != STATUS_DECLINED &&
                        (related == null || (relatedTo != null &&
                                (t === relatedTo || t.parentDbId == relatedTo.dbId || t.dbId == relatedTo.parentDbId))) &&
                        (min == null || t.total >= min) && (max == null || t.total <= max) &&
                        (from == null || t.time >= from.time) && (to == null || t.time <= to.time) &&
                        (lastFour.isNullOrBlank() || lastFour == t.lastFour) &&
                        (invoice.isNullOrBlank() || invoice.equals(str(t.data, "InvoiceNumber"), true))
            }.sortedWith(compareBy<DemoTransaction>({ relatedTo != null && it !== relatedTo }, { -it.time }, { -it.dbId }))
            // A negative StartIndex becomes 0. MaxRecords defaults to 50, zero or less also gives
            // 50, and more than 100 is capped at 100.
            val start = maxOf(0, int(f, "StartIndex", 0))
            val count = int(f, "MaxRecords", 50).let { if (it <= 0) 50 else minOf(it, 100) }
            // Example: 52 matches, start 40 and max 25 return the last 12 while reporting 52 in
            // all.
            val page = found.drop(start).take(count)
            // The first value is the count before paging.
            Pair(found.size, page.map { gson.fromJson(salesInfo(it), SalesInfoResponse::class.java) })
        }
        // Converted outside the lock. Infos that give no Transaction are dropped from this list
        // only, so the two lists may differ in length.
        val transactions = infos.second.mapNotNull { it.toTransaction() }
        return SalesHistoryResponse(infos.first, infos.second, transactions)
    }

    private fun salesInfo(t: DemoTransaction): JsonObject {
        val o = JsonObject()
        o.addProperty("IsRefund", t.isRefund)
        // Refund amounts are reported negative.
        o.add("TotalAmounts", amounts(if (t.isRefund) -1 else 1, t.subtotal, t.tax, t.tip, t.surcharge, t.discount))
        // Only sales get amounts left to refund, reported without the total; refunds get JSON
        // null.
        val left = if (t.isRefund) null else refundable(t)
        o.add("RefundableAmounts", if (left == null) JsonNull.INSTANCE else amounts(1, left[0], left[1], left[2], left[3], left[4]))
        val items = items(t)
        // Partially refundable when the sale has items and some money left to refund.
        o.addProperty("IsItemsModePartiallyRefundable", left != null && items.size() > 0 && left[5].signum() > 0)
        o.addProperty("IsDigitalInvoice", str(t.data, "DigitalInvoiceId") != null)
        val tender = JsonObject()
        tender.addProperty("TransactionId", t.dbId.toString())
        tender.addProperty("ParentTransactionId", t.parentDbId?.toString())
        tender.addProperty("TransactionTypeId", t.typeId)
        tender.add("TransactionDate", gson.toJsonTree(Date(t.time)))
        tender.addProperty("InvoiceNumber", str(t.data, "InvoiceNumber"))
        // The tender is the approved amount, negated for refunds and voids.
        tender.addProperty("TenderAmount", (if (t.isRefund) t.approved.negate() else t.approved).toPlainString())
        tender.addProperty("ReceiptNumber", t.receiptId)
        tender.addProperty("CardLastFour", t.lastFour)
        tender.addProperty("BatchNumber", "1")
        tender.addProperty("CheckNumber", t.checkNumber)
        tender.addProperty("HostTransactionId", t.hostId)
        val meta = JsonObject()
        meta.add("PaymentItems", items)
        meta.add("SalesTaxRateInfos", arr(t.data, "SalesTaxRateInfos"))
        tender.add("TransactionMeta", meta)
        tender.addProperty("CardType", t.cardType)
        tender.addProperty("Description", str(t.data, "Description"))
        // Counts the refunds and voids whose parent is this transaction.
        tender.addProperty("RelatedTransactionCount", transactions.count { it.parentDbId == t.dbId })
        // The entry method when known, otherwise "Cash" or "Check", and empty for other kinds.
        tender.addProperty("EntryType", t.entryMethod ?: when (t.kind) {
            KIND_CASH -> "Cash"
            KIND_CHECK -> "Check"
            else -> ""
        })
        tender.addProperty("TransactionMode", if (t.entryMethod.isNullOrEmpty()) "" else t.entryMethod)
        // Card present when an entry method is known and it isn't "Manual".
        tender.addProperty("IsCardPresent", !t.entryMethod.isNullOrEmpty() && t.entryMethod != "Manual")
        tender.add("PaymentPlanData", t.data.get("PaymentPlanData") ?: JsonNull.INSTANCE)
        val tenders = JsonArray()
        tenders.add(tender)
        o.add("Tenders", tenders)
        val flat = money(t.data, "SurchargeFlatAmount")
        // The flat surcharge is negated for refunds, like the other amounts.
        o.addProperty("SurchargeFlatAmount", (if (t.isRefund) flat.negate() else flat).toPlainString())
        // Defaults to "WithoutTax" when the sale didn't send a calculation type.
        o.addProperty("SaveWithCashCalculationType", str(t.data, "SaveWithCashCalculationType") ?: "WithoutTax")
        return o
    }

    private fun amounts(sign: Int, subtotal: BigDecimal, tax: BigDecimal, tip: BigDecimal, surcharge: BigDecimal, discount: BigDecimal): JsonObject {
        // Each amount is multiplied by the sign, so -1 turns 10.00 into -10.00.
        val s = BigDecimal(sign)
        val a = JsonObject()
        a.addProperty("SubTotal", subtotal.multiply(s).toPlainString())
        a.addProperty("Tax", tax.multiply(s).toPlainString())
        a.addProperty("Tip", tip.multiply(s).toPlainString())
        a.addProperty("Surcharge", surcharge.multiply(s).toPlainString())
        a.addProperty("Discount", discount.multiply(s).toPlainString())
        return a
    }

    /** The sale's items as sent, each with the quantity sold and the quantity left to refund. */
    private fun items(t: DemoTransaction): JsonArray {
        // For refunds the map is empty, so every line reports 0 left.
        val left = refundableItems(t)
        val out = JsonArray()
        for (e in arr(t.data, "PaymentItems")) {
            if (!e.isJsonObject) continue
            val item = e.asJsonObject.deepCopy()
            val id = str(item, "UniqueIdentifier")
            val q = quantity(item)
            item.addProperty("OriginalQuantity", q)
            // Each line gets the count left for its id, at most its own quantity. The count is
            // drawn down, so with 4 left, lines of 2 and 3 of one id get 2 and 2.
            val remaining = if (id == null) 0 else minOf(q, left[id] ?: 0)
            if (id != null) left[id] = (left[id] ?: 0) - remaining
            item.addProperty("RefundableQuantity", remaining)
            out.add(item)
        }
        return out
    }

    override fun fetchTipReport(dateRange: String, localTime: String): TipReportResponse {
        // dateRange is parsed as the start and localTime as the end; an unreadable value leaves
        // that side open.
        val from = parseDate(dateRange)
        val to = parseDate(localTime)
        val tips = synchronized(lock) {
            // Voided sales, their voids and declined transactions are left out, and refund tips
            // are subtracted.
            transactions.filter {
                it.status != STATUS_DECLINED && it.status != STATUS_VOIDED && it.typeId != TYPE_VOID &&
                        (from == null || it.time >= from.time) && (to == null || it.time <= to.time)
            }.fold(BigDecimal.ZERO) { sum, t -> if (t.isRefund) sum.subtract(t.tip) else sum.add(t.tip) }
        }
        val list = JsonArray()
        // Every demo sale is made by the demo user.
        val o = JsonObject()
        o.addProperty("FirstName", res.getString(R.string.Demo_FirstName))
        o.addProperty("LastName", res.getString(R.string.Demo_LastName))
        o.addProperty("UserName", res.getString(R.string.Demo_User))
        // The sum is sent as a double.
        o.addProperty("Tip", tips.toDouble())
        list.add(o)
        val report = JsonObject()
        report.add("Tips", list)
        return gson.fromJson(report, TipReportResponse::class.java)
    }

    // ------------------------------------------------------------------ digital invoices

    override fun createInvoice(request: CreateInvoiceRequest): Either<MidavoException, CreateInvoiceResponse> {
        val body = gson.toJsonTree(request).asJsonObject
        val data = obj(body, "TransactionData")
        val amountsReq = obj(body, "AmountsReq")
        val total = money(data, "TotalAmount")
        // A total of zero or less is refused with a 400 server exception before an invoice number
        // is used.
        if (total.signum() <= 0) {
            return MidavoException.UnknownServerException.UnknownPayliteServerException(400, 8200, "The invoice total must be above zero").left()
        }
        val details = request.invoiceData
        val id = UUID.randomUUID().toString()
        // Taken under the lock, so two invoices never get the same number.
        val number = synchronized(lock) { (nextInvoiceNumber++).toString() }
        val consumer = details.recipientData?.consumerData
        // the invoice names its customer by id: the recipient is that stored customer, unless the request names one
        val customer = details.consumerUniqueIdentifier?.let { runCatching { UUID.fromString(it) }.getOrNull() }
            ?.let { synchronized(lock) { customers[it] } }
        // Each recipient field comes from the request's consumer data and falls back to the stored
        // customer's; the phone fallback is the customer's mobile national number as text. The
        // business type comes from the request, or from the customer only when the request has no
        // recipient data. The balance due starts at the total, and an unreadable due date becomes
        // now.
        val invoice = DigitalInvoice(
            payliteAccountId = res.getInteger(R.integer.Demo_AccountId).toString(),
            payliteUserId = res.getInteger(R.integer.Demo_UserId).toString(),
            invoiceId = id,
            invoiceNumber = number,
            invoiceToken = UUID.randomUUID(),
            createdDate = Date(),
            balanceDue = Money.of(currency, total, RoundingMode.HALF_UP),
            invoice = Invoice(
                amounts = Amounts(
                    subTotalAmount = moneyOf(money(amountsReq, "SubTotalAmount")),
                    tipAmount = moneyOf(money(amountsReq, "TipAmount")),
                    taxAmount = moneyOf(money(amountsReq, "TaxAmount")),
                    surchargeAmount = moneyOf(money(amountsReq, "SurchargeAmount")),
                    discountAmount = moneyOf(money(amountsReq, "DiscountAmount")),
                ),
                transactionData = TransactionData(
                    digitalInvoiceId = id,
                    timestamp = Date(),
                    totalAmount = moneyOf(total),
                    description = str(data, "Description"),
                    items = arr(data, "PaymentItems").filter { it.isJsonObject }.map { invoiceItem(it.asJsonObject) },
                    invoiceNumber = number,
                    surchargeFlatAmount = moneyOf(money(data, "SurchargeFlatAmount")),
                ),
                invoiceDetailsData = InvoiceDetailsData(
                    consumerUniqueIdentifier = details.consumerUniqueIdentifier?.let { runCatching { UUID.fromString(it) }.getOrNull() },
                    dueDate = parseDate(details.dueDate) ?: Date(),
                    deliveryMethod = if (details.deliveryMethod.name == "PHONE") InvoiceDeliveryMethod.PHONE else InvoiceDeliveryMethod.EMAIL,
                    recipientData = InvoiceDetailsData.RecipientData(
                        consumerType = if (details.recipientData?.consumerType?.name == "BUSINESS" ||
                            (details.recipientData == null && customer?.type == CustomerType.BUSINESS))
                            InvoiceDetailsData.RecipientData.ConsumerType.BUSINESS
                        else InvoiceDetailsData.RecipientData.ConsumerType.CUSTOMER,
                        consumerData = InvoiceDetailsData.RecipientData.ConsumerData(
                            firstName = consumer?.firstName ?: customer?.firstName,
                            lastName = consumer?.lastName ?: customer?.lastName,
                            businessName = consumer?.businessName ?: customer?.businessName,
                            phoneNumber = consumer?.phoneNumber ?: customer?.details?.mobilePhone?.nationalNumber?.toString(),
                            email = consumer?.email?.let { Email(it) } ?: customer?.details?.email
                        )
                    ),
                    comments = details.comments,
                    terms = details.terms,
                )
            )
        )
        // Stored only after the whole invoice is built.
        synchronized(lock) { invoices[id] = invoice }
        return CreateInvoiceResponse(number, id).right()
    }

    private fun invoiceItem(item: JsonObject): PaymentItem {
        // Quantity is at least 1, and the original and refundable quantities both start at it.
        val quantity = quantity(item)
        return PaymentItem(
            title = str(item, "Title") ?: "",
            description = str(item, "Description") ?: "",
            amount = moneyOf(money(item, "ItemAmount")),
            quantity = quantity,
            uid = str(item, "UniqueIdentifier") ?: UUID.randomUUID().toString(),
            uom = str(item, "UOM"),
            taxInformation = emptyList(),
            taxRate = str(item, "ItemTaxRate")?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
            originalQuantity = quantity,
            refundableQuantity = quantity,
            categoryInfo = null,
            storedValueData = null,
            hasInventoryQuantityTracking = str(item, "HasInventoryQuantityTracking")?.toBoolean(),
            surchargeRate = str(item, "ItemSurchargeRate")?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
            itemDiscountRate = str(item, "ItemDiscountRate")?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
            upc = str(item, "UPC"),
        )
    }

    /** A sale made for a digital invoice pays off that much of it. */
    private fun invoicePaid(t: DemoTransaction) {
        // Only sales that name a stored invoice pay anything.
        val id = str(t.data, "DigitalInvoiceId") ?: return
        val invoice = invoices[id] ?: return
        // Example: a balance of 100.00 and a payment of 40.00 leave 60.00 as PARTIAL. A further
        // 70.00 floors at 0.00 and marks it PAID, with the sale's time as paid date.
        val left = invoice.balanceDue.amount.subtract(t.approved).max(BigDecimal.ZERO)
        // Each payment is appended, with the sale's dbId as an Int.
        val payment = DigitalInvoiceTransaction(
            t.dbId.toInt(), moneyOf(t.approved), null, t.lastFour, Date(t.time), false
        )
        invoices[id] = invoice.copy(
            status = if (left.signum() == 0) DigitalInvoice.Status.PAID else DigitalInvoice.Status.PARTIAL,
            paidDate = if (left.signum() == 0) Date(t.time) else invoice.paidDate,
            balanceDue = moneyOf(left),
            transactions = invoice.transactions + payment
        )
    }

    override suspend fun fetchDigitalInvoices(
        filters: DigitalInvoiceFilter,
        fetchAfter: String?,
        maxRecords: Int
    ): Either<MidavoException, PagedList<DigitalInvoice>> = synchronized(lock) {
        // Overdue is worked out here for the listing only; the stored status, which
        // getDigitalInvoice returns, is not changed.
        val now = Date()
        val all = invoices.values.map { invoice ->
            // An unpaid invoice past its due date shows as overdue.
            if ((invoice.status == DigitalInvoice.Status.PENDING || invoice.status == DigitalInvoice.Status.PARTIAL) &&
                invoice.invoice.invoiceDetailsData.dueDate.before(startOfDay(now))
            ) invoice.copy(status = DigitalInvoice.Status.OVERDUE) else invoice
        }.filter { invoice ->
            (filters.status == null || invoice.status == filters.status) &&
                    (filters.dueDate == null || sameDay(invoice.invoice.invoiceDetailsData.dueDate, filters.dueDate))
        }.sortedByDescending { it.createdDate }
        // Filtering comes before paging, so fetchAfter has to be an id within the filtered list.
        page(all, fetchAfter, maxRecords) { it.invoiceId!! }.right()
    }

    override suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Either<MidavoException, Unit> = synchronized(lock) {
        // An unknown id gets a 404 server exception.
        val invoice = invoices[updateInvoice.id] ?: return notFound("invoice", updateInvoice.id)
        val details = invoice.invoice.invoiceDetailsData
        val consumer = details.recipientData?.consumerData
        // The stored invoice's objects are changed in place. Email and phone change only when
        // given and the invoice has consumer data.
        if (consumer != null) {
            if (updateInvoice.email != null) consumer.email = updateInvoice.email
            if (updateInvoice.phone != null) consumer.phoneNumber = updateInvoice.phone
        }
        // The delivery method always takes the requested value.
        details.deliveryMethod = updateInvoice.deliveryMethod
        Unit.right()
    }

    override suspend fun getDigitalInvoice(invoiceId: String): Either<MidavoException, DigitalInvoice> = synchronized(lock) {
        invoices[invoiceId]?.right() ?: notFound<DigitalInvoice>("invoice", invoiceId)
    }

    override suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Either<MidavoException, Unit> = synchronized(lock) {
        // Only pending, partial or overdue invoices can be voided; paid or already voided ones get
        // a 409 server exception.
        val invoice = invoices[digitalInvoiceId] ?: return notFound("invoice", digitalInvoiceId)
        // A paid invoice can't be voided; the payments are refunded from the history instead.
        if (invoice.status == DigitalInvoice.Status.PAID || invoice.status == DigitalInvoice.Status.VOIDED) {
            return MidavoException.UnknownServerException.UnknownPayliteServerException(
                409, 8409, "The invoice is ${invoice.status.name.lowercase(Locale.US)}"
            ).left()
        }
        // Voiding stores a copy with VOIDED status; the invoice stays listed.
        invoices[digitalInvoiceId] = invoice.copy(status = DigitalInvoice.Status.VOIDED)
        Unit.right()
    }

    // ------------------------------------------------------------------ customers

    override suspend fun listCustomers(after: String?, limit: Int, filter: String?): Either<MidavoException, PagedList<Customer>> =
        synchronized(lock) {
            // A null or blank filter lists everyone.
            val query = filter?.trim()?.lowercase(Locale.getDefault())
            // Matches a case-insensitive substring, in the default locale, of the first, last or
            // business name or the job title.
            val found = customers.values.filter { c ->
                query.isNullOrEmpty() || listOf(c.firstName, c.lastName, c.businessName, c.jobTitle)
                    .any { it.lowercase(Locale.getDefault()).contains(query) }
            }.sortedWith(compareBy({ it.lastName.lowercase(Locale.getDefault()) }, { it.firstName.lowercase(Locale.getDefault()) }, { it.businessName }))
            // The paging cursor is the customer id as text.
            page(found, after, limit) { it.id.toString() }.right()
        }

    override suspend fun createCustomer(customer: Customer): Either<MidavoException, UUID> = synchronized(lock) {
        val id = UUID.randomUUID()
        // Any id the customer carries is replaced by a new random one, which is returned.
        customers[id] = customer.copy(id = id)
        id.right()
    }

    override suspend fun getCustomer(customerId: UUID): Either<MidavoException, Customer> = synchronized(lock) {
        customers[customerId]?.right() ?: notFound<Customer>("customer", customerId.toString())
    }

    override suspend fun updateCustomer(customer: Customer): Either<MidavoException, Unit> = synchronized(lock) {
        // Replaces only a customer already stored; an unknown id gets a 404 server exception.
        if (!customers.containsKey(customer.id)) return notFound("customer", customer.id.toString())
        customers[customer.id] = customer
        Unit.right()
    }

    override suspend fun deleteCustomer(customerId: UUID): Either<MidavoException, Unit> = synchronized(lock) {
        // An unknown id gets a 404 server exception.
        if (customers.remove(customerId) == null) return notFound("customer", customerId.toString())
        Unit.right()
    }

    // ------------------------------------------------------------------ save with cash

    override suspend fun getShowSaveWithCashAgreement(type: SaveWithCashType): Either<MidavoException, Boolean> =
        synchronized(lock) { (saveWithCashAgreements[type] != true).right() }

    override suspend fun setSaveWithCash(type: SaveWithCashType, enabled: Boolean): Either<MidavoException, Unit> =
        synchronized(lock) {
            // Switching on needs an accepted agreement; switching off never does.
            if (enabled && saveWithCashAgreements[type] != true) {
                return SaveWithCashException.NeedsToAcceptedAgreementException.left()
            }
            saveWithCashEnabled[type] = enabled
            // Only one kind of save-with-cash is on at a time.
            if (enabled) for (other in SaveWithCashType.values()) if (other != type) saveWithCashEnabled[other] = false
            // Moves the settings time, so fetchSyncStatus reports a settings change.
            settingsModified = Date()
            Unit.right()
        }

    override suspend fun acceptSaveWithCashAgreement(type: SaveWithCashType): Either<MidavoException, Unit> =
        synchronized(lock) {
            saveWithCashAgreements[type] = true
            Unit.right()
        }

    // ------------------------------------------------------------------ account users

    override suspend fun getAccountUsers(): Either<MidavoException, List<AccountUser>> = synchronized(lock) {
        // A snapshot list, in insertion order.
        accountUsers.values.toList().right()
    }

    /** Whether the user pricing agreement still has to be shown. */
    override suspend fun getShowUserPricing(): Either<MidavoException, Boolean> = synchronized(lock) {
        (!userPricingAccepted).right()
    }

    override suspend fun createUser(user: NewUser): Either<MidavoException, Unit> = synchronized(lock) {
        // Checks run in order: an email is required (a 400 server exception), then the pricing
        // agreement, then duplicates.
        val email = user.email ?: return MidavoException.UnknownServerException.UnknownPayliteServerException(
            400, 8200, "An email address is required"
        ).left()
        if (!userPricingAccepted) return UserException.NeedsToAcceptedTermsException.left()
        // The email may match neither the demo user's email nor an existing user's, ignoring case.
        if (email.value.equals(res.getString(R.string.Demo_Email), true) ||
            accountUsers.values.any { it.email.value.equals(email.value, true) }
        ) return UserException.UserAlreadyExistsException.left()
        // Ids count up from 1, and a deleted user's id is never reused.
        val id = nextUserId++
        accountUsers[id] = AccountUser(
            userId = id,
            userName = user.userName,
            firstName = user.firstName,
            lastName = user.lastName,
            email = email,
            mobilePhone = user.mobilePhone,
            lowQtyAlertMethods = user.lowQtyAlertMethods,
            isMasterUser = false,
            accountDetails = AccountUserDetails(id, AccountUserStatus.Active(Date()), false)
        )
        Unit.right()
    }

    /** Accepts the user pricing agreement. */
    override suspend fun acceptUserPricing(): Either<MidavoException, Unit> = synchronized(lock) {
        userPricingAccepted = true
        Unit.right()
    }

    override suspend fun deleteUser(id: Int): Either<MidavoException, Unit> = synchronized(lock) {
        // An unknown id gets a 404 server exception.
        if (accountUsers.remove(id) == null) return notFound("user", id.toString())
        Unit.right()
    }

    override suspend fun updateAccountUser(user: AccountUser): Either<MidavoException, Unit> = synchronized(lock) {
        // Replaces only a stored user, under the same id.
        if (!accountUsers.containsKey(user.userId)) return notFound("user", user.userId.toString())
        accountUsers[user.userId] = user
        Unit.right()
    }

    // ------------------------------------------------------------------ helpers

    private fun <T> notFound(what: String, id: String): Either<MidavoException, T> =
        MidavoException.UnknownServerException.UnknownPayliteServerException(404, 8404, "No such $what: $id").left()

    /** The page after the item whose key is [after], and whether more follow it. */
    private fun <T> page(all: List<T>, after: String?, limit: Int, key: (T) -> String): PagedList<T> {
        // An after key that isn't found gives -1 + 1 = 0, so an unknown cursor starts again from
        // the first item.
        val start = if (after == null) 0 else all.indexOfFirst { key(it) == after } + 1
        // A limit of zero or less returns everything left.
        val size = if (limit <= 0) all.size else limit
        val items = all.drop(start).take(size)
        // Example: 5 items, after the second, limit 2 returns the third and fourth with more true,
        // since 1 + 1 + 2 = 4 < 5... wait, start is 2, so 2 + 2 = 4 < 5 and more is true.
        return PagedList(start + items.size < all.size, items)
    }

    private fun find(dbId: String?, hostId: String?): DemoTransaction? =
        transactions.firstOrNull { (!dbId.isNullOrEmpty() && it.dbId.toString() == dbId) || (!hostId.isNullOrEmpty() && it.hostId == hostId) }

    private fun transactionResponse(t: DemoTransaction?, result: Result): JsonObject {
        val o = JsonObject()
        val req = JsonObject()
        req.addProperty("UniqueIdentifier", t?.uid ?: "")
        o.add("TransactionRequestData", req)
        val outcome = JsonObject()
        outcome.addProperty("ResponseCode", result.code)
        outcome.addProperty("ResponseText", result.text)
        outcome.addProperty("ResponseDetail", result.detail)
        o.add("Result", outcome)
        // Ids are filled only for an approved result with a transaction. A refused one gets empty
        // strings but still reports its invoice number.
        val ok = result.approved && t != null
        val data = JsonObject()
        data.addProperty("ReceiptID", if (ok) t!!.receiptId else "")
        data.addProperty("TransactionDbId", if (ok) t!!.dbId.toString() else "")
        // dbId 7 gives "D7-000007".
        data.addProperty("TRN", if (ok) t!!.hostId + "-" + t.receiptId else "")
        data.addProperty("InvoiceNumber", t?.let { str(it.data, "InvoiceNumber") } ?: "")
        // dbId times 7919, padded to twelve digits: dbId 3 gives "000000023757".
        data.addProperty("RRN", if (ok) String.format(Locale.US, "%012d", t!!.dbId * 7919) else "")
        data.addProperty("AuthCode", if (ok) t!!.authCode else "")
        data.addProperty("HostTransactionID", if (ok) t!!.hostId else "")
        data.addProperty("BankResponseCode", result.code)
        // Padded to two characters: "0" becomes "00", and "13" stays as it is.
        data.addProperty("ISOCode", result.code.padStart(2, '0'))
        o.add("TransactionResultData", data)
        return o
    }

    private fun authCode(t: DemoTransaction): String =
        String.format(Locale.US, "%06d", (t.dbId * 48271 + t.total.movePointRight(2).toLong()) % 1_000_000)

    private class Card(val pan: String?, val lastFour: String?, val entryMethod: String?)

    /** The card number (or its last four digits) found anywhere in the card data sent. */
    private fun cardOf(payment: JsonObject?): Card {
        var pan: String? = null
        var lastFour: String? = null
        // Walks nested objects depth-first and keeps the first value found for each field. Arrays
        // and nulls aren't entered, because walk returns for anything that isn't an object.
        fun walk(e: JsonElement?) {
            if (e == null || !e.isJsonObject) return
            for ((name, value) in e.asJsonObject.entrySet()) {
                if (value.isJsonPrimitive) {
                    // PAN and LastFour keep their digits only, and an empty result is ignored.
                    val text = value.asString.filter { it.isDigit() }
                    if (name == "PAN" && text.isNotEmpty() && pan == null) pan = text
                    if (name == "LastFour" && text.isNotEmpty() && lastFour == null) lastFour = text
                    if (name == "Track2" && pan == null) {
                        // A leading ';', 'B' or 'b' is stripped. The leading run of digits becomes
                        // the number only if it has at least 12 digits.
                        val track = value.asString.trimStart(';', 'B', 'b')
                        val digits = track.takeWhile { it.isDigit() }
                        if (digits.length >= 12) pan = digits
                    }
                } else {
                    walk(value)
                }
            }
        }
        walk(payment)
        // The entry method is read only from the top level of the payment data.
        val entry = payment?.let { str(it, "EntryMethod") }
        // Without LastFour, the last four digits of the number are used.
        return Card(pan, lastFour ?: pan?.takeLast(4), entry)
    }

    /**
     * Prefixes are tested in order and the first match names the brand. An unmatched number gives
     * "Other" and a null one an empty string.
     */
    private fun cardType(pan: String?): String = when {
        pan == null -> ""
        pan.startsWith("4") -> "Visa"
        pan.startsWith("34") || pan.startsWith("37") -> "Amex"
        pan.startsWith("6011") || pan.startsWith("65") -> "Discover"
        pan.startsWith("5") || pan.startsWith("2") -> "MasterCard"
        else -> "Other"
    }

    private fun luhn(pan: String): Boolean {
        // Fewer than 12 digits fails at once.
        if (pan.length < 12) return false
        var sum = 0
        var twice = false
        for (i in pan.length - 1 downTo 0) {
            var d = pan[i] - '0'
            // From the right, every second digit is doubled, with 9 taken off results over 9; the
            // number passes when the sum divides by 10. "123456789015" sums to 50 and passes.
            if (twice) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
            twice = !twice
        }
        return sum % 10 == 0
    }

    /**
     * Type ids for sales: cash "40", check "99", gift "42", card "1". Refunds and voids set theirs
     * elsewhere.
     */
    private fun typeIdOf(kind: String) = when (kind) {
        KIND_CASH -> "40"
        KIND_CHECK -> "99"
        KIND_GIFT -> "42"
        else -> "1"
    }

    /**
     * Rounds half up to the currency's scale.
     */
    private fun moneyOf(amount: BigDecimal): Money = Money.of(currency, amount, RoundingMode.HALF_UP)

    /**
     * Returns null for a null object, a missing field or a value of another JSON type, so calls
     * can chain over partial requests.
     */
    private fun obj(o: JsonObject?, name: String): JsonObject? =
        o?.get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    /**
     * Returns an empty array rather than null, so loops over missing item lists simply run zero
     * times.
     */
    private fun arr(o: JsonObject?, name: String): JsonArray =
        o?.get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    /**
     * Numbers and booleans come back as their text.
     */
    private fun str(o: JsonObject?, name: String): String? =
        o?.get(name)?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * True only when the field is present and not JSON null.
     */
    private fun has(o: JsonObject?, name: String) = o?.get(name)?.let { !it.isJsonNull } ?: false

    /**
     * Trimmed, parsed and set to two decimals half up: "12.345" gives 12.35, and "abc" or a
     * missing field gives 0.00.
     */
    private fun money(o: JsonObject?, name: String): BigDecimal =
        str(o, name)?.trim()?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP) ?: BigDecimal.ZERO.setScale(2)

    private fun int(o: JsonObject?, name: String, otherwise: Int): Int = str(o, name)?.trim()?.toIntOrNull() ?: otherwise

    /**
     * At least 1, so "0", "-2" or a missing quantity count as 1.
     */
    private fun quantity(item: JsonObject): Int = maxOf(1, int(item, "Quantity", 1))

    private fun date(o: JsonObject?, name: String): Date? {
        val e = o?.get(name) ?: return null
        if (e.isJsonNull) return null
        // A value Gson can't read as a Date gives null rather than an error.
        return runCatching { gson.fromJson(e, Date::class.java) }.getOrNull()
    }

    private fun parseDate(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        // The "/Date(ms)" form is tried first: "/Date(1500)/" gives 1500 ms after the epoch.
        Regex("/Date\\((-?\\d+)").find(text)?.let { return Date(it.groupValues[1].toLong()) }
        // Date-times ending in Z are UTC, as the app sends them; the others are local.
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy")) {
            // A new format per attempt, since SimpleDateFormat keeps mutable state.
            val format = SimpleDateFormat(pattern, Locale.US)
            if (pattern.endsWith("'Z'")) format.timeZone = java.util.TimeZone.getTimeZone("UTC")
            runCatching { return format.parse(text) }
        }
        return null
    }

    /**
     * Midnight in the default time zone.
     */
    private fun startOfDay(date: Date): Date {
        val c = java.util.Calendar.getInstance()
        c.time = date
        c.set(java.util.Calendar.HOUR_OF_DAY, 0)
        c.set(java.util.Calendar.MINUTE, 0)
        c.set(java.util.Calendar.SECOND, 0)
        c.set(java.util.Calendar.MILLISECOND, 0)
        return c.time
    }

    /**
     * Compares calendar days in the default time zone.
     */
    private fun sameDay(a: Date, b: Date) = startOfDay(a) == startOfDay(b)

    /** A gateway result: ISO response code, text and detail. */
    private class Result(val code: String, val text: String, val detail: String) {
        // Both "0" and "00" count, so PARTIAL_APPROVAL is an approved result.
        val approved get() = code == "0" || code == "00"
    }

    private companion object {
        const val KIND_CASH = "cash"
        const val KIND_CHECK = "check"
        const val KIND_CARD = "card"
        const val KIND_GIFT = "gift"
        /**
         * Marks voids, which refundable and refundableItems skip and the tip report leaves out.
         */
        const val TYPE_VOID = "13"
        const val STATUS_APPROVED = "approved"
        const val STATUS_PARTIAL = "partial"
        const val STATUS_VOIDED = "voided"
        const val STATUS_DECLINED = "declined"

        /**
         * Several results share a code and differ only in detail: INVALID_AMOUNT and
         * REFUND_TOO_LARGE both use "13", and INVALID_TRANSACTION and UNKNOWN_ITEM both use "12".
         */
        val APPROVED = Result("0", "APPROVED", "")
        val PARTIAL_APPROVAL = Result("0", "PARTIAL APPROVAL", "partial_approval")
        val INVALID_AMOUNT = Result("13", "INVALID AMOUNT", "The amount is not valid")
        val REFUND_TOO_LARGE = Result("13", "INVALID AMOUNT", "The refund is more than is left to refund")
        val INVALID_TRANSACTION = Result("12", "INVALID TRANSACTION", "The transaction can't be done on this sale")
        val UNKNOWN_ITEM = Result("12", "INVALID TRANSACTION", "The refund names an item the sale doesn't have left to refund")
        val INVALID_CARD = Result("14", "INVALID CARD NUMBER", "The card number is not valid")
        val INSUFFICIENT_FUNDS = Result("51", "INSUFFICIENT FUNDS", "The gift card has no balance")
        val NOT_FOUND = Result("25", "UNABLE TO LOCATE RECORD", "No such transaction")
    }
}
