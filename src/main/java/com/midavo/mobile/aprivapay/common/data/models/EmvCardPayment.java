/*
 * Models a chip card payment that carries up to three sets of EMV cryptogram data (ARQC, TC and
 * AAC), each as a plain TLV string, an encrypted TLV string and a KSN. It also holds device
 * details, a masked PAN, track 2 equivalent data, a reversal reason, a deferred flag and an
 * Interac account type. The getFinal methods choose among the three sets by whether the plain TLV
 * is filled, preferring AAC, then TC, then ARQC. Fields are parceled in one fixed order after the
 * parent's, and equals, hashCode and describeFields cover the same fifteen string fields. Both
 * public constructors mark the payment EMV-capable, and getEntryMethod reports EMV unless a
 * subclass overrides it.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import org.joda.money.Money;

public class EmvCardPayment extends CardPayment implements CashDiscountExemptPayment {

    private String deviceType;
    private String encoding;

    private String arqcTlv;
    private String arqcTlvEncrypted;
    private String arqcKsn;

    private String tcTlv;
    private String tcTlvEncrypted;
    private String tcKsn;

    private String aacTlv;
    private String aacTlvEncrypted;
    private String aacKsn;

    private String reversalReason;

    private String maskedPan;

    private String track2Equivalent;
    private String track2EquivalentKsn;

    /**
     * Parceled, but left out of equals, hashCode, describeFields and hasNoCardData.
     */
    private boolean deferred;

    /**
     * Starts at Default, which hasNoCardData treats as no data; it is parceled by its enum name.
     */
    private InteracAccountType interacAccountType = InteracAccountType.Default;

    /**
     * Both public constructors set the EMV-capable flag after the parent constructor has run; the
     * Parcel constructor does not call that setter.
     */
    public EmvCardPayment(Money amount) {
        super(amount);
        setEmvCapable(true);
    }

    public EmvCardPayment() {
        setEmvCapable(true);
    }

    /**
     * A Parcel is read back by position, so the read order here must stay the same as the write
     * order in writeToParcel. A new field has to be added at the same place in both.
     */
    protected EmvCardPayment(Parcel in) {
        super(in);
        deviceType = ParcelHelper.readString(in);
        encoding = ParcelHelper.readString(in);
        arqcTlv = ParcelHelper.readString(in);
        arqcTlvEncrypted = ParcelHelper.readString(in);
        arqcKsn = ParcelHelper.readString(in);
        tcTlv = ParcelHelper.readString(in);
        tcTlvEncrypted = ParcelHelper.readString(in);
        tcKsn = ParcelHelper.readString(in);
        aacTlv = ParcelHelper.readString(in);
        aacTlvEncrypted = ParcelHelper.readString(in);
        aacKsn = ParcelHelper.readString(in);
        reversalReason = ParcelHelper.readString(in);
        maskedPan = ParcelHelper.readString(in);
        track2Equivalent = ParcelHelper.readString(in);
        track2EquivalentKsn = ParcelHelper.readString(in);
        deferred = ParcelHelper.readBoolean(in);
        // Turns the stored name back into the enum with valueOf, which throws
        // IllegalArgumentException for a name that is not one of the three constants.
        interacAccountType = InteracAccountType.valueOf(ParcelHelper.readString(in));
    }

    /**
     * Lets Android rebuild an EmvCardPayment from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EmvCardPayment> CREATOR = new Parcelable.Creator<EmvCardPayment>() {
        @Override
        public EmvCardPayment createFromParcel(Parcel source) {
            return new EmvCardPayment(source);
        }

        @Override
        public EmvCardPayment[] newArray(int size) {
            return new EmvCardPayment[size];
        }
    };

    public String getArqcTlvEncrypted() {
        return arqcTlvEncrypted;
    }

    public String getArqcKsn() {
        return arqcKsn;
    }

    public String getArqcTlv() {
        return arqcTlv;
    }

    @Override
    protected String describeFields() {
        StringBuilder sb = new StringBuilder();
        // Builds on the parent's text, then appends fields in fixed groups: device, ARQC, TC, AAC,
        // then PAN, reversal and track 2 data. deferred and the Interac type are not included.
        sb.append(super.describeFields() + ", ");
        MidavoMobileUtil.appendField(sb, "Device Type", deviceType, false);
        MidavoMobileUtil.appendField(sb, "Encoding", encoding, false);

        MidavoMobileUtil.appendField(sb, "ARQC TLV", arqcTlv, false);
        MidavoMobileUtil.appendField(sb, "ARQC TLV (encrypted)", arqcTlvEncrypted, false);
        MidavoMobileUtil.appendField(sb, "ARQC KSN", arqcKsn, false);

        MidavoMobileUtil.appendField(sb, "TC TLV", tcTlv, false);
        MidavoMobileUtil.appendField(sb, "TC TLV (encrypted)", tcTlvEncrypted, false);
        MidavoMobileUtil.appendField(sb, "TC KSN", tcKsn, false);

        MidavoMobileUtil.appendField(sb, "AAC TLV", aacTlv, false);
        MidavoMobileUtil.appendField(sb, "AAC TLV (encrypted)", aacTlvEncrypted, false);
        MidavoMobileUtil.appendField(sb, "AAC KSN", aacKsn, false);

        MidavoMobileUtil.appendField(sb, "Masked PAN", maskedPan, false);
        MidavoMobileUtil.appendField(sb, "Reversal Reason", reversalReason, false);
        MidavoMobileUtil.appendField(sb, "Track 2 Equivalent", track2Equivalent, false);
        MidavoMobileUtil.appendField(sb, "Track 2 Equivalent KSN", track2EquivalentKsn, false);
        // Removes the last two characters left after the final appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    /**
     * Picks the encrypted TLV of the highest-priority filled set, deciding by the plain TLVs
     * rather than the encrypted ones. For example, with aacTlv empty and tcTlv non-empty this
     * returns tcTlvEncrypted even if that is null. ARQC is the fallback when both the AAC and TC
     * plain TLVs are null or empty.
     */
    public String getFinalTlvEncrypted() {
        if (!TextUtils.isEmpty(aacTlv)) {
            return aacTlvEncrypted;
        }
        if (!TextUtils.isEmpty(tcTlv)) {
            return tcTlvEncrypted;
        }
        return arqcTlvEncrypted;
    }

    /**
     * Uses the same AAC, TC, ARQC precedence as getFinalTlv, so the KSN returned belongs to the
     * same set that getFinalTlv and getFinalTlvEncrypted return.
     */
    public String getFinalKsn() {
        if (!TextUtils.isEmpty(aacTlv)) {
            return aacKsn;
        }
        if (!TextUtils.isEmpty(tcTlv)) {
            return tcKsn;
        }
        return arqcKsn;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so an empty AAC string passes over
     * to TC, and an empty TC string passes over to ARQC.
     */
    public String getFinalTlv() {
        if (!TextUtils.isEmpty(aacTlv)) {
            return aacTlv;
        }
        if (!TextUtils.isEmpty(tcTlv)) {
            return tcTlv;
        }
        return arqcTlv;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEncoding() {
        return encoding;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Parent state is compared first, then the exact class must match. As a result, an
        // EmvCardPayment never equals a ContactlessCardPayment that holds the same fields.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        EmvCardPayment other = (EmvCardPayment) obj;
        // Each field is compared null-safely: two nulls match, and a null never matches a value.
        // deferred and interacAccountType are not compared, which matches hashCode.
        if (deviceType == null) {
            if (other.deviceType != null)
                return false;
        } else if (!deviceType.equals(other.deviceType))
            return false;
        if (encoding == null) {
            if (other.encoding != null)
                return false;
        } else if (!encoding.equals(other.encoding))
            return false;
        if (arqcTlv == null) {
            if (other.arqcTlv != null)
                return false;
        } else if (!arqcTlv.equals(other.arqcTlv))
            return false;
        if (arqcTlvEncrypted == null) {
            if (other.arqcTlvEncrypted != null)
                return false;
        } else if (!arqcTlvEncrypted.equals(other.arqcTlvEncrypted))
            return false;
        if (arqcKsn == null) {
            if (other.arqcKsn != null)
                return false;
        } else if (!arqcKsn.equals(other.arqcKsn))
            return false;
        if (tcTlv == null) {
            if (other.tcTlv != null)
                return false;
        } else if (!tcTlv.equals(other.tcTlv))
            return false;
        if (tcTlvEncrypted == null) {
            if (other.tcTlvEncrypted != null)
                return false;
        } else if (!tcTlvEncrypted.equals(other.tcTlvEncrypted))
            return false;
        if (tcKsn == null) {
            if (other.tcKsn != null)
                return false;
        } else if (!tcKsn.equals(other.tcKsn))
            return false;
        if (aacTlv == null) {
            if (other.aacTlv != null)
                return false;
        } else if (!aacTlv.equals(other.aacTlv))
            return false;
        if (aacTlvEncrypted == null) {
            if (other.aacTlvEncrypted != null)
                return false;
        } else if (!aacTlvEncrypted.equals(other.aacTlvEncrypted))
            return false;
        if (aacKsn == null) {
            if (other.aacKsn != null)
                return false;
        } else if (!aacKsn.equals(other.aacKsn))
            return false;
        if (reversalReason == null) {
            if (other.reversalReason != null)
                return false;
        } else if (!reversalReason.equals(other.reversalReason))
            return false;
        if (maskedPan == null) {
            if (other.maskedPan != null)
                return false;
        } else if (!maskedPan.equals(other.maskedPan))
            return false;
        if (track2Equivalent == null) {
            if (other.track2Equivalent != null)
                return false;
        } else if (!track2Equivalent.equals(other.track2Equivalent))
            return false;
        if (track2EquivalentKsn == null) {
            if (other.track2EquivalentKsn != null)
                return false;
        } else if (!track2EquivalentKsn.equals(other.track2EquivalentKsn))
            return false;
        return true;
    }

    @Override
    public void validate() {
    }

    public String getTrack2Equivalent() {
        return this.track2Equivalent;
    }

    public String getTrack2EquivalentKsn() {
        return this.track2EquivalentKsn;
    }

    public InteracAccountType getInteracAccountType() {
        return interacAccountType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the same fifteen fields as equals, in the same order, so equal payments hash
        // alike; keep the two in step when adding fields.
        int result = super.hashCode();
        result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
        result = prime * result + ((encoding == null) ? 0 : encoding.hashCode());
        result = prime * result + ((arqcTlv == null) ? 0 : arqcTlv.hashCode());
        result = prime * result + ((arqcTlvEncrypted == null) ? 0 : arqcTlvEncrypted.hashCode());
        result = prime * result + ((arqcKsn == null) ? 0 : arqcKsn.hashCode());
        result = prime * result + ((tcTlv == null) ? 0 : tcTlv.hashCode());
        result = prime * result + ((tcTlvEncrypted == null) ? 0 : tcTlvEncrypted.hashCode());
        result = prime * result + ((tcKsn == null) ? 0 : tcKsn.hashCode());
        result = prime * result + ((aacTlv == null) ? 0 : aacTlv.hashCode());
        result = prime * result + ((aacTlvEncrypted == null) ? 0 : aacTlvEncrypted.hashCode());
        result = prime * result + ((aacKsn == null) ? 0 : aacKsn.hashCode());
        result = prime * result + ((reversalReason == null) ? 0 : reversalReason.hashCode());
        result = prime * result + ((maskedPan == null) ? 0 : maskedPan.hashCode());
        result = prime * result + ((track2Equivalent == null) ? 0 : track2Equivalent.hashCode());
        result = prime * result + ((track2EquivalentKsn == null) ? 0 : track2EquivalentKsn.hashCode());
        return result;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getReversalReason() {
        return reversalReason;
    }

    public String getTcTlv() {
        return tcTlv;
    }

    /**
     * ContactlessCardPayment overrides this to report contactless entry methods.
     */
    @Override
    public EntryMethod getEntryMethod() {
        return EntryMethod.EMV;
    }

    /**
     * True only when all fifteen string fields are null and the Interac type is still Default.
     * Unlike the TextUtils checks elsewhere, an empty string counts as data here, and the deferred
     * flag is ignored.
     */
    public boolean hasNoCardData() {
        return (deviceType == null) &&
                (encoding == null) &&
                (arqcTlv == null) &&
                (arqcTlvEncrypted == null) &&
                (arqcKsn == null) &&
                (tcTlv == null) &&
                (tcTlvEncrypted == null) &&
                (tcKsn == null) &&
                        (aacTlv == null) &&
                        (aacTlvEncrypted == null) &&
                        (aacKsn == null) &&
                        (reversalReason == null) &&
                        (maskedPan == null) &&
                        (track2Equivalent == null) &&
                        (track2EquivalentKsn == null) &&
                        interacAccountType == InteracAccountType.Default;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * True when no ARQC plain TLV is present but an AAC one is, whatever the TC data holds; null
     * and empty strings both count as absent.
     */
    public boolean hasOnlyAac() {
        return TextUtils.isEmpty(arqcTlv) && !TextUtils.isEmpty(aacTlv);
    }

    /**
     * Sets all three AAC values together; once tlv is non-empty, this set is the one the getFinal
     * methods return.
     */
    public void setAacData(String tlv, String tlvEnc, String ksn) {
        aacTlv = tlv;
        aacTlvEncrypted = tlvEnc;
        aacKsn = ksn;
    }

    /**
     * Sets the ARQC set, which is the lowest-priority choice for the getFinal methods.
     */
    public void setArqcData(String tlv, String tlvEnc, String ksn) {
        arqcTlv = tlv;
        arqcTlvEncrypted = tlvEnc;
        arqcKsn = ksn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String toString() {
        return "EmvCardPayment [" + describeFields() + "]";
    }

    public void setInteracAccountType(InteracAccountType interacAccountType) {
        this.interacAccountType = interacAccountType;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setReversalReason(String reversalReason) {
        this.reversalReason = reversalReason;
    }

    /**
     * Sets the TC set, which the getFinal methods return unless an AAC plain TLV is present.
     */
    public void setTcData(String tlv, String tlvEnc, String ksn) {
        tcTlv = tlv;
        tcTlvEncrypted = tlvEnc;
        tcKsn = ksn;
    }

    public enum InteracAccountType {
        Default,
        Checking,
        Savings
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then each field in the exact order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, deviceType);
        ParcelHelper.writeString(dest, encoding);
        ParcelHelper.writeString(dest, arqcTlv);
        ParcelHelper.writeString(dest, arqcTlvEncrypted);
        ParcelHelper.writeString(dest, arqcKsn);
        ParcelHelper.writeString(dest, tcTlv);
        ParcelHelper.writeString(dest, tcTlvEncrypted);
        ParcelHelper.writeString(dest, tcKsn);
        ParcelHelper.writeString(dest, aacTlv);
        ParcelHelper.writeString(dest, aacTlvEncrypted);
        ParcelHelper.writeString(dest, aacKsn);
        ParcelHelper.writeString(dest, reversalReason);
        ParcelHelper.writeString(dest, maskedPan);
        ParcelHelper.writeString(dest, track2Equivalent);
        ParcelHelper.writeString(dest, track2EquivalentKsn);
        ParcelHelper.writeBoolean(dest, deferred);
        // The Interac type is written as its enum name, which the Parcel constructor turns back
        // into the enum with valueOf.
        ParcelHelper.writeString(dest, interacAccountType.name());
    }
}
