package com.midavo.mobile.aprivapay.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.res.ResourcesCompat;

import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.widgets.CustomTypefaceSpan;
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText;
import com.midavo.mobile.aprivapay.widgets.TypefaceCache;
import com.midavo.mobile.aprivapayplus.R;

import java.util.regex.Pattern;

public class TextUtil {
    public static final Pattern nonDigitPattern = Pattern.compile("[^0-9]");
    public static final Pattern leadingZerosPattern = Pattern.compile("^0+");

    /**
     * @param s the string to normalize.
     * @return Returns a normalized version of the passed-in String with dashes, spaces, other non-digit chars
     * and leading zeros removed, or the input itself if it is null or empty.
     */
    public static String normalizeNumber(String s) {
        // Example: "(012) 3-4" becomes "01234", then "1234".
        if (TextUtils.isEmpty(s)) return s;
        return stripLeadingZeros(nonDigitPattern.matcher(s).replaceAll(""));
    }

    public static SpannableString highlightResource(Resources resources, int templateResourceId, int highlightResourceId) {
        String text = resources.getString(templateResourceId);
        String highlight = resources.getString(highlightResourceId);
        return highlightSubstring(resources, text, highlight);
    }

    public static SpannableString highlightSubstring(Resources resources, String text, String highlight) {
        int start = text.indexOf(highlight);
        int end = highlight.length() + start;
        // When the highlight isn't found, the whole text is highlighted instead.
        if (start < 0 || end > text.length()) {
            start = 0;
            end = text.length();
        }

        SpannableString spannableString = new SpannableString(text);
        int colorRes = R.color.theme_primary;
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(resources, colorRes, null)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * @param editable the Editable to check.
     * @return Returns true if the text of the passed-in Editable is a valid email.
     */
    public static boolean isValidEmailEditable(Editable editable) {
        return isValidEmail(editable.toString());
    }

    public static boolean isValidEmail(String email) {
        return new Email(email).isValid();
    }

    /**
     * Takes in a String and replaces all but the last N count of characters with an ASCII asterisk
     * '*' (<code>0x2A</code>). If N is greater than the length of the input, every character is
     * replaced. Returns the input unchanged if it is null or empty or if N is less than 1.
     *
     * @param originalString     String input.
     * @param numCharsNotToHide  Represents the last set of characters in the input that will
     *                           not be replaced with an asterisk.
     * @return A String whose size is equal to that of the input where one or more of the
     * characters may be replaced with an asterisk.
     */
    public static String maskAllButLast(String originalString, int numCharsNotToHide) {
        String ret = originalString;

        if (!TextUtils.isEmpty(originalString) && numCharsNotToHide >= 1) {
            int stringLength = originalString.length();

            if (numCharsNotToHide > stringLength) {
                // Example: "123" with 5 gives "***".
                ret = originalString.replaceAll(".", "*");
            } else {
                //  Should produce 0 or greater
                int stringLengthDiff = stringLength - numCharsNotToHide;

                // Example: "123456" with 4 gives "**3456".
                String visiblePart = originalString.substring(stringLengthDiff);
                String maskedPart = originalString.substring(0, stringLengthDiff);

                ret = maskedPart.replaceAll(".", "*") + visiblePart;
            }
        }

        return ret;
    }

    /**
     * Masks the email address.
     * I.e. for email@example.com would return em**l@example.com
     *
     * @param email address to be masked.
     * @return masked email address or empty string
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            Logger.error("TextUtil", "Cannot mask email address or null value or empty");
            return "";
        }
        // Invalid addresses are only logged; masking still proceeds.
        if (!TextUtil.isValidEmail(email)) {
            Logger.error("TextUtil", "Email address is not valid");
        }

        String[] emailParts = email.split("@");
        String userName = emailParts[0];
        String domainName = emailParts.length > 1 ? emailParts[1] : "";

        StringBuilder userNameBuilder = new StringBuilder(userName);

        // Names of one or two chars stay unmasked. Three chars mask the middle, so "abc" gives
        // "a*c".
        if (userName.length() == 3) {
            int userNameMiddleIndex = 1;
            userNameBuilder.setCharAt(userNameMiddleIndex, '*');
        } else if (userName.length() > 3) {
            // Keep the first two and the last character visible
            for (int i = 2; i < userName.length() - 1; i++) {
                userNameBuilder.setCharAt(i, '*');
            }
        }

        return userNameBuilder.append("@").append(domainName).toString();
    }

    /**
     * Masks the digits of the phone number except the last four.
     * I.e. for (888) 888 - 8872 would return (***) *** - 8872
     *
     * @param phoneNumber   to be masked.
     * @param isoCountry    code from where phone number comes
     * @return masked phone number or empty string
     */
    public static String maskPhone(String phoneNumber, String isoCountry) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.error("TextUtil", "Cannot mask phone number or null value or empty");
            return "";
        }
        if (!PhoneNumberEditText.isValidNumber(phoneNumber, isoCountry)) {
            Logger.error("TextUtil", "Phone number is not valid");
        }

