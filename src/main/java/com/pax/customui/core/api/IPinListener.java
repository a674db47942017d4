package com.pax.customui.core.api;

import androidx.annotation.Nullable;

/**
 * Listener for screens that collect a PIN.
 */
public interface IPinListener extends IUIListener {

    /**
     * Show pin UI
     * @param messageMac 基于安全输入区域的辅助显示消息
     * @param enableBypass 允许旁路
     * @param enableEcho 允许回显
     */
    void onShowPin(@Nullable String messageMac, boolean enableBypass, boolean enableEcho);

}
