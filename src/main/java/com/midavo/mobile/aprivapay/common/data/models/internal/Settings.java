/*
 * Gson model of the settings payload. The top-level Settings holds one SharedSettings block, a
 * list of platform key/value pairs, a modified date and an admin-controlled flag. SharedSettings
 * groups the tax, tip, receipt, surcharge and cash-discount blocks plus the invoice-number switch.
 * Each nested block is a static class that Gson fills from the serialized names. The receipt and
 * tax blocks also reshape their data on the way out: they flatten recipients into fixed-size
 * arrays and normalise tax rates to six decimals.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class Settings {
    /**
     * Stays null until a payload or setSharedSettings supplies it, so callers must null-check
     * before reading tax, tip or receipt settings.
     */
    @SerializedName("SharedSettings")
    @Expose
    SharedSettings sharedSettings = null;

    /**
     * Starts as an empty list, but Gson or setPlatformSettings can replace it, and either can
     * leave it null.
     */
    @SerializedName("PlatformSettings")
    @Expose
    private ArrayList<PlatformSetting> platformSettings = new ArrayList<>();

    @SerializedName("ModifiedDate")
    @Expose
    private Date modifiedDate;

    @SerializedName("IsAdminControlled")
    @Expose
    private boolean isAdminControlled;

    public boolean isAdminControlled() {
        return isAdminControlled;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public ArrayList<PlatformSetting> getPlatformSettings() {
        return platformSettings;
    }

    public SharedSettings getSharedSettings() {
        return sharedSettings;
    }

    public void setAdminControlled(boolean adminControlled) {
        isAdminControlled = adminControlled;
    }

    public void setPlatformSettings(ArrayList<PlatformSetting> platformSettings) {
        this.platformSettings = platformSettings;
    }

    public void setSharedSettings(SharedSettings sharedSettings) {
        this.sharedSettings = sharedSettings;
    }

    /**
     * Free-form name/value pair: both parts are kept as strings, with no typing or validation.
     */
    public static class PlatformSetting extends GsonObjectInterface {
        @SerializedName("Setting")
        @Expose
        private String setting;

        @SerializedName("Value")
        @Expose
        private String value;

        public PlatformSetting(String setting, String value) {
            this.setting = setting;
            this.value = value;
        }

        public String getSetting() {
            return setting;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Each block field is public and may be null when the payload omits it; the getters return the
     * field without a default.
     */
    public static class SharedSettings extends GsonObjectInterface {
        @SerializedName("SettingTax")
        @Expose
        public TaxSettings taxSettings;

        @SerializedName("SettingTips")
        @Expose
        public TipSettings tipSettings;

        @SerializedName("SettingReceipts")
        @Expose
        public ReceiptRecipientSettings receiptSettings;

        @SerializedName("SettingSurcharge")
        @Expose
        public SurchargeSettings surchargeSettings;

        @SerializedName("SettingCashDiscount")
        @Expose
        public CashDiscountSettings cashDiscountSettings;

        /**
         * Defaults to false when the payload omits the key, provided Gson runs the field
         * initializer.
         */
        @SerializedName("InvoiceNumbersEnabled")
        @Expose
        public boolean invoiceNumbersEnabled = false;

        public boolean isInvoiceNumbersEnabled() {
            return invoiceNumbersEnabled;
        }

        public void setInvoiceNumbersEnabled(boolean invoiceNumbersEnabled) {
            this.invoiceNumbersEnabled = invoiceNumbersEnabled;
        }

        public void setReceiptSettings(ReceiptRecipientSettings receiptSettings) {
            this.receiptSettings = receiptSettings;
        }

        public void setTaxSettings(TaxSettings taxSettings) {
            this.taxSettings = taxSettings;
        }

        public void setTipSettings(TipSettings tipSettings) {
            this.tipSettings = tipSettings;
        }

        public CashDiscountSettings getCashDiscountSettings() {
            return cashDiscountSettings;
        }

        public ReceiptRecipientSettings getReceiptSettings() {
            return receiptSettings;
        }

        public SurchargeSettings getSurchargeSettings() {
            return surchargeSettings;
        }

        public TaxSettings getTaxSettings() {
            return taxSettings;
        }

        public TipSettings getTipSettings() {
            return tipSettings;
        }
    }

    /**
     * Holds the configured tax rates. The no-arg constructor leaves the list null until Gson or
     * setTaxValues fills it.
     */
    public static class TaxSettings extends GsonObjectInterface {
        @SerializedName("TaxValues")
        @Expose
        ArrayList<TaxValues> taxValues;

        /**
         * Takes a raw ArrayList, so the element type is not checked when the list is stored.
         */
        public TaxSettings(ArrayList taxValues) {
            this.taxValues = taxValues;
        }

        public TaxSettings() {
        }

        public ArrayList<TaxValues> getTaxValues() {
            return taxValues;
        }

        public void setTaxValues(ArrayList<TaxValues> taxValues) {
            this.taxValues = taxValues;
        }
    }

    /**
     * Three independent flags. The class never enforces a link between enabled and the smart or
     * restaurant tip modes.
     */
    public static class TipSettings extends GsonObjectInterface {
        @SerializedName("Enabled")
        @Expose
        boolean enabled;
        @SerializedName("SmartTips")
        @Expose
        boolean smartTips;
        @SerializedName("RestaurantTips")
        @Expose
        boolean restaurantTips;

        public void setRestaurantTips(boolean restaurantTips) {
            this.restaurantTips = restaurantTips;
        }

        public void setSmartTips(boolean smartTips) {
            this.smartTips = smartTips;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isRestaurantTips() {
            return restaurantTips;
        }

        public boolean isSmartTips() {
            return smartTips;
        }
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Recipient lists are read from the payload. The getters below flatten them into arrays of
     * exactly three slots.
     */
    public static class ReceiptRecipientSettings extends GsonObjectInterface {
        @SerializedName("EmailAddresses")
        @Expose
        private ArrayList<EmailInfo> emails;
        @SerializedName("SmsPhoneNumbers")
        @Expose
        private ArrayList<PhoneNumberInfo> phoneNumbers;
        @SerializedName("Enabled")
        @Expose
        boolean enabled;

        /**
         * Copies each address into a three-slot array. With two addresses, slot 2 stays null. A
         * fourth address throws ArrayIndexOutOfBoundsException, and a null list throws
         * NullPointerException.
         */
        public String[] getEmailAddresses() {
            final String[] result = new String[3];
            for (int x = 0; x < emails.size(); x++) {
                result[x] = emails.get(x).getEmail();
            }
            return result;
        }

        /**
         * Same three-slot layout as getEmailAddresses. Unused slots are null, more than three
         * numbers overflow the array, and a null list throws.
         */
        public String[] getPhoneNumbers() {
            final String[] result = new String[3];
            for (int x = 0; x < phoneNumbers.size(); x++) {
                result[x] = phoneNumbers.get(x).getPhoneNumber();
            }
            return result;
        }

        public void setEmails(ArrayList emails) {
            this.emails = emails;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPhoneNumbers(ArrayList phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }
    }

    /**
     * Single tax rate entry. The enabled and quick-item flags are boxed Booleans, so they can be
     * null after deserialization.
     */
    public static class TaxValues extends GsonObjectInterface {
        @SerializedName("TaxName")
        @Expose
        String taxRateName;
        @SerializedName("TaxRate")
        @Expose
        BigDecimal taxRate;
        @SerializedName("TaxEnabled")
        @Expose
        Boolean taxEnabled;
        @SerializedName("ApplyToQuickItems")
        @Expose
        Boolean applyToQuickItems;
        @SerializedName("UniqueIdentifier")
        @Expose
        String uuid;

        public TaxValues(String taxRateName, BigDecimal taxRate, Boolean taxEnabled, Boolean applyToQuickItems, String uuid) {
            this.taxRateName = taxRateName;
            this.taxRate = taxRate;
            this.taxEnabled = taxEnabled;
            this.applyToQuickItems = applyToQuickItems;
            this.uuid = uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Normalises the rate to scale 6 with HALF_UP and stores the result back, so later calls
         * skip the rescale. For example, 0.0825 becomes 0.082500 and 0.12345675 becomes 0.123457.
         * A null rate is returned as null.
         */
        public BigDecimal getTaxRate() {
            if (taxRate != null && taxRate.scale() != 6) {
                taxRate = taxRate.setScale(6, RoundingMode.HALF_UP);
            }
            return taxRate;
        }

        public String getTaxRateName() {
            return taxRateName;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Unboxes the Boolean field, so a missing ApplyToQuickItems value throws
         * NullPointerException here.
         */
        public boolean isApplyToQuickItems() {
            return applyToQuickItems;
        }

        /**
         * Unboxing as above: a null TaxEnabled throws instead of reading as false.
         */
        public boolean isTaxEnabled() {
            return taxEnabled;
        }
    }
}
