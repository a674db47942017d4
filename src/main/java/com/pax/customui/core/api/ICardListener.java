package com.pax.customui.core.api;

/**
 * Listener for screens that offer ways to present a card.
 */
public interface ICardListener extends IUIListener {
    /**
     * 显示可用卡类型
     *
     * @param enableManualEntry 是否支持手动输入
     * @param enableSwipe       是否支持刷卡
     * @param enableInsert      是否支持插卡
     * @param enableTap         是否支持挥卡
     */
    void onShowCard(boolean enableManualEntry, boolean enableSwipe, boolean enableInsert, boolean enableTap);
}
