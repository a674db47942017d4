/*
 * Builds the payload for one transaction. The constructor takes the id, total, epoch-millisecond
 * timestamp, description and invoice number. It also records the device's time zone offset and
 * abbreviation as of the moment of construction. Setters then attach optional items, tax rate
 * infos, geotag, check number, invoice id, multi-tender link, flat surcharge and calculation type
 * before Gson serializes it.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.money.Money;

/**
 * This is the base model for a single transaction.  This encapsulates all of the
 * user-provided properties for a single transaction.
 */
public class TransactionData extends GsonObjectInterface{

    @Expose
    @SerializedName("TotalAmount")
    private Money totalAmount;
    @Expose
    @SerializedName("UniqueIdentifier")
    private String uid = "";
    @Expose
    @SerializedName("TimeStamp")
    private Date timestamp = null;
    @Expose
    @SerializedName("DeviceTimeZoneOffset")
    private String timeZoneOffset = "";
    @Expose
    @SerializedName("DeviceTimeZoneAbbreviation")
    private String deviceTimeZoneAbbreviation = "";
    /**
     * Item description
     */
    @Expose
    @SerializedName("Description")
    private String description = "Description";
    @Expose
    @SerializedName("CheckNumber")
    private String checkNumber = null;
    @Expose
    @SerializedName("PaymentItems")
    private List<PaymentItem> items = new ArrayList<>();
    @Expose
    @SerializedName("InvoiceNumber")
    private String invoiceNumber = "";
    @Expose
    @SerializedName("GeotagInfo")
    private GeotagInfo geotagInfo = null;
    @Expose
    @SerializedName("DigitalInvoiceId")
    private String digitalInvoiceId = null;
    @Expose
    @SerializedName("SalesTaxRateInfos")
    private List<SalesTaxRateInfo> taxRateInformation = null;
    @SerializedName("MultiTenderSalePreviousTransactionDbId")
    private String multiTenderSalePreviousTransactionDbId = null;
    @SerializedName("SurchargeFlatAmount")
    private Money surchargeFlatAmount = null;
    @SerializedName("SaveWithCashCalculationType")
    private SaveWithCashCalculationType saveWithCashCalculationType =
            SaveWithCashCalculationType.WITHOUT_TAX;

    public TransactionData(String uid, Money totalAmount, long timestamp, String description,
            String invoiceNumber) {
        this.totalAmount = totalAmount;
        this.uid = uid;
        // The timestamp is taken as milliseconds since the epoch.
        this.timestamp = new Date(timestamp);
        // Runs inside the constructor, so the zone fields describe the device at creation time,
        // not necessarily at the given timestamp.
        initDeviceTimeZone();
        this.description = description;
        this.invoiceNumber = invoiceNumber;
    }

    private void initDeviceTimeZone() {
        // SimpleDateFormat uses the default time zone, so this records the current offset of that
        // zone in the given pattern.
        final DateFormat mFormat = new SimpleDateFormat("ZZZZZ");
        this.timeZoneOffset = mFormat.format(new Date());

        TimeZone tz = TimeZone.getDefault();
        // Picks the daylight or standard short name depending on whether daylight time is in
        // effect now.
        this.deviceTimeZoneAbbreviation = tz.getDisplayName(tz.inDaylightTime(new Date()),
                TimeZone.SHORT);
    }

    /**
     * Accepts a raw List, so the PaymentItem element type is not checked when the list is stored.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setMultiTenderSalePreviousTransactionDbId(String multiTenderSalePreviousTransactionDbId) {
        this.multiTenderSalePreviousTransactionDbId = multiTenderSalePreviousTransactionDbId;
    }

    public void setTaxRateInformation(List taxRateInformation) {
        this.taxRateInformation = taxRateInformation;
    }

    public void setSaveWithCashCalculationType(
            SaveWithCashCalculationType saveWithCashCalculationType) {
        this.saveWithCashCalculationType = saveWithCashCalculationType;
    }

    public void setSurchargeFlatAmount(Money surchargeFlatAmount) {
        this.surchargeFlatAmount = surchargeFlatAmount;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public void setDigitalInvoiceId(String digitalInvoiceId) {
        this.digitalInvoiceId = digitalInvoiceId;
    }

    public void setGeotagInfo(GeotagInfo geotagInfo) {
        this.geotagInfo = geotagInfo;
    }
}
