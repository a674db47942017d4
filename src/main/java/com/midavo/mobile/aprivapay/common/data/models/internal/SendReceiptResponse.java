/*
 * Wraps a Transaction that starts null and is replaced through setTransaction; the field carries
 * no @SerializedName or @Expose annotation.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.Transaction;

public class SendReceiptResponse extends GsonObjectInterface {
    public SendReceiptResponse() {
        transaction = null;
    }

    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
