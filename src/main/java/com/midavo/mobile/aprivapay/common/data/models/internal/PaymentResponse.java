/*
 * Models the server's answer to a payment: card verification, commercial card and EMV responses,
 * plus optional card, processor and recurring parts that stay null when the JSON omits them. The
 * three always-present parts are Parcelable and go through ParcelHelper.readParcelable and
 * writeParcelable. The three optional nested classes are plain objects, so writeToParcel flattens
 * each into a presence flag followed by its fields. The Parcel constructor reads the same slots
 * back and rebuilds each object only when its flag is true. Both methods must keep an identical
 * slot order and count.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcel order is card verification, commercial card, EMV response, then the card, processor and
 * recurring parts.
 */
public class PaymentResponse extends GsonObjectInterface implements Parcelable {

    public PaymentResponse() {
    }

    protected PaymentResponse(Parcel in) {
        cardVerificationResponse = (CardVerificationResponse) ParcelHelper.readParcelable(in, CardVerificationResponse.class.getClassLoader());
        commercialCardResponse = (CommercialCardResponse) ParcelHelper.readParcelable(in, CommercialCardResponse.class.getClassLoader());
        emvCardResponse = (EmvCardResponse) ParcelHelper.readParcelable(in, EmvCardResponse.class.getClassLoader());
        // Boolean.TRUE.equals yields false for a false or null flag value.
        boolean hasCard = Boolean.TRUE.equals(ParcelHelper.readBoolean(in));
        // The four strings are always read, even when the flag is false, because the writer always
        // emits them. Java evaluates the arguments left to right, so they land as masked number,
        // payment method, reference number and terminal id.
        CardResponse card = new CardResponse(ParcelHelper.readString(in), ParcelHelper.readString(in),
                ParcelHelper.readString(in), ParcelHelper.readString(in));
        // The object built from placeholder slots is dropped when no card was written, so an
        // absent card stays null.
        cardResponse = hasCard ? card : null;
        boolean hasProcessor = Boolean.TRUE.equals(ParcelHelper.readBoolean(in));
        // Read unconditionally to consume the slot the writer fills with null when there is no
        // processor response.
        String isoCode = ParcelHelper.readString(in);
        processorResponse = hasProcessor ? new ProcessorResponse(isoCode) : null;
        boolean hasRecurring = Boolean.TRUE.equals(ParcelHelper.readBoolean(in));
        // The second recurring slot is always read; when hasRecurring is false it was written as
        // false and is ignored.
        boolean recurring = Boolean.TRUE.equals(ParcelHelper.readBoolean(in));
        recurringResponse = hasRecurring ? new RecurringResponse(recurring) : null;
    }

    /**
     * Static factory Android uses to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public CardVerificationResponse getCardVerificationResponse() {
        return cardVerificationResponse;
    }


    public CommercialCardResponse getCommercialCardResponse() {
        return commercialCardResponse;
    }


    public EmvCardResponse getEmvCardResponse() {
        return emvCardResponse;
    }

    /** The card the payment was taken from, as the processor reports it; null when not sent. */
    public CardResponse getCardResponse() {
        return cardResponse;
    }

    /** The processor's own answer (ISO response code); null when not sent. */
    public ProcessorResponse getProcessorResponse() {
        return processorResponse;
    }

    /** Whether the payment belongs to a recurring payment plan; null when not sent. */
    public RecurringResponse getRecurringResponse() {
        return recurringResponse;
    }

    @SerializedName("CardVerificationResponse")
    private CardVerificationResponse cardVerificationResponse = new CardVerificationResponse();

    @SerializedName("CommercialCardResponse")
    private CommercialCardResponse commercialCardResponse = new CommercialCardResponse();

    @SerializedName("EmvCardResponse")
    private EmvCardResponse emvCardResponse = new EmvCardResponse();

    /**
     * Left null until Gson finds a CardResponse key; unlike the three fields above, it has no
     * empty default.
     */
    @SerializedName("CardResponse")
    private CardResponse cardResponse;

    @SerializedName("ProcessorResponse")
    private ProcessorResponse processorResponse;

    @SerializedName("RecurringResponse")
    private RecurringResponse recurringResponse;

    /**
     * Plain value holder, not Parcelable; the outer class writes its four strings itself by
     * reading the private fields directly.
     */
    public static class CardResponse {
        @SerializedName("MaskedCardNumber")
        private String maskedCardNumber;

        @SerializedName("PaymentMethod")
        private String paymentMethod;

        @SerializedName("ReferenceNumber")
        private String referenceNumber;

        @SerializedName("TerminalId")
        private String terminalId;

        public CardResponse(String maskedCardNumber, String paymentMethod, String referenceNumber, String terminalId) {
            this.maskedCardNumber = maskedCardNumber;
            this.paymentMethod = paymentMethod;
            this.referenceNumber = referenceNumber;
            this.terminalId = terminalId;
        }

        public String getMaskedCardNumber() { return maskedCardNumber; }

        public String getPaymentMethod() { return paymentMethod; }

        public String getReferenceNumber() { return referenceNumber; }

        public String getTerminalId() { return terminalId; }
    }

    public static class ProcessorResponse {
        @SerializedName("IsoCode")
        private String isoCode;

        public ProcessorResponse(String isoCode) {
            this.isoCode = isoCode;
        }

        public String getIsoCode() { return isoCode; }
    }

    /**
     * Holds one flag; an absent RecurringResponse (null) is distinct from one whose flag is false.
     */
    public static class RecurringResponse {
        @SerializedName("IsRecurring")
        private boolean recurring;

        public RecurringResponse(boolean recurring) {
            this.recurring = recurring;
        }

        public boolean isRecurring() { return recurring; }
    }

    public void setCommercialCardResponse(CommercialCardResponse commercialCardResponse) {
        this.commercialCardResponse = commercialCardResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest, cardVerificationResponse, flags);
        ParcelHelper.writeParcelable(dest, commercialCardResponse, flags);
        ParcelHelper.writeParcelable(dest, emvCardResponse, flags);
        // The presence flag comes first, so the reader knows whether the strings that follow
        // describe a real card.
        ParcelHelper.writeBoolean(dest, cardResponse != null);
        // A placeholder with null fields keeps the four string slots written even without a card,
        // so the slot count never varies.
        CardResponse card = cardResponse != null ? cardResponse : new CardResponse(null, null, null, null);
        ParcelHelper.writeString(dest, card.maskedCardNumber);
        ParcelHelper.writeString(dest, card.paymentMethod);
        ParcelHelper.writeString(dest, card.referenceNumber);
        ParcelHelper.writeString(dest, card.terminalId);
        ParcelHelper.writeBoolean(dest, processorResponse != null);
        // A null string fills the ISO code slot when there is no processor response.
        ParcelHelper.writeString(dest, processorResponse != null ? processorResponse.isoCode : null);
        ParcelHelper.writeBoolean(dest, recurringResponse != null);
        // Writes false in the value slot when the response is absent, so absent and
        // present-but-false both write false here; only the preceding flag tells them apart.
        ParcelHelper.writeBoolean(dest, recurringResponse != null && recurringResponse.recurring);
    }

    public void setEmvCardResponse(EmvCardResponse emvCardResponse) {
        this.emvCardResponse = emvCardResponse;
    }
}
