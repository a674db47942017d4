/*
 * Answers brand- and flavor-dependent questions for the rest of the app through static methods.
 * Feature switches, limits and labels are read from flavor resources through Application.instance
 * on every call, so that instance must be set before any of them runs. Brand and country start
 * from getBrand(); getCountry() maps the brand to a country code, and the locale checks, localized
 * resource lookup and getRegionFormat() all build on that code. Several methods are aliases for
 * another, such as getProcessorName() for getTestProcessorName() and getBrandedResId() for
 * getLocalizedStringId().
 */
package com.midavo.mobile.aprivapay.util;

import android.content.res.Resources;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapayplus.R;

import java.util.Locale;

/**
 * This class is used to provide a modular interface to operations which
 * are dependent on the app brand
 */
public class BrandUtil {


    public static boolean isMobilePayBrand() {
        // getBrand() is fixed to MIDAVO_PAY_PLUS, so as the code stands this returns false.
        return getBrand() == Brand.GLOBAL_CANADA || getBrand() == Brand.GLOBAL_PAYMENTS_MOBILE_PAY
                || getBrand() == Brand.HEARTLAND_MOBILE_PAY;
    }

    /**
     * The flag is read from Resources again on each call rather than cached; a null
     * Application.instance makes the call throw NullPointerException.
     */
    public static boolean isInteracSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_supportsInterac);
    }

    public static boolean isMidRequiredOnReceipt(){
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isMIDRequiredOnReceipt);
    }
    public static boolean isCanadaLocale() {
        return Locale.CANADA.getCountry().equals(getCountry());
    }

    public static boolean isMexicoLocale() {
        return "MX".equals(getCountry());
    }

    public static boolean isUkLocale() {
        return Locale.UK.getCountry().equals(getCountry());
    }

    public static boolean isTaxSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isTaxSupported);
    }

    public static boolean isVatTax() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isTaxVAT);
    }

    public static boolean isTermsMandatory() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isTermsMandatory);
    }

    public static boolean isTermsSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isTermsSupported);
    }

    /**
     * Whether the flavor enables the web link tip report
     */
    public static boolean isWebLinkTipReportSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isWebLinkTipReportSupported);
    }

    /**
     * Only GLOBAL_CANADA gets a format string with the customer service phone from User filled in;
     * every other brand gets a string resource with no arguments.
     */
    public static String getNoReaderConfigurationMessage() {
        if (BrandUtil.getBrand() == Brand.GLOBAL_CANADA)
            return Application.instance.getResources().getString(
                    R.string.miuraNoConfigurationAvailableMessage, User.getCustomerServicePhone());
        else
            return Application.instance.getResources().getString(
                    R.string.No_configuration_is_available_for_card_reader_PERIOD_Please_choose_another_reader_in_settings_PERIOD);
    }

    /**
     * A null sale needs no CVV. Otherwise three conditions must all hold: the first payment is a
     * ManualCardPayment, its card is not present, and the flavor requires CVV/AVS for
     * card-not-present. The instanceof test runs first, so the cast cannot fail, and the resource
     * flag is read only when both payment checks pass.
     */
    public static boolean isManualPaymentCvvRequired(Sale sale) {
        if (sale == null)
            return false;

        return sale.getFirstPayment() instanceof ManualCardPayment &&
                !((ManualCardPayment)sale.getFirstPayment()).isCardPresent() &&
                isCvvAvsForCnpRequired();
    }

    /**
     * Every brand this class can distinguish. getCountry() gives each one a country code, and
     * UNKNOWN reaches its default branch.
     */
    public enum Brand {
        AGILE_FINANCIAL,
        MIDAVO_PAY_PLUS,
        FIST_STEP,
        GLOBAL_PAYMENTS_MOBILE_PAY,
        PAYSAFE_MOBILE_PAY,
        HEARTLAND_MOBILE_PAY,
        GLOBAL_CANADA,
        GLOBAL_UK,
        HSBC_MEXICO,
        UNKNOWN

    }

    /** The brand and its country, for callers that read them as values. */
    public static final Brand brand = getBrand();

    /**
     * Set once when the class loads. getBrand() returns a constant, so this always equals what
     * getCountry() returns later.
     */
    public static final String country = getCountry();

    /**
     * Changing this constant switches the brand checks, getCountry() and the brand and country
     * fields together.
     */
    public static Brand getBrand() {
        return Brand.MIDAVO_PAY_PLUS;
    }

    /** Whether refunds are offered on settled transactions too. */
    public static boolean allowsSettledRefunds() {
        return false;
    }

    public static boolean isUsLocale() {
        return Locale.US.getCountry().equals(getCountry());
    }

    /** Mexican state codes run to three letters; elsewhere they have two. */
    public static boolean hasThreeLetterStates() {
        return isMexicoLocale();
    }

    public static int getBrandedResId(int stringKeyResourceId) {
        return getLocalizedStringId(stringKeyResourceId);
    }

    public static String getTaxResString() {
        return getTaxLabel();
    }

    public static String getProcessorName() {
        return getTestProcessorName();
    }

    public static boolean isCommercialCardEnabled() {
        return isCommercialCardSupported();
    }

    public static boolean supportsDeviceCardEntry() {
        return isCardPresentSupported(Application.instance.getResources());
    }

    public static String getCompanyName() {
        return Application.instance.getResources().getString(R.string.FLAVOR_app_company_name);
    }

    /**
     * Uses the brand's country code as a suffix. For "US", the key R.string.Tax is looked up under
     * its full resource name with "_US" appended, and the plain Tax id comes back when no such
     * variant exists.
     */
    public static int getLocalizedStringId(int stringKeyResourceId) {
        String country = BrandUtil.getCountry();
        return resolveLocalizedResourceId(country, "string", stringKeyResourceId);
    }

    /**
     * Turns a digit count into a power of ten: a count of 5 gives Math.pow(10, 4) = 10000. A count
     * of 0 gives 0.1, which the int cast truncates to 0, and results above Integer.MAX_VALUE are
     * clamped to that value by the cast.
     */
    public static int getMaxGiftAmountLimit() {
        Resources resources = Application.instance.getResources();
        final int maxDigits = resources.getInteger(R.integer.FLAVOR_maximumGiftAmountInDigits);
        return (int) Math.pow(10, maxDigits - 1);
    }

    /**
     * Same digit-count rule as getMaxGiftAmountLimit(), read from the transaction amount resource
     * instead.
     */
    public static int getMaxTransactionAmountLimit() {
        Resources resources = Application.instance.getResources();
        final int maxDigits = resources.getInteger(R.integer.FLAVOR_maximumTransactionAmountInDigits);
        return (int) Math.pow(10, maxDigits - 1);
    }

    /** Base of the highest Interac amount: User.maxInteracLimit is this times ten, less one minor unit. */
    public static int getMaxInteracLimitBase() {
        return Application.instance.getResources().getInteger(R.integer.FLAVOR_maxInteracLimitBase);
    }

    public static int getMinInteracLimitBase() {
        return Application.instance.getResources().getInteger(R.integer.FLAVOR_minInteracLimitBase);
    }

    public static String getReaderTipMenuTitle() {
        return Application.instance.getResources().getString(R.string.FLAVOR_readerTipMenuTitle);
    }

    public static String getReaderTipOtherOption() {
        return Application.instance.getResources().getString(R.string.FLAVOR_readerTipOtherOption);
    }

    /** Whether receipts print the invoice's fee and tax table. */
    public static boolean printsInvoiceFields() {
        return true;
    }

    /** Whether receipt lines with a zero amount are left out. */
    public static boolean hidesZeroAmounts() {
        return true;
    }

    /** The region whose formats phone numbers and postal codes follow: the brand's country. */
    public static String getRegionFormat() {
        return getCountry();
    }

    /**
     * Returns the uppercase ISO Code country,
     * depending on the current brand
     */
    public static String getCountry() {
        // Most brands share "US". Only GLOBAL_CANADA ("CA") and GLOBAL_UK ("GB") differ, matching
        // Locale.CANADA and Locale.UK, which isCanadaLocale() and isUkLocale() compare against.
        switch (BrandUtil.getBrand()) {
            case AGILE_FINANCIAL:
            case GLOBAL_PAYMENTS_MOBILE_PAY:
            case HEARTLAND_MOBILE_PAY:
            case PAYSAFE_MOBILE_PAY:
            case HSBC_MEXICO:
                return "US";

            case GLOBAL_CANADA:
                return "CA";

            case GLOBAL_UK:
                return "GB";

            case FIST_STEP:
            case MIDAVO_PAY_PLUS:
            default:
                return "US";
        }
    }

    /**
     * Builds the key's full resource name, appends an underscore and the locale, and asks
     * Util.getResourceId for an id with that name and resource type. A NotFoundException, which
     * getResourceName throws for an unknown id, is swallowed and leaves the id at 0.
     */
    public static int resolveLocalizedResourceId(String locale, String resourceType, int stringKeyResourceId) {
        int localizedResourceId = 0;
        try {
            localizedResourceId = Util.getResourceId(
                    Application.instance.getApplicationContext(),
                    resourceType,
                    Application.instance.getResources().getResourceName(stringKeyResourceId) + "_" + locale);
        }
        catch (Resources.NotFoundException nfe) {/*NOP*/}

        // Zero means no variant was found, so the caller gets the unlocalized id back instead of
        // 0.
        return localizedResourceId != 0
                ? localizedResourceId
                : stringKeyResourceId;
    }

    /**
     * Starts from the plain Tax string and switches to VAT when the flavor marks tax as VAT;
     * getTaxesLabel() applies the same switch to the plural labels.
     */
    public static String getTaxLabel() {
        String label = Application.instance.getString(R.string.Tax);
        if (isVatTax()) {
            label = Application.instance.getString(R.string.VAT);
        }

        return label;
    }

    public static String getTaxesLabel() {
        String label = Application.instance.getString(R.string.Taxes);
        if (isVatTax()) {
            label = Application.instance.getString(R.string.VATs);
        }

        return label;
    }

    public static String getTestProcessorName() {
        return Application.instance.getResources().getString(R.string.FLAVOR_testProcessorName);
    }

    /**
     * A new array is built on each call, so callers may modify it. With the five-percent flag on,
     * FIVE comes before the same four options (TEN to TWENTY_FIVE) that are returned otherwise.
     */
    public static TipCalcUtil.TipPercentage[] getTipPercentages(){
        if (BrandUtil.isFivePercentTipSupported()) {
            return new TipCalcUtil.TipPercentage[]{
                    TipCalcUtil.TipPercentage.FIVE,
                    TipCalcUtil.TipPercentage.TEN,
                    TipCalcUtil.TipPercentage.FIFTEEN,
                    TipCalcUtil.TipPercentage.TWENTY,
                    TipCalcUtil.TipPercentage.TWENTY_FIVE};
        } else {
           return new TipCalcUtil.TipPercentage[]{
                    TipCalcUtil.TipPercentage.TEN,
                    TipCalcUtil.TipPercentage.FIFTEEN,
                    TipCalcUtil.TipPercentage.TWENTY,
                    TipCalcUtil.TipPercentage.TWENTY_FIVE};
        }

    }

    public static boolean isAvsCpRequired() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isAVSCPRequired);
    }

    public static boolean isAlphaNumericInvoiceNumberSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isAlphaNumericDigitalInvoiceNumberSupported);
    }

    public static boolean isAudioDeviceSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isAudioDeviceSupported);
    }

    public static boolean isContactlessMsdSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_c2xSupportsContactlessMsd);
    }

    public static boolean isCvvAvsForCnpRequired() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isCVVAVSForCNPRequired);
    }

    public static boolean isNotHsbcMexicoBrand() {
        // true for all other brands
        return getBrand() != Brand.HSBC_MEXICO;
    }

    /**
     * Unlike most checks here, this one and isCardScanningSupported() use Resources supplied by
     * the caller rather than Application.instance.
     */
    public static boolean isCardPresentSupported(Resources resources) {
        return resources.getBoolean(R.bool.FLAVOR_isCardPresentSupported);
    }

    public static boolean isCardScanningSupported(Resources resources) {
        return resources.getBoolean(R.bool.FLAVOR_isCardScanningSupported);
    }

    public static boolean isChangingToCardLocaleSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isChangingToCardLocaleSupported);
    }

    public static boolean isCommercialCardSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isCommercialCardSupported);
    }

    public static boolean isEulaMandatory() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_mandatory_eula);
    }

    public static boolean isFivePercentTipSupported(){
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isFivePercentTipSupported);
    }

    /**
     * Whether the flavor enables the in-app tip report
     */
    public static boolean isInAppTipReportSupported() {
        return Application.instance.getResources().getBoolean(R.bool.FLAVOR_isInAppTipReportSupported);
    }
}
