/*
 * Holds card data captured in encrypted form (the encrypted payload, key id and KSN, raw and
 * masked track data, and a masked PAN), layered on the parent CardData. Each of these fields
 * starts as an empty string, so they hold no nulls until a setter stores one. They are parceled
 * after the parent's fields in one fixed order, and equals, hashCode and buildDescription cover
 * all seven. The card type is not stored but is worked out from the masked PAN on each call.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public class EncryptedCardData extends CardData {

    private String track1 = "";
    private String track2 = "";
    private String keyId = "";
    private String encryptedCardData = "";
    private String ksn = "";
    private String maskedPan = "";
    private String maskedTrack2 = "";

    public EncryptedCardData(){
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<EncryptedCardData> CREATOR = new Parcelable.Creator<EncryptedCardData>() {
        @Override
        public EncryptedCardData createFromParcel(Parcel source) {
            return new EncryptedCardData(source);
        }

        @Override
        public EncryptedCardData[] newArray(int size) {
            return new EncryptedCardData[size];
        }
    };

    /**
     * Parent fields are read first, then the seven strings in the same order writeToParcel writes
     * them. A mismatch would shift every later value into the wrong field.
     */
    protected EncryptedCardData(Parcel source) {
        super(source);
        track1 = ParcelHelper.readString(source);
        track2 = ParcelHelper.readString(source);
        keyId = ParcelHelper.readString(source);
        encryptedCardData = ParcelHelper.readString(source);
        ksn = ParcelHelper.readString(source);
        maskedPan = ParcelHelper.readString(source);
        maskedTrack2 = ParcelHelper.readString(source);
    }

    @Override
    String buildDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.buildDescription() + ", ");
        MidavoMobileUtil.appendField(sb, "encryptedCardData", encryptedCardData, true);
        MidavoMobileUtil.appendField(sb, "keyId", keyId, true);
        MidavoMobileUtil.appendField(sb, "ksn", ksn, true);
        MidavoMobileUtil.appendField(sb, "maskedPan", maskedPan, true);
        MidavoMobileUtil.appendField(sb, "track1", track1, true);
        MidavoMobileUtil.appendField(sb, "track2", track2, true);
        MidavoMobileUtil.appendField(sb, "maskedTrack2", maskedTrack2, true);
        // Removes the last two characters left after the final appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Parent state is compared first, then the exact class, so an instance of a subclass never
        // equals a plain EncryptedCardData.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        EncryptedCardData other = (EncryptedCardData) obj;
        // All seven fields are compared null-safely, with two nulls counting as equal. The order
        // differs from the declaration order but matches hashCode.
        if (encryptedCardData == null) {
            if (other.encryptedCardData != null)
                return false;
        } else if (!encryptedCardData.equals(other.encryptedCardData))
            return false;
        if (keyId == null) {
            if (other.keyId != null)
                return false;
        } else if (!keyId.equals(other.keyId))
            return false;
        if (ksn == null) {
            if (other.ksn != null)
                return false;
        } else if (!ksn.equals(other.ksn))
            return false;
        if (maskedPan == null) {
            if (other.maskedPan != null)
                return false;
        } else if (!maskedPan.equals(other.maskedPan))
            return false;
        if (track1 == null) {
            if (other.track1 != null)
                return false;
        } else if (!track1.equals(other.track1))
            return false;
        if (track2 == null) {
            if (other.track2 != null)
                return false;
        } else if (!track2.equals(other.track2))
            return false;
        if (maskedTrack2 == null) {
            if (other.maskedTrack2 != null)
                return false;
        } else if (!maskedTrack2.equals(other.maskedTrack2))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds the seven fields in the same order equals checks them, each null adding zero, so
        // equal objects hash alike.
        int result = super.hashCode();
        result = prime * result
                + ((encryptedCardData == null) ? 0 : encryptedCardData.hashCode());
        result = prime * result + ((keyId == null) ? 0 : keyId.hashCode());
        result = prime * result + ((this.ksn == null) ? 0 : this.ksn.hashCode());
        result = prime * result + ((maskedPan == null) ? 0 : maskedPan.hashCode());
        result = prime * result + ((track1 == null) ? 0 : track1.hashCode());
        result = prime * result + ((track2 == null) ? 0 : track2.hashCode());
        result = prime * result
                + ((maskedTrack2 == null) ? 0 : maskedTrack2.hashCode());
        return result;
    }

    public String getEncryptedCardData() {
        return encryptedCardData;
    }

    /**
     * The card brand, worked out from the leading digits of the masked PAN.
     */
    public String getCardType() {
        // Returns the enum constant's name as a string. The value is computed from maskedPan on
        // every call, so it follows any later setMaskedPan.
        return CardUtils.getCardType(maskedPan).name();
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKsn() {
        return ksn;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getMaskedTrack2() {
        return this.maskedTrack2;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setEncryptedCardData(String encryptedCardData) {
        this.encryptedCardData = encryptedCardData;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * The reader's encryption format id; it travels as the key id, as the swipe readers' formatID
     * does.
     */
    public void setEncryptionFormat(String encryptionFormat) {
        setKeyId(encryptionFormat);
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    @Override
    public String toString() {
        return "EncryptedCardData [" + buildDescription() + "]";
    }

    /**
     * Stores the value in maskedTrack2 despite the parameter name; the raw track2 field is set
     * only by setTrack2.
     */
    public void setMaskedTrack2(String track2) {
        this.maskedTrack2 = track2;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields, then the seven strings in the order the Parcel constructor
        // reads them back.
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, track1);
        ParcelHelper.writeString(dest, track2);
        ParcelHelper.writeString(dest, keyId);
        ParcelHelper.writeString(dest, encryptedCardData);
        ParcelHelper.writeString(dest, ksn);
        ParcelHelper.writeString(dest, maskedPan);
        ParcelHelper.writeString(dest, maskedTrack2);
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
