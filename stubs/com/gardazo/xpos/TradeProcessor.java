package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's keyboard trade step (own code written from its callers); the stand-in reader has no keyboard trade.
class TradeProcessor {
    boolean doTrade(Vpos pos, String amount, int option, String trackData, String cardNo, String fallback, String cashbackAmount,
                    int timeout, QPOSService.CardTradeMode mode, String transactionType, String currencyCode, String script) {
        return false;
    }
}