        // Only digits are masked; punctuation and spaces keep their positions. The last four chars
        // are taken unmasked from the original.
        String maskedNumber = phoneNumber.replaceAll("[0-9]","*");

        return maskedNumber.substring(0, maskedNumber.length() - 4) +
                phoneNumber.substring(phoneNumber.length() - 4);
    }

    /**
     * Ellipsize the middle of the passed in string with the '...' characters.
     */
    public static String ellipsizeMiddle(String atoz, int atozLength) {
        String result = atoz;
        if (atoz != null && atoz.length() >= atozLength) {
            // Example: "abcdefghij" with length 7 gives middle 5 and cut 3, so "ab...ij" (7
            // chars). Strings shorter than the length are returned unchanged.
            int middle = (int) Math.ceil(atoz.length() / 2f);
            double prefix = (atoz.length() - (atozLength - 3)) / 2f;
            result = atoz.substring(0, middle - (int) Math.ceil(prefix)) + "..." + atoz.substring(middle + (int) Math.ceil(prefix));
        }
        return result;
    }

    public static int compareNullableIgnoreCase(String o1, String o2) {
        // Null sorts before any non-null string.
        if ((o1 == null) ^ (o2 == null)) {
            // One is null and the other isn't.
            return (o1 == null) ? -1 : 1;
        }

        if (o1 == null) {
            // Both are null
            return 0;
        }

        return o1.compareToIgnoreCase(o2);
    }

    /**
     * Returns a version of the string with any leading zeros removed.
     *
     * @param s A string to perform the regex on.
     * @return A String with the leading zeros removed.
     */
    public static String stripLeadingZeros(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        return leadingZerosPattern.matcher(s).replaceAll("");
    }

    /**
     * Returns a version of the string with any trailing zeros removed.
     * E.g., "0.00" -> "0"
     *
     * @param s A string containing a decimal.
     * @return A String with the trailing zeros removed.
     */
    public static String trimTrailingZeros(String s) {
        return stripTrailingZeros(s);
    }

    public static String maskAllButNCharacters(String originalString, int numCharsNotToHide) {
        return maskAllButLast(originalString, numCharsNotToHide);
    }

    public static String stripTrailingZeros(String s) {
        // Only strings with a decimal point are touched, so "100" keeps its zeros. "10.50" gives
        // "10.5" and "10.00" gives "10".
        if (s == null || !s.contains("."))
            return s;
        // Remove the group of trailing 0s if they exist after a decimal point
        s = s.replaceAll("0*$", "");
        // Remove the decimal point if there are no more numbers after it
        return s.replaceAll("\\.$", "");
    }

    public static SpannableString applyTypefaceToSubstring(Context context, String message, String substring, String typefaceName)
    {
        SpannableString spannableString = new SpannableString(message);
        int start = message.indexOf(substring);
        int end = start + (substring).length();
        Typeface typeface = TypefaceCache.loadTypeface(context, typefaceName);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
        spannableString.setSpan(typefaceSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
