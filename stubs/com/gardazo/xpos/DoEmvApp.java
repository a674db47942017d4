package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's EMV step run on the reader (own code written from its callers); the stand-in runs EMV in QPOSService.
class DoEmvApp {
    void start(String amount, String transactionType, String cardNo, String currencyCode, Vpos pos, String otherAmount) {
    }
}
