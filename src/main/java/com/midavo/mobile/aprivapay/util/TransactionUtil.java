/*
 * Fills in details of a Transaction from the user's saved settings and from the device: extra
 * email and SMS receipt recipients and the last known location. It also checks whether a gift card
 * paid part of the transaction. The two add methods return whether they changed the transaction.
 */
package com.midavo.mobile.aprivapay.util;

import android.location.Location;
import android.text.TextUtils;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.Payment;
import com.midavo.mobile.aprivapay.common.data.models.Transaction;
import com.midavo.mobile.aprivapay.data.User;

import java.util.List;

public class TransactionUtil {

    public static boolean addUserContacts(Transaction transaction) {
        boolean result = false;

        // Adds to the list returned by the getter in place, so that list must accept add, and then
        // sets it back.
        List<String> recipients = transaction.getEmailRecipients();
        String[] fields = new String[]{
                User.getEmailReceipt1(),
                User.getEmailReceipt2(),
                User.getCloudEmailReceipt3(),
        };
        for (String s : fields) {
            // Skips empty entries, addresses already present by exact case-sensitive match
            // (including one just added from an earlier field), and any that TextUtil.isValidEmail
            // rejects.
            if (!TextUtils.isEmpty(s) && !recipients.contains(s) && TextUtil.isValidEmail(s)) {
                recipients.add(s);
                result = true;
            }
        }
        transaction.setEmailRecipients(recipients);

        recipients = transaction.getSmsRecipients();
        fields = new String[]{
                User.getSmsReceipt1(),
                User.getSmsReceipt2(),
                User.getSmsReceipt3(),
        };
        for (String s : fields) {
            // SMS entries pass only the empty and duplicate checks; their format is not checked.
            if (!TextUtils.isEmpty(s) && !recipients.contains(s)) {
                recipients.add(s);
                result = true;
            }
        }
        transaction.setSmsRecipients(recipients);

        return result;
    }


    /**
     * Sets the location only when geotagging is on and a last location is known; otherwise the
     * transaction is left as it was and false is returned.
     */
    public static boolean attachLocation(Transaction transaction) {
        boolean result = false;
        if (User.isGeotaggingEnabled()) {
            Location location = Application.instance.getLastLocation();
            if (location != null) {
                // Latitude and longitude are narrowed from double to float for setLocation.
                float alat = (float) location.getLatitude();
                float alon = (float) location.getLongitude();
                transaction.setLocation(alat, alon);
                result = true;
            }
        }
        return result;

    }

    public static boolean hasGiftCardPayment(Transaction transaction) {
        for (Payment payment : transaction.getPayments()) {
            if (payment instanceof GiftCardPayment)
                return true;
        }
        return false;
    }

    /**
     * True when the tip of the transaction can't be adjusted: a gift card paid part of it.
     */
    public static boolean isTipAdjustBlocked(Transaction transaction) {
        // A null transaction also counts as blocked, and the short-circuit keeps null from
        // reaching hasGiftCardPayment.
        return transaction == null || hasGiftCardPayment(transaction);
    }

}// end of TransactionUtil
