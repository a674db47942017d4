/*
 * Listener given a total amount as a long; SearCardHelper passes the Bundle's totalAmount here.
 */
package com.pax.customui.core.api;

public interface IAmountListener extends IUIListener {

    void onShowAmount(long totalAmount);
}
