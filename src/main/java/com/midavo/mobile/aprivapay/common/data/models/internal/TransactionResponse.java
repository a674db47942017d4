/*
 * Holds a transaction response as three Gson-mapped parts (request data, received result, result
 * data) and moves them through an Android Parcel in that fixed order. The convenience getters
 * check the runtime type with instanceof and cast to CreditSaleResponse, CreditRefundResponse or
 * GiftTransactionResponse. They then walk a chain of nested getters, and most catch
 * NullPointerException so that a missing link gives null or false instead of throwing.
 * getResponseStatus turns the received result, and for credit sales also the amounts, into one of
 * three outcomes.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.money.Money;

public class TransactionResponse extends GsonObjectInterface implements Parcelable {

    /**
     * Outcome reported by getResponseStatus; PARTIALLY_APPROVED is returned only for a
     * CreditSaleResponse.
     */
    public enum Response {
        SUCCESS,
        PARTIALLY_APPROVED,
        FAILURE
    }
    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(final Parcel in) {
            return new TransactionResponse(in);
        }

        @Override
        public TransactionResponse[] newArray(final int size) {
            return new TransactionResponse[size];
        }
    };
    /**
     * Each part starts as a new empty object, so the no-argument constructor leaves all three
     * non-null; the setters and the two-argument constructor can still store null.
     */
    @SerializedName("TransactionRequestData")
    protected TransactionRequestData transactionReqData = new TransactionRequestData();
    @SerializedName("Result")
    protected ReceivedResult result = new ReceivedResult();
    @SerializedName("TransactionResultData")
    TransactionResultData transactionResultData = new TransactionResultData();

    public TransactionResponse() {
    }

    /**
     * Reads the three parts in the same order writeToParcel writes them; reordering either side
     * makes each cast receive the wrong part.
     */
    protected TransactionResponse(final Parcel in) {
        transactionReqData = (TransactionRequestData) ParcelHelper.readParcelable(in, TransactionRequestData.class.getClassLoader());
        result = (ReceivedResult) ParcelHelper.readParcelable(in, ReceivedResult.class.getClassLoader());
        transactionResultData = (TransactionResultData) ParcelHelper.readParcelable(in, TransactionResultData.class.getClassLoader());
    }

    /**
     * transactionResultData keeps its freshly created empty default here, since only the request
     * data and the result are replaced.
     */
    public TransactionResponse(final TransactionRequestData transactionReqData, final ReceivedResult result) {
        this.transactionReqData = transactionReqData;
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives the requested total, not the approved amount, for a CreditSaleResponse; any other
     * type, or a null link in the chain, gives null.
     */
    public Money getAmount() {
        Money mAmount = null;

        if (this instanceof CreditSaleResponse) {
            try {
                mAmount = ((CreditSaleResponse) this).getAmountsResponse()
                        .getRequestedTotalAmount();
            } catch (NullPointerException ignored) {
            }
        }

        return mAmount;
    }

    /**
     * Unlike the credit getters, this does not catch NullPointerException, so a
     * GiftTransactionResponse whose amounts response is null throws.
     */
    public Money getGiftAmount() {
        Money mGiftAmount = null;

        if (this instanceof GiftTransactionResponse) {
            mGiftAmount = ((GiftTransactionResponse) this)
                    .getAmountsResponse()
                    .getBalanceAmount();
        }

        return mGiftAmount;
    }

    /**
     * The try spans both branches, so a null payment or processor response on either a credit sale
     * or a credit refund gives null; every other type also gives null.
     */
    public String getIsoCode() {
        try {
            if (this instanceof CreditSaleResponse) {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getProcessorResponse()
                        .getIsoCode();
            } else if (this instanceof CreditRefundResponse) {
                return ((CreditRefundResponse) this).getPaymentResponse()
                        .getProcessorResponse()
                        .getIsoCode();
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    public String getMaskedCardNumber() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getCardResponse()
                        .getMaskedCardNumber();
            } catch (NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the approved amount, so for a credit sale getAmount and getTotalAmount can differ.
     */
    public Money getTotalAmount() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getAmountsResponse()
                        .getApprovedAmount();
            } catch (NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    public String getPaymentMethod() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getCardResponse()
                        .getPaymentMethod();
            } catch (NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * For a credit sale, the result is SUCCESS or PARTIALLY_APPROVED only when the received result
     * is a success and the requested total is positive; a zero or negative total gives FAILURE.
     * Example: a success with a requested total of 10.00 and isApproved true gives
     * PARTIALLY_APPROVED, and with isApproved false gives SUCCESS. No NullPointerException is
     * caught here, so a null result or a null amounts response throws.
     */
    public Response getResponseStatus() {
        if (this instanceof CreditSaleResponse) {
            if (result.isSuccess()) {
                final CreditSaleResponse resp = ((CreditSaleResponse) this);
                if (resp.amountsResponse.getRequestedTotalAmount().isPositive()) {
                    return resp.amountsResponse.isApproved() ? Response.PARTIALLY_APPROVED : Response.SUCCESS;
                }
            }
            return Response.FAILURE;
        } else {
            // Every other response type relies only on the received result's success flag.
            return this.getReceivedResult().isSuccess() ? Response.SUCCESS : Response.FAILURE;
        }
    }

    public String getReferenceNumber() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getCardResponse()
                        .getReferenceNumber();
            } catch (NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    public String getTerminalId() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getCardResponse()
                        .getTerminalId();
            } catch (NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    public ReceivedResult getReceivedResult() {
        return result;
    }

    public TransactionRequestData getTransactionRequestData() {
        return transactionReqData;
    }

    public TransactionResultData getTransactionResultData() {
        return transactionResultData;
    }

    /**
     * Gives false when the object is not a CreditSaleResponse, or when any link from the payment
     * response to the recurring response is null.
     */
    public boolean isRecurring() {
        if (this instanceof CreditSaleResponse) {
            try {
                return ((CreditSaleResponse) this).getPaymentResponse()
                        .getRecurringResponse()
                        .isRecurring();
            } catch (NullPointerException e) {
                return false;
            }
        }

        return false;
    }

    public void setReceivedResult(final ReceivedResult result) {
        this.result = result;
    }

    public void setTransactionRequestData(final TransactionRequestData transactionReqData) {
        this.transactionReqData = transactionReqData;
    }

    public void setTransactionResultData(final TransactionResultData transactionResultData) {
        this.transactionResultData = transactionResultData;
    }

    /**
     * Writes in the order the Parcel constructor reads; any new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelHelper.writeParcelable(dest, transactionReqData, flags);
        ParcelHelper.writeParcelable(dest, result, flags);
        ParcelHelper.writeParcelable(dest, transactionResultData, flags);
    }
}
