package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcel order is card verification, then commercial card, then EMV response.
 */
public class PaymentResponse extends GsonObjectInterface implements Parcelable {

    public PaymentResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes. Changing one side without the other corrupts
     * every later field.
     */
    protected PaymentResponse(Parcel in) {
        cardVerificationResponse = (CardVerificationResponse) ParcelHelper.readParcelable(in, CardVerificationResponse.class.getClassLoader());
        commercialCardResponse = (CommercialCardResponse) ParcelHelper.readParcelable(in, CommercialCardResponse.class.getClassLoader());
        emvCardResponse = (EmvCardResponse) ParcelHelper.readParcelable(in, EmvCardResponse.class.getClassLoader());
    }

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

    /**
     * Each response defaults to an empty instance rather than null, until a setter or JSON null
     * replaces it.
     */
    @SerializedName("CardVerificationResponse")
    private CardVerificationResponse cardVerificationResponse = new CardVerificationResponse();

    @SerializedName("CommercialCardResponse")
    private CommercialCardResponse commercialCardResponse = new CommercialCardResponse();

    @SerializedName("EmvCardResponse")
    private EmvCardResponse emvCardResponse = new EmvCardResponse();

    public void setCommercialCardResponse(CommercialCardResponse commercialCardResponse) {
        this.commercialCardResponse = commercialCardResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest, cardVerificationResponse, flags);
        ParcelHelper.writeParcelable(dest, commercialCardResponse, flags);
        ParcelHelper.writeParcelable(dest, emvCardResponse, flags);
    }

    public void setEmvCardResponse(EmvCardResponse emvCardResponse) {
        this.emvCardResponse = emvCardResponse;
    }
}
