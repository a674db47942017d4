package com.pax.poslink.fullIntegration;

import java.nio.charset.StandardCharsets;
import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the POSLink full-integration base (the library is not served). The terminal's
 * payment application is another program, not on this machine; these classes play it. The
 * terminal reads the chip card a test presents (InputAccount.presentCard), and computes the card's data
 * (amount, currency, unpredictable number, cryptogram) from what the app sent.
 */
public abstract class FullIntegrationBase {

    /** Told whether the step just run on the terminal worked. */
    public interface CurrentStepCallback {
        void onFail(String code, String message);

        void onSuccess();
    }

    /** Terminal steps run one after another, off the caller's thread. */
    static final ExecutorService TERMINAL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pax-terminal");
        thread.setDaemon(true);
        return thread;
    });

    static final String PAN = "4761739001010119";
    static final String EXPIRY = "3012";
    static final String CARDHOLDER = "STANDIN/CARD";
    static final String AID = "A0000000031010";
    static final String KSN = "FFFF9876543210E00001";

    private static int transactionCounter;

    /** Twelve-digit amount in minor units, as tag 9F02 holds it. */
    static String amountBcd(String minorUnits) {
        long value;
        try {
            value = minorUnits == null || minorUnits.isEmpty() ? 0 : Long.parseLong(minorUnits.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return String.format(Locale.ROOT, "%012d", value);
    }

    /** ISO 4217 numeric code of a currency given by letters ("USD") or digits, as four digits. */
    static String currencyNumeric(String currency) {
        if (currency == null || currency.isEmpty()) {
            return "0840";
        }
        if (currency.matches("\\d+")) {
            return String.format(Locale.ROOT, "%04d", Integer.parseInt(currency));
        }
        try {
            return String.format(Locale.ROOT, "%04d", Currency.getInstance(currency.toUpperCase(Locale.ROOT)).getNumericCode());
        } catch (IllegalArgumentException e) {
            return "0840";
        }
    }

    static String tlv(String tag, String valueHex) {
        return tag + String.format(Locale.ROOT, "%02X", valueHex.length() / 2) + valueHex;
    }

    static String ascii(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            hex.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The chip data of one read: an ARQC (9F27 = 80) over the amount, currency, unpredictable
     * number and transaction counter.
     */
    static synchronized String chipData(String amountMinorUnits, String currency) {
        transactionCounter++;
        String amount = amountBcd(amountMinorUnits);
        String currencyCode = currencyNumeric(currency);
        String atc = String.format(Locale.ROOT, "%04X", transactionCounter & 0xFFFF);
        String unpredictable = String.format(Locale.ROOT, "%08X", (amount + atc + System.nanoTime()).hashCode());
        String cryptogram = String.format(Locale.ROOT, "%08X%08X", (amount + currencyCode).hashCode(),
                (unpredictable + atc).hashCode());
        String date = new java.text.SimpleDateFormat("yyMMdd", Locale.ROOT).format(new java.util.Date());
        return tlv("4F", AID) + tlv("50", ascii("VISA CREDIT")) + tlv("57", PAN + "D" + EXPIRY + "201000000000F")
                + tlv("5A", PAN) + tlv("5F20", ascii(CARDHOLDER)) + tlv("5F24", EXPIRY + "31") + tlv("5F34", "01")
                + tlv("5F2A", currencyCode) + tlv("82", "1800") + tlv("84", AID) + tlv("95", "0000000000")
                + tlv("9A", date) + tlv("9B", "E800") + tlv("9C", "00") + tlv("9F02", amount) + tlv("9F03", "000000000000")
                + tlv("9F06", AID) + tlv("9F10", "06010A03A00000") + tlv("9F1A", "0840") + tlv("9F26", cryptogram)
                + tlv("9F27", "80") + tlv("9F33", "E0F8C8") + tlv("9F34", "1E0300") + tlv("9F35", "22")
                + tlv("9F36", atc) + tlv("9F37", unpredictable) + tlv("9F39", "05");
    }
}
