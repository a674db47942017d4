/*
 * Listener given an optional title and message text to display.
 */
package com.pax.customui.core.api;

import androidx.annotation.Nullable;

public interface IMessageListener extends IUIListener {

    void onShowMessage(@Nullable String title, @Nullable String message);
}
