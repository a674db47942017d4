package com.midavo.mobile;

/**
 * A sale charged to a card; a tip the reader collects is added to its amount and reported.
 */
public class Charge extends Transaction {
    private ReportedData reportedData;

    public Charge(long amount) {
        super(amount);
    }

    public ReportedData getReportedData() { return reportedData; }
    public void setReportedData(ReportedData reportedData) { this.reportedData = reportedData; }
}
