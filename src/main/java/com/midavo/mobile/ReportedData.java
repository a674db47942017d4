package com.midavo.mobile;

/**
 * Amounts the card reader collected from the customer, such as a tip in cents.
 */
public class ReportedData {
    private int tip;

    public int getTip() { return tip; }
    public void setTip(int tip) { this.tip = tip; }
}
