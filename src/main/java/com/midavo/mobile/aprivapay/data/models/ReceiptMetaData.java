/*
 * Pairs a receipt detail value, such as an email address or a phone number, with its kind. Each
 * kind carries the drawable resource id of the icon shown beside it.
 */
package com.midavo.mobile.aprivapay.data.models;

import com.midavo.mobile.aprivapayplus.R;

public class ReceiptMetaData {

  private String value;
  private ReceiptMetaDataType type;

  public ReceiptMetaData(ReceiptMetaDataType type, String value) {
    this.type = type;
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public ReceiptMetaDataType getType() {
    return type;
  }

  public enum ReceiptMetaDataType {
    EMAIL(R.drawable.ic_email_gray_24dp),
    PHONE(R.drawable.ic_phone_gray_24dp),
    INVOICE_NUMBER(R.drawable.ic_receipt_24dp),
    DESCRIPTION(R.drawable.ic_add_gray_24dp);

    private int iconResId;

    private ReceiptMetaDataType(int iconResId) {
      this.iconResId = iconResId;
    }

    public int getIconResId() {
      return iconResId;
    }
  }
}
