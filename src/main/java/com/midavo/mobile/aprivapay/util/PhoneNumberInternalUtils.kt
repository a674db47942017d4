package com.midavo.mobile.aprivapay.util

import android.content.Context
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

object PhoneNumberInternalUtils {
    /**
     * Extract just the digits from a phone number, then format them as a phone number and return
     * that formatted number.
     *
     * @param number The number to be formatted
     *
     * @return Formatted phone number
     */
    fun formatPhoneDigits(number: String, context: Context): String {
        // Formatting is delegated to the widget's own text formatting, so the result matches what
        // the input field would show.
        val pet: PhoneNumberEditText = PhoneNumberEditText(context)
        val builder: StringBuilder = StringBuilder()
        // Every non-digit, including a leading plus, is dropped before formatting.
        for (element in number) {
            if (Character.isDigit(element)) {
                builder.append(element)
            }
        }

        pet.setText(builder.toString())
        return pet.text.toString()
    }

    fun getMaxPhoneLength(): Int {
        // Depending on country different number of characters
        // is needed to for phone number.
        return if ("US" == Locale.UK.country) 16 else 14
    }

    /**
     * Returns null for any input the library cannot parse rather than throwing.
     */
    fun parsePhoneNumber(phone: String, regionFormat: String): Phonenumber.PhoneNumber? {
        return try {
            PhoneNumberUtil.getInstance().parse(phone, regionFormat)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null number yields an empty string.
     */
    fun formatNational(number: Phonenumber.PhoneNumber?): String {
        var formatted = ""
        number?.let {
            formatted = PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            // Remove any 'tel:' portion
            formatted = Regex("tel:").replace(formatted, "")
        }
        return formatted
    }

    /**
     * Example: +14805551234 becomes 14805551234, since the leading plus is stripped.
     */
    fun formatE164(phoneNumber: Phonenumber.PhoneNumber): String {
        val formatted = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        // Remove + sign from E164 format
        return formatted.replace("+", "")
    }

    /**
     * Falls back to the raw input unchanged when parsing fails, so callers may receive an
     * unnormalized value.
     */
    fun normalizePhone(phone: String, regionFormat: String): String {
        val phoneNumber = parsePhoneNumber(phone, regionFormat)
        return phoneNumber?.let { formatE164(it) } ?: phone
    }
}
