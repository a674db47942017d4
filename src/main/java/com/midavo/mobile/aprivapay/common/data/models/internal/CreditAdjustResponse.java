/*
 * Extends the transaction response with a Sale that starts empty and can be replaced through
 * setSale.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.Sale;

public class CreditAdjustResponse extends TransactionResponse {

    private Sale sale;

    public CreditAdjustResponse() {
        sale = new Sale();
    }

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }
}
