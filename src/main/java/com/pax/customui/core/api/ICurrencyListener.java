/*
 * Listener told the currency code, its symbol, and whether the amount is in points rather than
 * money.
 */
package com.pax.customui.core.api;

import androidx.annotation.Nullable;

public interface ICurrencyListener extends IUIListener {

    void onShowCurrency(@Nullable String currency, @Nullable String symbol, boolean isPoint);
}
