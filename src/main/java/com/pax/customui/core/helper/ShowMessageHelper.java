/*
 * Shows a centred message screen by passing the bundle's title, message1 and message2 strings to
 * an IShowMessageCenterListener. It also records the isNoBlocking flag so callers can read it
 * through isNoBlocking().
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

/**
 * show msg
 */
public class ShowMessageHelper extends BaseActionHelper {
    /**
     * Set on every showUI call, whatever the listener type. It is false until then, and also when
     * the bundle has no isNoBlocking entry.
     */
    private boolean isNoBlocking;

    public ShowMessageHelper(@Nullable IUIListener listener,
                             @Nullable IRespStatus respStatus) {
        super(listener, respStatus);
    }

    public boolean isNoBlocking() {
        return isNoBlocking;
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle bundle) {
        super.showUI(listener, bundle);
        if (listener instanceof IShowMessageCenterListener) {
            // A missing key yields null, which is passed on to the listener unchanged.
            String title = bundle.getString("title");
            ((IShowMessageCenterListener) listener).showTitle(title);
            ((IShowMessageCenterListener) listener).showMessage1(bundle.getString("message1"));
            ((IShowMessageCenterListener) listener).showMessage2(bundle.getString("message2"));
        }
        isNoBlocking = bundle.getBoolean("isNoBlocking");
    }

    /**
     * Any listener that does not implement this interface gets no title or message calls.
     */
    public interface IShowMessageCenterListener extends IMessageListener{
        void showTitle(String title);
        void showMessage1(String message);
        void showMessage2(String message);
    }
}
