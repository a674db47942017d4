/*
 * Listener told a timeout value, as a long, to display or act on.
 */
package com.pax.customui.core.api;

public interface ITimeoutListener extends IUIListener {

    void onShowTimeout(long timeout);
}
