/*
 * Holds commercial-card details for JSON output under the annotated keys: customer code,
 * tax-exempt details, tax id and ship-to ZIP.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommercialCard extends GsonObjectInterface {

    @Expose
    @SerializedName("CustomerCode")
    private String customerCode = "";

    @Expose
    @SerializedName("TaxExemptDetails")
    private TaxExemptDetails taxExemptDetails = new TaxExemptDetails();

    @Expose
    @SerializedName("TaxId")
    private String taxId = "";

    @Expose
    @SerializedName("ShipToZip")
    private String shipToZip = "";

    /**
     * Replaces a null customer code with an empty string. Tax-exempt details, tax id and ship-to
     * ZIP are stored as given, null included, overriding the field defaults.
     */
    public CommercialCard(String customerCode, TaxExemptDetails taxExemptDetails, String taxId, String shipToZip) {
        if (customerCode == null) {
            customerCode = "";
        }
        this.customerCode = customerCode;
        this.taxExemptDetails = taxExemptDetails;
        this.taxId = taxId;
        this.shipToZip = shipToZip;
    }
}
