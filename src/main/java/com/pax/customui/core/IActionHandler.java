/*
 * Package-private contract to start, stop, abort, step back, step forward with optional data, or
 * set a secure input area.
 */
package com.pax.customui.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

interface IActionHandler {
    void start();

    void stop();

    void sendAbort();

    void sendPrev();

    void sendNext(@Nullable Bundle bundle);

    void setSecurityArea(@NonNull Bundle bundle);
}
