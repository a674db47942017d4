/*
 * Holds the commercial-card form's views: customer code and tax id inputs, a tax-rate field with
 * its header layout, a switch for whether the total includes tax, a ship-to zip layout with its
 * postal-code field, and a continue control. Each view is set once in the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.PercentEditText;
import com.midavo.mobile.aprivapay.widgets.PostalCodeEditText;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class SaleCommercialCardFragBinding extends ViewDataBinding {
    /**
     * Two TextInputEditText arguments (customerCode, taxId) and two TextInputLayout arguments
     * (layoutShipToZip, taxRateHeader) share types, so a swapped pair would compile and bind the
     * wrong view.
     */
    protected SaleCommercialCardFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RobotoText continueButton, TextInputEditText customerCode, TextInputLayout layoutShipToZip,
            TextInputEditText taxId, PercentEditText taxRate, TextInputLayout taxRateHeader,
            SwitchCompat totalIncludesTaxSwitch, PostalCodeEditText zipcode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continueButton = continueButton;
        this.customerCode = customerCode;
        this.layoutShipToZip = layoutShipToZip;
        this.taxId = taxId;
        this.taxRate = taxRate;
        this.taxRateHeader = taxRateHeader;
        this.totalIncludesTaxSwitch = totalIncludesTaxSwitch;
        this.zipcode = zipcode;
    }
    public final RobotoText continueButton;
    public final TextInputEditText customerCode;
    public final TextInputLayout layoutShipToZip;
    public final TextInputEditText taxId;
    public final PercentEditText taxRate;
    public final TextInputLayout taxRateHeader;
    public final SwitchCompat totalIncludesTaxSwitch;
    public final PostalCodeEditText zipcode;
}
