package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper;

import com.midavo.mobile.aprivapay.common.data.models.StoredValueData;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.Category;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLAmounts;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLCategory;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLDigitalInvoice;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLDigitalInvoiceTransaction;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoice;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoiceDeliveryMethod;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoiceDetailsData;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoiceUpdate;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLPaymentItem;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLSalesTaxRateInfo;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLSaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLStoredValueData;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLTransactionData;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceTransaction;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.Invoice;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDeliveryMethod;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate;
import com.midavo.mobile.aprivapay.common.domain.models.transaction.Amounts;
import com.midavo.mobile.aprivapay.common.domain.models.transaction.SalesTaxRateInfo;
import com.midavo.mobile.aprivapay.common.domain.models.transaction.SaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.domain.models.transaction.TransactionData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.joda.money.Money;

public class DigitalInvoiceRemoteMapperImpl implements DigitalInvoiceRemoteMapper {

    /**
     * Copies only email, phone and delivery method into the outbound update. A null delivery
     * method stays null, while PHONE and EMAIL map to the same-named network constants.
     */
    @Override
    public PLInvoiceUpdate toPLInvoiceUpdate(InvoiceUpdate invoiceUpdate) {
        if ( invoiceUpdate == null ) {
            return null;
        }

        PLInvoiceUpdate pLInvoiceUpdate = new PLInvoiceUpdate();

        pLInvoiceUpdate.setEmail( invoiceUpdate.getEmail() );
        pLInvoiceUpdate.setPhone( invoiceUpdate.getPhone() );
        pLInvoiceUpdate.setDeliveryMethod( toPLInvoiceDeliveryMethod( invoiceUpdate.getDeliveryMethod() ) );

        return pLInvoiceUpdate;
    }

    /**
     * Builds the domain invoice from the top-level DTO. getInvoiceId becomes identifier,
     * getInvoiceToken becomes token, and the account and user ids keep their values under the
     * ID-suffixed names. Nested parts go through toInvoice and toDigitalInvoiceTransactions, so a
     * null invoice or null transaction list in the DTO stays null rather than becoming an empty
     * object or list.
     */
    @Override
    public DigitalInvoice toDomainInvoice(PLDigitalInvoice plDigitalInvoice) {
        if ( plDigitalInvoice == null ) {
            return null;
        }

        Money balanceDue = null;
        Invoice invoice = null;
        List<DigitalInvoiceTransaction> transactions = null;
        String payliteAccountID = null;
        String payliteUserID = null;
        String identifier = null;
        String invoiceNumber = null;
        UUID token = null;
        Date createdDate = null;
        Date paidDate = null;
        DigitalInvoice.Status status = null;
        String queryStringsHash = null;

        balanceDue = plDigitalInvoice.getBalanceDue();
        invoice = toInvoice( plDigitalInvoice.getInvoice() );
        transactions = toDigitalInvoiceTransactions( plDigitalInvoice.getTransactions() );
        payliteAccountID = plDigitalInvoice.getPayliteAccountId();
        payliteUserID = plDigitalInvoice.getPayliteUserId();
        identifier = plDigitalInvoice.getInvoiceId();
        invoiceNumber = plDigitalInvoice.getInvoiceNumber();
        token = plDigitalInvoice.getInvoiceToken();
        createdDate = plDigitalInvoice.getCreatedDate();
        paidDate = plDigitalInvoice.getPaidDate();
        status = toDigitalInvoiceStatus( plDigitalInvoice.getStatus() );
        queryStringsHash = plDigitalInvoice.getQueryStringsHash();

        // The constructor takes the nine scalar fields first and balanceDue, invoice and
        // transactions last, which is not the order they were read in. Keep this argument order in
        // step with DigitalInvoice when either side changes.
        DigitalInvoice digitalInvoice = new DigitalInvoice( payliteAccountID, payliteUserID, identifier, invoiceNumber, token, createdDate, paidDate, status, queryStringsHash, balanceDue, invoice, transactions );

        return digitalInvoice;
    }

