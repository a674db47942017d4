/*
 * Static helpers that build field text, strip non-digits, generate UUIDs, check email and SMS
 * addresses, and scale bitmaps to fit a box.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.telephony.PhoneNumberUtils;

import com.midavo.mobile.aprivapay.common.domain.models.Email;

import java.util.List;
import java.util.UUID;

public final class MidavoMobileUtil {

    /**
     * Appends "name=value, ", so appendField(b, "city", "Oslo", true) adds "city=Oslo, ". With
     * nullSafe, null values, empty strings and empty lists are skipped; without it, a null is
     * written as "null". The trailing comma is left for the caller to trim.
     */
    public static void appendField(StringBuilder builder, String name, Object value,
                                   boolean nullSafe) {
        boolean append = true;
        if (nullSafe) {
            if (value == null) { append = false; }
            else if ((value instanceof String) && (((String) value).length() == 0)) {
                append = false;
            }
            else if ((value instanceof List<?>) && (((List<?>) value).size() == 0)) {
                append = false;
            }
        }

        if (append) {
            builder.append(name).append("=").append(value).append(", ");
        }
    }

    /**
     * Removes any non-digit characters from the given sequence, leaving only the numeric
     * (0-9) characters.
     *
     * If the input is non-null, the returned value will never be null.
     */
    public static String digitsOnly(CharSequence input) {
        // For example, "(555) 123-4567" becomes "5551234567".
        return input != null ? input.toString().replaceAll("\\D+", "") : null;
    }

    public static synchronized String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isValidEmail(String email) {
        return new Email(email).isValid();
    }

    public static boolean isValidSmsAddress(String smsAddress) {
        return PhoneNumberUtils.isWellFormedSmsAddress(smsAddress);
    }

    /**
     * Uses the smaller of the two scale factors. A 200x100 bitmap fitted into 100x100 gives ratioX
     * 0.5 and ratioY 1.0, so the ratio is 0.5 and the result is 100x50. The same rule enlarges
     * bitmaps that are smaller than the box.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        //This method will scale a bitmap preserving the aspect ratio so that the full image will fit into the given area.
        if (bitmap == null) return null;

        int origWidth;
        int origHeight;

        origWidth = bitmap.getWidth();
        origHeight = bitmap.getHeight();

        float ratioX = targetWidth / (float) origWidth;
        float ratioY = targetHeight / (float) origHeight;
        float ratio = Math.min(ratioX, ratioY);

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            MidavoMobileLogger.logError("Out of memory in scaleBitmapToFitDesiredSizeKeepAspect");
        } catch (Throwable e) {
            MidavoMobileLogger.logException("scaleBitmapToFitDesiredSizeKeepAspect threw exception", e);
            bitmap = null;
        }

        return bitmap;
    }
}
