/*
 * STAND-IN for the nachos chips library's NachoValidator (not served by the registry): checks the
 * text of a NachoTextView when it loses focus and may fix it.
 */
package com.hootsuite.nachos.validator;

import com.hootsuite.nachos.tokenizer.ChipTokenizer;

public interface NachoValidator {
    boolean isValid(ChipTokenizer chipTokenizer, CharSequence text);

    CharSequence fixText(ChipTokenizer chipTokenizer, CharSequence invalidText);
}