    /**
     * Outbound mirror of toDigitalInvoiceStatus, with the five constants mapped by name. A new
     * Status constant must be added to both switches, or it reaches the default branch and throws.
     */
    @Override
    public PLDigitalInvoice.PLDigitalInvoiceStatus toPLDigitalInvoiceStatus(DigitalInvoice.Status status) {
        if ( status == null ) {
            return null;
        }

        PLDigitalInvoice.PLDigitalInvoiceStatus pLDigitalInvoiceStatus;

        switch ( status ) {
            case PENDING: pLDigitalInvoiceStatus = PLDigitalInvoice.PLDigitalInvoiceStatus.PENDING;
            break;
            case PARTIAL: pLDigitalInvoiceStatus = PLDigitalInvoice.PLDigitalInvoiceStatus.PARTIAL;
            break;
            case PAID: pLDigitalInvoiceStatus = PLDigitalInvoice.PLDigitalInvoiceStatus.PAID;
            break;
            case OVERDUE: pLDigitalInvoiceStatus = PLDigitalInvoice.PLDigitalInvoiceStatus.OVERDUE;
            break;
            case VOIDED: pLDigitalInvoiceStatus = PLDigitalInvoice.PLDigitalInvoiceStatus.VOIDED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + status );
        }

        return pLDigitalInvoiceStatus;
    }

    /**
     * Turns a list of domain tax rates into a HashSet of internal ones for toInternalPaymentItem.
     * List order is not kept, and entries whose converted values are equal under the internal
     * class's equals collapse into one element. A null list gives null, and an empty list gives an
     * empty set.
     */
    protected HashSet<com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo> toSalesTaxRateInfoSet(List<SalesTaxRateInfo> list) {
        if ( list == null ) {
            return null;
        }

        HashSet<com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo> hashSet = new HashSet<com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo>();
        for ( SalesTaxRateInfo salesTaxRateInfo : list ) {
            hashSet.add( toInternalSalesTaxRateInfo( salesTaxRateInfo ) );
        }

        return hashSet;
    }

    /**
     * Only the rate name and rate are carried over. The commercial-card flag and identifier that
     * toSalesTaxRateInfo passes to the domain constructor have no counterpart in the internal
     * form.
     */
    protected com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo toInternalSalesTaxRateInfo(SalesTaxRateInfo salesTaxRateInfo) {
        if ( salesTaxRateInfo == null ) {
            return null;
        }

        com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo salesTaxRateInfo1 = new com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo();

        salesTaxRateInfo1.setRateName( salesTaxRateInfo.getRateName() );
        salesTaxRateInfo1.setRate( salesTaxRateInfo.getRate() );

        return salesTaxRateInfo1;
    }

    /**
     * Unlike the other converters, a null input does not give null. It falls back to WITHOUT_TAX,
     * so mapped transaction data has a calculation type even when the DTO has none.
     */
    protected SaveWithCashCalculationType toSaveWithCashCalculationType(PLSaveWithCashCalculationType pLSaveWithCashCalculationType) {
        if ( pLSaveWithCashCalculationType == null ) {
            return SaveWithCashCalculationType.WITHOUT_TAX;
        }

        SaveWithCashCalculationType saveWithCashCalculationType;

        switch ( pLSaveWithCashCalculationType ) {
            case WITH_TAX: saveWithCashCalculationType = SaveWithCashCalculationType.WITH_TAX;
            break;
            case WITHOUT_TAX: saveWithCashCalculationType = SaveWithCashCalculationType.WITHOUT_TAX;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLSaveWithCashCalculationType );
        }

        return saveWithCashCalculationType;
    }

    /**
     * Only the entry method is copied into the internal stored value object.
     */
    protected StoredValueData toInternalStoredValueData(com.midavo.mobile.aprivapay.common.domain.models.transaction.StoredValueData storedValueData) {
        if ( storedValueData == null ) {
            return null;
        }

        StoredValueData storedValueData1 = new StoredValueData();

        storedValueData1.setEntryMethod( storedValueData.getEntryMethod() );

        return storedValueData1;
    }

    /**
     * The domain identifier is written to the internal uid field, while title and color keep their
     * names.
     */
    protected Category toInternalCategory(com.midavo.mobile.aprivapay.common.domain.models.Category category) {
        if ( category == null ) {
            return null;
        }

        Category category1 = new Category();

        category1.setTitle( category.getTitle() );
        category1.setUid( category.getIdentifier() );
        category1.setColor( category.getColor() );

        return category1;
    }

    /**
     * Maps the two delivery methods by name; any other constant throws.
     */
    protected PLInvoiceDeliveryMethod toPLInvoiceDeliveryMethod(InvoiceDeliveryMethod invoiceDeliveryMethod) {
        if ( invoiceDeliveryMethod == null ) {
            return null;
        }

        PLInvoiceDeliveryMethod pLInvoiceDeliveryMethod;

        switch ( invoiceDeliveryMethod ) {
            case PHONE: pLInvoiceDeliveryMethod = PLInvoiceDeliveryMethod.PHONE;
            break;
            case EMAIL: pLInvoiceDeliveryMethod = PLInvoiceDeliveryMethod.EMAIL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + invoiceDeliveryMethod );
        }

        return pLInvoiceDeliveryMethod;
    }

    /**
     * Converts a domain payment item into the internal model, the opposite direction to
     * toPaymentItem. Several fields change name on the way: itemDiscountRate becomes
     * cashDiscountRate, uid becomes inventoryId, and tax information becomes a set through
     * toSalesTaxRateInfoSet. Category and stored value data go through their internal converters
     * and become null when absent.
     */
    public PaymentItem toInternalPaymentItem(com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem paymentItem) {
        if ( paymentItem == null ) {
            return null;
        }

        PaymentItem paymentItem1 = new PaymentItem();

        paymentItem1.setTitle( paymentItem.getTitle() );
        paymentItem1.setDescription( paymentItem.getDescription() );
        paymentItem1.setAmount( paymentItem.getAmount() );
        paymentItem1.setOriginalQuantity( paymentItem.getOriginalQuantity() );
        paymentItem1.setUom( paymentItem.getUom() );
        paymentItem1.setUpc( paymentItem.getUpc() );
        paymentItem1.setTaxInformation( toSalesTaxRateInfoSet( (List) paymentItem.getTaxInformation() ) );
        paymentItem1.setTaxRate( paymentItem.getTaxRate() );
        paymentItem1.setCashDiscountRate( paymentItem.getItemDiscountRate() );
        paymentItem1.setQuantity( paymentItem.getQuantity() );
        paymentItem1.setCategoryInfo( toInternalCategory( paymentItem.getCategoryInfo() ) );
        paymentItem1.setStoredValueData( toInternalStoredValueData( paymentItem.getStoredValueData() ) );
        paymentItem1.setHasInventoryQuantityTracking( paymentItem.getHasInventoryQuantityTracking() );
        paymentItem1.setSurchargeRate( paymentItem.getSurchargeRate() );
        paymentItem1.setInventoryId( paymentItem.getUid() );
        paymentItem1.setRefundableQuantity( paymentItem.getRefundableQuantity() );

        return paymentItem1;
    }

    /**
     * The int transaction id and the Money amount are copied as they are.
     */
    public DigitalInvoiceTransaction toDigitalInvoiceTransaction(PLDigitalInvoiceTransaction plDITransaction) {
        if ( plDITransaction == null ) {
            return null;
        }

        // These locals start at defaults, but each one is overwritten from the DTO before the
        // constructor call, so the defaults never reach the result.
        boolean dataPurged = false;
        int transactionId = 0;
        Money money = null;
        DigitalInvoiceTransaction.CardType cardType = null;
        String lastFourDigits = null;
        Date transactionDate = null;

        dataPurged = plDITransaction.getDataPurged();
        transactionId = plDITransaction.getTransactionId();
        money = plDITransaction.getAmount();
        cardType = toCardType( plDITransaction.getCardType() );
        lastFourDigits = plDITransaction.getLastFour();
        transactionDate = plDITransaction.getTransactionDate();

        DigitalInvoiceTransaction digitalInvoiceTransaction = new DigitalInvoiceTransaction( transactionId, money, cardType, lastFourDigits, transactionDate, dataPurged );

        return digitalInvoiceTransaction;
    }

    /**
     * Rate, name, commercial-card flag and identifier are copied.
     */
    public SalesTaxRateInfo toSalesTaxRateInfo(PLSalesTaxRateInfo plSalesTaxRateInfo) {
        if ( plSalesTaxRateInfo == null ) {
            return null;
        }

        SalesTaxRateInfo salesTaxRateInfo = new SalesTaxRateInfo( plSalesTaxRateInfo.getRate(), plSalesTaxRateInfo.getRateName(), plSalesTaxRateInfo.getCommercialCardTax(), plSalesTaxRateInfo.getUuid() );

        return salesTaxRateInfo;
    }

    /**
     * Copies the five money amounts unchanged, storing the DTO's getDiscountAmount as
     * itemDiscountAmount. A null amount stays null here because, unlike toPaymentItem, this method
     * applies no zero default.
     */
    protected Amounts toAmounts(PLAmounts pLAmounts) {
        if ( pLAmounts == null ) {
            return null;
        }

        Money subTotalAmount = null;
        Money tipAmount = null;
        Money taxAmount = null;
        Money surchargeAmount = null;
        Money itemDiscountAmount = null;

        subTotalAmount = pLAmounts.getSubTotalAmount();
        tipAmount = pLAmounts.getTipAmount();
        taxAmount = pLAmounts.getTaxAmount();
        surchargeAmount = pLAmounts.getSurchargeAmount();
        itemDiscountAmount = pLAmounts.getDiscountAmount();

        Amounts amounts = new Amounts( subTotalAmount, tipAmount, taxAmount, surchargeAmount, itemDiscountAmount );

        return amounts;
    }

    protected DigitalInvoiceTransaction.CardType toCardType(PLDigitalInvoiceTransaction.PLCardType pLCardType) {
        if ( pLCardType == null ) {
            return null;
        }

        DigitalInvoiceTransaction.CardType cardType;

        switch ( pLCardType ) {
            case CARD: cardType = DigitalInvoiceTransaction.CardType.CARD;
            break;
            case CASH: cardType = DigitalInvoiceTransaction.CardType.CASH;
            break;
            case CHECK: cardType = DigitalInvoiceTransaction.CardType.CHECK;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLCardType );
        }

        return cardType;
    }

    /**
     * The DTO's getUniqueIdentifier becomes the domain identifier; the inverse mapping in
     * toInternalCategory writes it back as uid.
     */
    protected com.midavo.mobile.aprivapay.common.domain.models.Category toCategory(PLCategory pLCategory) {
        if ( pLCategory == null ) {
            return null;
        }

        String title = null;
        String identifier = null;
        String color = null;

        title = pLCategory.getTitle();
        identifier = pLCategory.getUniqueIdentifier();
        color = pLCategory.getColor();

        com.midavo.mobile.aprivapay.common.domain.models.Category category = new com.midavo.mobile.aprivapay.common.domain.models.Category( title, identifier, color );

        return category;
    }

    /**
     * Copies the five contact fields one to one.
     */
    protected InvoiceDetailsData.RecipientData.ConsumerData toConsumerData(PLInvoiceDetailsData.PLRecipientData.PLConsumerData pLConsumerData) {
        if ( pLConsumerData == null ) {
            return null;
        }

        InvoiceDetailsData.RecipientData.ConsumerData consumerData = new InvoiceDetailsData.RecipientData.ConsumerData();

        consumerData.setFirstName( pLConsumerData.getFirstName() );
        consumerData.setLastName( pLConsumerData.getLastName() );
        consumerData.setBusinessName( pLConsumerData.getBusinessName() );
        consumerData.setPhoneNumber( pLConsumerData.getPhoneNumber() );
        consumerData.setEmail( pLConsumerData.getEmail() );

        return consumerData;
    }

    /**
     * ACTIVE, DELETED and PURGED map by name. A null status stays null, and any other constant
     * throws.
     */
    protected InvoiceDetailsData.RecipientData.ConsumerStatus toConsumerStatus(PLInvoiceDetailsData.PLRecipientData.PLConsumerStatus pLConsumerStatus) {
        if ( pLConsumerStatus == null ) {
            return null;
        }

        InvoiceDetailsData.RecipientData.ConsumerStatus consumerStatus;

        switch ( pLConsumerStatus ) {
            case ACTIVE: consumerStatus = InvoiceDetailsData.RecipientData.ConsumerStatus.ACTIVE;
            break;
            case DELETED: consumerStatus = InvoiceDetailsData.RecipientData.ConsumerStatus.DELETED;
            break;
            case PURGED: consumerStatus = InvoiceDetailsData.RecipientData.ConsumerStatus.PURGED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLConsumerStatus );
        }

        return consumerStatus;
    }

    /**
     * CUSTOMER and BUSINESS map by name. Null stays null, and any other constant throws.
     */
    protected InvoiceDetailsData.RecipientData.ConsumerType toConsumerType(PLInvoiceDetailsData.PLRecipientData.PLConsumerType pLConsumerType) {
        if ( pLConsumerType == null ) {
            return null;
        }

        InvoiceDetailsData.RecipientData.ConsumerType consumerType;

        switch ( pLConsumerType ) {
            case CUSTOMER: consumerType = InvoiceDetailsData.RecipientData.ConsumerType.CUSTOMER;
            break;
            case BUSINESS: consumerType = InvoiceDetailsData.RecipientData.ConsumerType.BUSINESS;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLConsumerType );
        }

        return consumerType;
    }

    protected DigitalInvoice.Status toDigitalInvoiceStatus(PLDigitalInvoice.PLDigitalInvoiceStatus pLDigitalInvoiceStatus) {
        if ( pLDigitalInvoiceStatus == null ) {
            return null;
        }

        DigitalInvoice.Status status;

        switch ( pLDigitalInvoiceStatus ) {
            case PENDING: status = DigitalInvoice.Status.PENDING;
            break;
            case PARTIAL: status = DigitalInvoice.Status.PARTIAL;
            break;
            case PAID: status = DigitalInvoice.Status.PAID;
            break;
            case OVERDUE: status = DigitalInvoice.Status.OVERDUE;
            break;
            case VOIDED: status = DigitalInvoice.Status.VOIDED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLDigitalInvoiceStatus );
        }

        return status;
    }

    /**
     * Keeps list size and order, with the result presized to the input length. A null element maps
     * to a null entry because toDigitalInvoiceTransaction returns null for null. For example, a
     * two-element list whose second entry is null yields [transaction, null].
     */
    protected List<DigitalInvoiceTransaction> toDigitalInvoiceTransactions(List<PLDigitalInvoiceTransaction> list) {
        if ( list == null ) {
            return null;
        }

        List<DigitalInvoiceTransaction> list1 = new ArrayList<DigitalInvoiceTransaction>( list.size() );
        for ( PLDigitalInvoiceTransaction pLDigitalInvoiceTransaction : list ) {
            list1.add( toDigitalInvoiceTransaction( pLDigitalInvoiceTransaction ) );
        }

        return list1;
    }

    /**
     * Latitude, map and longitude are copied as they are.
     */
    protected TransactionData.GeoTagInfo toGeoTagInfo(PLTransactionData.PLGeoTagInfo pLGeoTagInfo) {
        if ( pLGeoTagInfo == null ) {
            return null;
        }

        TransactionData.GeoTagInfo geoTagInfo = new TransactionData.GeoTagInfo();

        geoTagInfo.setLatitude( pLGeoTagInfo.getLatitude() );
        geoTagInfo.setMap( pLGeoTagInfo.getMap() );
        geoTagInfo.setLongitude( pLGeoTagInfo.getLongitude() );

        return geoTagInfo;
    }

    /**
     * Inbound counterpart of toPLInvoiceDeliveryMethod, using the same two constants.
     */
    protected InvoiceDeliveryMethod toInvoiceDeliveryMethod(PLInvoiceDeliveryMethod pLInvoiceDeliveryMethod) {
        if ( pLInvoiceDeliveryMethod == null ) {
            return null;
        }

        InvoiceDeliveryMethod invoiceDeliveryMethod;

        switch ( pLInvoiceDeliveryMethod ) {
            case PHONE: invoiceDeliveryMethod = InvoiceDeliveryMethod.PHONE;
            break;
            case EMAIL: invoiceDeliveryMethod = InvoiceDeliveryMethod.EMAIL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLInvoiceDeliveryMethod );
        }

        return invoiceDeliveryMethod;
    }

    /**
     * Comments, terms, due date and consumer identifier are copied directly. Delivery method and
     * recipient go through their converters, each of which returns null when the DTO part is
     * missing.
     */
    protected InvoiceDetailsData toInvoiceDetailsData(PLInvoiceDetailsData pLInvoiceDetailsData) {
        if ( pLInvoiceDetailsData == null ) {
            return null;
        }

        InvoiceDetailsData invoiceDetailsData = new InvoiceDetailsData();

        invoiceDetailsData.setConsumerUniqueIdentifier( pLInvoiceDetailsData.getConsumerUniqueIdentifier() );
        invoiceDetailsData.setDueDate( pLInvoiceDetailsData.getDueDate() );
        invoiceDetailsData.setDeliveryMethod( toInvoiceDeliveryMethod( pLInvoiceDetailsData.getDeliveryMethod() ) );
        invoiceDetailsData.setRecipientData( toRecipientData( pLInvoiceDetailsData.getRecipientData() ) );
        invoiceDetailsData.setComments( pLInvoiceDetailsData.getComments() );
        invoiceDetailsData.setTerms( pLInvoiceDetailsData.getTerms() );

        return invoiceDetailsData;
    }

    /**
     * Each of the three parts is converted on its own, so an invoice can hold null amounts,
     * transaction data or details when the DTO lacks them. The Invoice itself is still created.
     */
    protected Invoice toInvoice(PLInvoice pLInvoice) {
        if ( pLInvoice == null ) {
            return null;
        }

        Amounts amounts = null;
        TransactionData transactionData = null;
        InvoiceDetailsData invoiceDetailsData = null;

        amounts = toAmounts( pLInvoice.getAmounts() );
        transactionData = toTransactionData( pLInvoice.getTransactionData() );
        invoiceDetailsData = toInvoiceDetailsData( pLInvoice.getInvoiceDetailsData() );

        Invoice invoice = new Invoice( amounts, transactionData, invoiceDetailsData );

        return invoice;
    }

    /**
     * Same shape as toDigitalInvoiceTransactions: null gives null, empty gives empty, and order
     * and size are kept.
     */
    protected List<com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem> toPaymentItems(List<PLPaymentItem> list) {
        if ( list == null ) {
            return null;
        }

        List<com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem> list1 = new ArrayList<com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem>( list.size() );
        for ( PLPaymentItem pLPaymentItem : list ) {
            list1.add( toPaymentItem( pLPaymentItem ) );
        }

        return list1;
    }

    /**
     * Builds a domain payment item. getRefundableQuantity is stored as remainingOriginalQuantity,
     * and the surcharge and item discount rates are passed as the constructor's surchargeAmount
     * and itemDiscountAmount.
     */
    protected com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem toPaymentItem(PLPaymentItem pLPaymentItem) {
        if ( pLPaymentItem == null ) {
            return null;
        }

        // Missing surcharge and discount amounts default to zero with a scale of 6
        BigDecimal defaultSurchargeAmount = new BigDecimal( BigInteger.ZERO, 6 );
        BigDecimal defaultItemDiscountAmount = new BigDecimal( BigInteger.ZERO, 6 );

        String title = null;
        String description = null;
        Money grossAmount = null;
        int quantity = 0;
        String identifier = null;
        String uom = null;
        List<SalesTaxRateInfo> salesTaxRateInfos = null;
        BigDecimal taxRate = null;
        Integer originalQuantity = null;
        Integer remainingOriginalQuantity = null;
        com.midavo.mobile.aprivapay.common.domain.models.Category category = null;
        com.midavo.mobile.aprivapay.common.domain.models.transaction.StoredValueData storedValueData = null;
        Boolean hasInventoryQuantityTracking = null;
        BigDecimal surchargeAmount = null;
        BigDecimal itemDiscountAmount = null;
        String upc = null;

        title = pLPaymentItem.getTitle();
        description = pLPaymentItem.getDescription();
        grossAmount = pLPaymentItem.getAmount();
        // The DTO quantity is narrowed to int by this cast before it reaches the domain
        // constructor.
        quantity = (int) pLPaymentItem.getQuantity();
        identifier = pLPaymentItem.getUid();
        uom = pLPaymentItem.getUom();
        // Item-level tax information comes from the DTO's getItemTaxInformation and maps to a list
        // of domain tax rates, keeping order and null entries.
        salesTaxRateInfos = toSalesTaxRateInfos( pLPaymentItem.getItemTaxInformation() );
        taxRate = pLPaymentItem.getTaxRate();
        originalQuantity = pLPaymentItem.getOriginalQuantity();
        remainingOriginalQuantity = pLPaymentItem.getRefundableQuantity();
        category = toCategory( pLPaymentItem.getCategoryInfo() );
        storedValueData = toStoredValueData( pLPaymentItem.getStoredValueData() );
        hasInventoryQuantityTracking = pLPaymentItem.getHasInventoryQuantityTracking();
        // A missing rate becomes 0.000000. compareTo treats that as equal to BigDecimal.ZERO, but
        // equals does not, because BigDecimal.equals also compares scale (6 versus 0). A rate that
        // is present is passed through with its own scale.
        surchargeAmount = pLPaymentItem.getSurchargeRate() != null ? pLPaymentItem.getSurchargeRate() : defaultSurchargeAmount;
        itemDiscountAmount = pLPaymentItem.getItemDiscountRate() != null ? pLPaymentItem.getItemDiscountRate() : defaultItemDiscountAmount;
        upc = pLPaymentItem.getUpc();

        // Argument order follows the domain constructor, which differs from the order the fields
        // were read in; check it against PaymentItem when adding a field.
        com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem paymentItem = new com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem( title, description, grossAmount, quantity, identifier, uom, salesTaxRateInfos, taxRate, originalQuantity, remainingOriginalQuantity, category, storedValueData, hasInventoryQuantityTracking, surchargeAmount, itemDiscountAmount, upc );

        return paymentItem;
    }

    /**
     * Null gives null, and each element goes through toSalesTaxRateInfo, so a null element stays a
     * null entry. Used both per payment item and for transaction-level tax rates.
     */
    protected List<SalesTaxRateInfo> toSalesTaxRateInfos(List<PLSalesTaxRateInfo> list) {
        if ( list == null ) {
            return null;
        }

        List<SalesTaxRateInfo> list1 = new ArrayList<SalesTaxRateInfo>( list.size() );
        for ( PLSalesTaxRateInfo pLSalesTaxRateInfo : list ) {
            list1.add( toSalesTaxRateInfo( pLSalesTaxRateInfo ) );
        }

        return list1;
    }

    /**
     * The three parts are converted separately, and a null part leaves that field null on the
     * recipient.
     */
    protected InvoiceDetailsData.RecipientData toRecipientData(PLInvoiceDetailsData.PLRecipientData pLRecipientData) {
        if ( pLRecipientData == null ) {
            return null;
        }

        InvoiceDetailsData.RecipientData recipientData = new InvoiceDetailsData.RecipientData();

        recipientData.setConsumerType( toConsumerType( pLRecipientData.getConsumerType() ) );
        recipientData.setConsumerStatus( toConsumerStatus( pLRecipientData.getConsumerStatus() ) );
        recipientData.setConsumerData( toConsumerData( pLRecipientData.getConsumerData() ) );

        return recipientData;
    }

    /**
     * Only the entry method is copied.
     */
    protected com.midavo.mobile.aprivapay.common.domain.models.transaction.StoredValueData toStoredValueData(PLStoredValueData pLStoredValueData) {
        if ( pLStoredValueData == null ) {
            return null;
        }

        com.midavo.mobile.aprivapay.common.domain.models.transaction.StoredValueData storedValueData = new com.midavo.mobile.aprivapay.common.domain.models.transaction.StoredValueData();

        storedValueData.setEntryMethod( pLStoredValueData.getEntryMethod() );

        return storedValueData;
    }

    /**
     * Builds domain transaction data from the DTO, renaming as it goes: getUid becomes uuid,
     * getItems becomes paymentItems, getTimestamp becomes requestDate, getTimeZoneOffset becomes
     * deviceTimeZoneOffsetString, and getTaxRateInformation becomes taxRateInfos.
     */
    protected TransactionData toTransactionData(PLTransactionData pLTransactionData) {
        if ( pLTransactionData == null ) {
            return null;
        }

        // A missing surcharge flat amount defaults to zero in the environment's currency
        Money defaultSurchargeFlatAmount = Money.zero( MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit() );

        UUID uuid = null;
        List<com.midavo.mobile.aprivapay.common.domain.models.transaction.PaymentItem> paymentItems = null;
        List<SalesTaxRateInfo> taxRateInfos = null;
        String digitalInvoiceId = null;
        Date requestDate = null;
        String deviceTimeZoneOffsetString = null;
        String deviceTimeZoneAbbreviation = null;
        Money totalAmount = null;
        String description = null;
        String checkNumber = null;
        String invoiceNumber = null;
        TransactionData.GeoTagInfo geoTagInfo = null;
        String multiTenderSalePreviousTransactionDbId = null;
        Money surchargeFlatAmount = null;
        SaveWithCashCalculationType saveWithCashCalculationType = null;

        uuid = pLTransactionData.getUid();
        // Payment items and transaction-level tax rates each keep their order and size, and a null
        // list in the DTO stays null.
        paymentItems = toPaymentItems( pLTransactionData.getItems() );
        taxRateInfos = toSalesTaxRateInfos( pLTransactionData.getTaxRateInformation() );
        digitalInvoiceId = pLTransactionData.getDigitalInvoiceId();
        requestDate = pLTransactionData.getTimestamp();
        deviceTimeZoneOffsetString = pLTransactionData.getTimeZoneOffset();
        deviceTimeZoneAbbreviation = pLTransactionData.getDeviceTimeZoneAbbreviation();
        totalAmount = pLTransactionData.getTotalAmount();
        description = pLTransactionData.getDescription();
        checkNumber = pLTransactionData.getCheckNumber();
        invoiceNumber = pLTransactionData.getInvoiceNumber();
        geoTagInfo = toGeoTagInfo( pLTransactionData.getGeoTagInfo() );
        multiTenderSalePreviousTransactionDbId = pLTransactionData.getMultiTenderSalePreviousTransactionDbId();
        // The zero default uses the environment's currency, not the currency of totalAmount.
        surchargeFlatAmount = pLTransactionData.getSurchargeFlatAmount() != null ? pLTransactionData.getSurchargeFlatAmount() : defaultSurchargeFlatAmount;
        saveWithCashCalculationType = toSaveWithCashCalculationType( pLTransactionData.getSaveWithCashCalculationType() );

        // The constructor takes digitalInvoiceId before uuid and places paymentItems after
        // checkNumber. This order follows TransactionData, not the order of the reads above.
        TransactionData transactionData = new TransactionData( digitalInvoiceId, uuid, requestDate, deviceTimeZoneOffsetString, deviceTimeZoneAbbreviation, totalAmount, description, checkNumber, paymentItems, invoiceNumber, geoTagInfo, taxRateInfos, multiTenderSalePreviousTransactionDbId, surchargeFlatAmount, saveWithCashCalculationType );

        return transactionData;
    }
}
