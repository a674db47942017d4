/*
 * Callbacks for an action's outcome: decline with error number and text, acceptance, a status
 * message, clearing it, or reset.
 */
package com.pax.customui.core.api;

import androidx.annotation.Nullable;

public interface IRespStatus {

    void onDeclined(long errorNo, @Nullable String errorMessage);

    void onAccepted();

    void onMessage(@Nullable String message);

    void onClearMsg();

    void onReset();
}
