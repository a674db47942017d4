/*
 * Stores user-defined device parameters as strings, most of them paired with a companion Len
 * string, and turns them all into a multi-line labelled dump through toString. It extends
 * BaseEntity and uses the lineSeparator it gets from there. No code here checks that a Len field
 * agrees with the value it belongs to.
 */
package com.gardazo.xpos.bean;

public class UserParamEntity extends BaseEntity{

    //用户参数 用户自定义参数
    private String reserved1Key;
    /**
     * Fields come in Len/value pairs, and both halves are plain Strings, so the length can
     * disagree with the actual value.
     */
    private String deviceNumberLen;
    private String deviceNumber;
    private String dataEncryptionModeLen;
    private String dataEncryptionMode;
    private String psamNoLen;
    private String psamNo;
    private String transcreditLen;
    private String transcredit;
    private String tscLen;
    private String tsc;
    /**
     * Unlike its neighbours, this status has no Len partner, and toString prints it last.
     */
    private String battChargeCtrlStatus;

    /**
     * toString prints the pcbId through pinIpek pairs first, ahead of the fields declared above.
     */
    private String pcbIdLen;
    private String pcbId;
    private String posIdLen;
    private String posId;

    /**
     * Kept apart from psamNo/psamNoLen above; the dump shows both pairs under different labels.
     */
    private String psamIdLen;
    private String psamId;
    private String bankIdLen;
    private String bankId;
    private String merchantIdLen;
    private String merchantId;
    private String vendorCodeLen;
    private String vendorCode;
    private String trackKsnLen;
    private String trackKsn;
    private String emvKsnLen;
    private String emvKsn;
    private String pinKsnLen;
    private String pinKsn;
    private String trackIpekLen;
    private String trackIpek;
    private String emvIpekLen;
    private String emvIpek;
    private String pinIpekLen;
    private String pinIpek;
    /**
     * The dump labels this pair user_para_reserved1_len and user_para_reserved1_key.
     */
    private String reserved1Len;


    /**
     * Each field gets one labelled line ending in lineSeparator, and the leading lineSeparator
     * makes the dump start on a fresh line inside other log text. The labels are snake_case names
     * with a user_para_ prefix, not the Java field names, so search logs by the labels. A null
     * field appears as the text null inside the quotes, because that is how string concatenation
     * renders null.
     */
    @Override
    public String toString() {
        return lineSeparator+
                "USEREntity{" + lineSeparator +
                "user_para_pcb_id_len='" + pcbIdLen + "'" + lineSeparator +
                ", user_para_pcb_id='" + pcbId + "'" + lineSeparator +
                ", user_para_pos_id_len='" + posIdLen + "'" + lineSeparator +
                ", user_para_pos_id='" + posId + "'" + lineSeparator +
                ", user_para_psam_id_len='" + psamIdLen + "'" + lineSeparator +
                ", user_para_psam_id='" + psamId + "'" + lineSeparator +
                ", user_para_bank_id_len='" + bankIdLen + "'" + lineSeparator +
                ", user_para_bank_id='" + bankId + "'" + lineSeparator +
                ", user_para_merchant_id_len='" + merchantIdLen + "'" + lineSeparator +
                ", user_para_merchant_id='" + merchantId + "'" + lineSeparator +
                ", user_para_vendor_code_len='" + vendorCodeLen + "'" + lineSeparator +
                ", user_para_vendor_code='" + vendorCode + "'" + lineSeparator +
                ", user_para_track_ksn_len='" + trackKsnLen + "'" + lineSeparator +
                ", user_para_track_ksn='" + trackKsn + "'" + lineSeparator +
                ", user_para_emv_ksn_len='" + emvKsnLen + "'" + lineSeparator +
                ", user_para_emv_ksn='" + emvKsn + "'" + lineSeparator +
                ", user_para_pin_ksn_len='" + pinKsnLen + "'" + lineSeparator +
                ", user_para_pin_ksn='" + pinKsn + "'" + lineSeparator +
                ", user_para_track_ipek_len='" + trackIpekLen + "'" + lineSeparator +
                ", user_para_track_ipek='" + trackIpek + "'" + lineSeparator +
                ", user_para_emv_ipek_len='" + emvIpekLen + "'" + lineSeparator +
                ", user_para_emv_ipek='" + emvIpek + "'" + lineSeparator +
                ", user_para_pin_ipek_len='" + pinIpekLen + "'" + lineSeparator +
                ", user_para_pin_ipek='" + pinIpek + "'" + lineSeparator +
                ", user_para_reserved1_len='" + reserved1Len + "'" + lineSeparator +
                ", user_para_reserved1_key='" + reserved1Key + "'" + lineSeparator +
                ", user_para_device_number_len='" + deviceNumberLen + "'" + lineSeparator +
                ", user_para_device_number='" + deviceNumber + "'" + lineSeparator +
                ", user_para_data_encryption_mode_len='" + dataEncryptionModeLen + "'" + lineSeparator +
                ", user_para_data_encryption_mode='" + dataEncryptionMode + "'"+ lineSeparator +
                ", user_para_psam_no_len='" + psamNoLen + "'" + lineSeparator +
                ", user_para_psam_no='" + psamNo + "'" + lineSeparator +
                ", user_para_transcredit_len='" + transcreditLen + "'" + lineSeparator +
                ", user_para_transcredit='" + transcredit + "'" + lineSeparator +
                ", user_para_tsc_len='" + tscLen + "'" + lineSeparator +
                ", user_para_tsc='" + tsc + "'" + lineSeparator +
                ", user_para_batt_charge_ctrl_status='" + battChargeCtrlStatus + "'" + lineSeparator +
                '}';
    }
}
