/*
 * A text input whose hint is set at construction to the business-name prompt, filled in with
 * BrandUtil's company name.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.util.BrandUtil;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.textfield.TextInputEditText;

public class BusinessNameEditText extends TextInputEditText {
    public BusinessNameEditText(Context context, AttributeSet set) {
        super(context, set);

        applyHint();
    }

    private void applyHint() {
        // Reads the string through Application.instance, so that must be set before this view is
        // inflated.
        setHint(Application.instance.getString(R.string.Business_name_format, BrandUtil.getCompanyName()));
    }
}
