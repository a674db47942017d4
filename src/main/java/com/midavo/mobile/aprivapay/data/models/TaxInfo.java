/*
 * Holds one tax rate setting: a name, a rate, an enabled flag, whether it applies to quick items,
 * and an identifier. Gson maps the first three fields to the TaxRateName, TaxRate and TaxEnabled
 * keys. equals and hashCode use all five fields, while compareTo orders by name and then by rate
 * only. toString prints every field as indented JSON.
 */
package com.midavo.mobile.aprivapay.data.models;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxInfo implements Serializable {

  @SerializedName("TaxRateName")
  @Expose
  private String mName;

  @SerializedName("TaxRate")
  @Expose
  private BigDecimal mRate;

  @SerializedName("TaxEnabled")
  @Expose
  private boolean mEnabled;

  /**
   * Unlike the three fields above, these two carry no Gson annotations.
   */
  private boolean applyToQuickItems;

  private String uniqueIdentifier;

  public TaxInfo(String name, BigDecimal rate, boolean enabled, boolean applyToQuickItem,
      String uniqueId) {
    this.mName = name;
    this.mRate = rate;
    this.mEnabled = enabled;
    this.applyToQuickItems = applyToQuickItem;
    this.uniqueIdentifier = uniqueId;
  }

  /**
   * A null argument sorts before this one, so the method returns 1. A null name sorts before any
   * set name, and two null names compare as 0 whatever their rates. Rates break ties only between
   * equal names and use BigDecimal.compareTo, so "VAT" at 5.0 and "VAT" at 5.00 compare as 0. The
   * enabled flag, the quick-item flag and the identifier never affect the order.
   */
  public int compareTo(TaxInfo taxInfo) {
    if (taxInfo == null) {
      return 1;
    }
    int c;
    c = 0;
    c = getName() == null && taxInfo.getName() != null ? -1 : c;
    c = getName() != null && taxInfo.getName() == null ? 1 : c;
    // rates are only compared when both names are set and equal
    if (c == 0 && getName() != null && taxInfo.getName() != null) {
      c = this.getName().compareTo(taxInfo.getName());
      if (c == 0) {
        c = getRate() == null && taxInfo.getRate() != null ? -1 : c;
        c = getRate() != null && taxInfo.getRate() == null ? 1 : c;
        if (c == 0 && getRate() != null && taxInfo.getRate() != null) {
          c = this.getRate().compareTo(taxInfo.getRate());
        }
      }
    }
    return c;
  }

  public String getName() {
    return mName;
  }

  public BigDecimal getRate() {
    return mRate;
  }

  public String getUniqueIdentifier() {
    return uniqueIdentifier;
  }

  public boolean isApplyToQuickItems() {
    return applyToQuickItems;
  }

  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TaxInfo other = (TaxInfo) obj;
    if (!TextUtils.equals(mName, other.mName)) {
      return false;
    }

    if (!Util.equalsNullSafe(mRate, other.mRate)) {
      return false;
    }

    if (mEnabled != other.mEnabled) {
      return false;
    }

    if (applyToQuickItems != other.applyToQuickItems) {
      return false;
    }

    return TextUtils.equals(uniqueIdentifier, other.uniqueIdentifier);
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setApplyToQuickItems(boolean applyToQuickItems) {
    this.applyToQuickItems = applyToQuickItems;
  }

  public void setEnabled(boolean enabled) {
    this.mEnabled = enabled;
  }

  @Override public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mName == null) ? 0 : mName.hashCode());
    result = prime * result + ((mRate == null) ? 0 : mRate.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (mEnabled ? 1231 : 1237);
    result = prime * result + (applyToQuickItems ? 1231 : 1237);
    result = prime * result + ((uniqueIdentifier == null) ? 0 : uniqueIdentifier.hashCode());
    return result;
  }

  public void setRate(BigDecimal rate) {
    this.mRate = rate;
  }

  public void setName(String value) {
    this.mName = value;
  }

  /**
   * Flips the flag in place, which also changes the results of equals and hashCode for this
   * instance.
   */
  public void toggleEnabled() {
    mEnabled = !mEnabled;
  }

  @Override public String toString() {
    JSONObject jObject = new JSONObject();
    try {
      // JSONObject.put with a null value removes the key, so a null name, rate or identifier is
      // left out of the output rather than printed.
      jObject.put("TaxRateName", mName);
      jObject.put("TaxRate", mRate);
      jObject.put("TaxEnabled", mEnabled);
      jObject.put("ApplyToQuickItems", applyToQuickItems);
      jObject.put("UniqueIdentifier", uniqueIdentifier);
      // toString(1) indents each nesting level by one space.
      return (this.getClass().getSimpleName() + "\n" + jObject.toString(1));
    } catch (JSONException e) {
      return (this.getClass().getSimpleName() + "\n" + "Error");
    }
  }
}
