/*
 * Configures a text field for postal codes by region and checks the entered text against a
 * region-specific pattern. Construction (through init) and each assignment to regionFormat run
 * applyRegionFormat, which picks the pattern, input type, length limit and hint for the United
 * States, the United Kingdom or Canada. Any other country code falls back to the US pattern and
 * limits. For the UK it also adds a character filter and a watcher that trims spaces as the user
 * types. isValid reads the current text and tests it against whichever pattern was chosen last.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet

import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.miura.R
import com.google.android.material.textfield.TextInputEditText

import java.util.Locale
import java.util.regex.Pattern

class PostalCodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {


    companion object {
        /**
         * Five digits, optionally followed by a hyphen and four digits, e.g. 12345 or 12345-6789.
         */
        internal val usPattern = Pattern.compile("^[0-9]{5}(?:-[0-9]{4})?$")
        /**
         * Has no anchors of its own, but isValid uses matches(), which still requires the whole
         * text to fit, so "SW1A 1AA" passes and "SW1A 1AA X" fails.
         */
        internal val ukPattern =
            Pattern.compile("([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9][A-Za-z]?))))\\s?[0-9][A-Za-z]{2})")

        /**
         * Letter, digit, letter, then an optional space or hyphen, then digit, letter, digit, e.g.
         * K1A 0B1.
         */
        internal val canadaPattern = Pattern.compile("^[A-Za-z]\\d[A-Za-z][ -]?\\d[A-Za-z]\\d$")

        /**
         * Used as an InputFilter. Returning source keeps the inserted text and returning an empty
         * string drops the whole insertion, so pasting "AB-1" inserts nothing while "AB 1" is
         * kept. Only source is checked.
         */
        private fun filterInput(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Deletions arrive with an empty source, and the regex below needs at least one
            // character. Returning source unchanged lets backspace work.
            if (source == "") { // for backspace
                return source
            }
            return if (source.toString().matches("[a-zA-Z 0-9]+".toRegex())) {
                source
            } else ""
        }
    }

    /**
     * Starts as the US pattern and is set again by applyRegionFormat from init.
     */
    private var activePattern: Pattern = usPattern

    /**
     * Compared with Locale country codes such as "US", "GB" and "CA". Each assignment reapplies
     * the input settings.
     */
    var regionFormat: String = BrandUtil.getCountry()
        set(value) {
            field = value
            applyRegionFormat()
        }

    /**
     * The property initializer does not call the setter, so the region settings for the starting
     * value are applied here.
     */
    init {

        applyRegionFormat()
    }

    private fun applyRegionFormat(){
        if (regionFormat.equals(Locale.US.country)) {
            activePattern = usPattern
            inputType = InputType.TYPE_CLASS_NUMBER
            // Five characters, so only the plain five-digit ZIP can be typed.
            filters = arrayOf(InputFilter.LengthFilter(5))
            setHint(com.midavo.mobile.aprivapayplus.R.string.ZIP_format_US)
        } else if (regionFormat.equals(Locale.UK.country)) {
            activePattern = ukPattern
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // Eight characters fits a full UK code with its space, e.g. "SW1A 1AA".
            filters =
                arrayOf(InputFilter.LengthFilter(8), InputFilter{ source, start, end, dest, dstart, dend -> filterInput(source, start, end, dest, dstart, dend) })
            setHint(com.midavo.mobile.aprivapayplus.R.string.ZIP_format_Int)
            addTrimmingWatcher()

        } else if(regionFormat.equals(Locale.CANADA.country)){
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            activePattern = canadaPattern
            filters =
                arrayOf(InputFilter.LengthFilter(7))
            setHint(com.midavo.mobile.aprivapayplus.R.string.ZIP_format_Int)
        } else {
            // Other countries get the US pattern and limits, but no hint is set.
            activePattern = usPattern
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(5))
        }
    }







    private fun addTrimmingWatcher() {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Detached while it rewrites the text, because clear and append would otherwise
                // call this watcher again and recurse.
                this@PostalCodeEditText.removeTextChangedListener(this)

                val formattedText = trimText(s)

                s?.clear()
                s?.append(formattedText)

                this@PostalCodeEditText.addTextChangedListener(this)

            }

            // Strips leading and trailing whitespace and control characters. For example, " SW1A"
            // becomes "SW1A", and "SW1A  " with two spaces becomes "SW1A".
            private fun trimText(s: Editable?): String {

                val sb = StringBuilder()

                sb.append(s.toString())
                var count = 0

                for (c in sb.toString().toCharArray()) {
                    if (c == ' ') ++count
                }

                // Keep a trailing space when it is the only space in the text
                if (sb.isNotEmpty() && sb.length > 1 && Character.toString(sb[0]).matches("[a-zA-Z0-9]+".toRegex())) {
                    if (sb[sb.length - 1] == ' ' && count == 1) {
                        return sb.toString().trim { it <= ' ' } + ' '
                    }
                }

                //return the trimmed text
                return sb.toString().trim { it <= ' ' }
            }
        })
    }

    /**
     * Checks the whole current text, so an unfinished UK entry such as "SW1A " fails.
     */
    fun isValid(): Boolean = activePattern.matcher(text.toString()).matches()

}
