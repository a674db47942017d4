/*
 * Shows a signature screen from bundle values: a timeout, two sign lines and a cancelable flag.
 * The captured signature goes back through sendNext, either as raw short values or as a file path.
 * Both forms use the same signature key, so the receiver must tell them apart by value type.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.ITimeoutListener;
import com.pax.customui.core.api.IUIListener;

/**
 * Signature input
 */
public class SignatureHelper extends BaseActionHelper {

    public void sendNext(short[] signatureArray) {
        Bundle bundle = new Bundle();
        bundle.putShortArray("signature", signatureArray);
        super.sendNext(bundle);
    }

    public void sendNext(String signaturePath) {
        Bundle bundle = new Bundle();
        bundle.putString("signature", signaturePath);
        super.sendNext(bundle);
    }

    public SignatureHelper(@Nullable ISignatureListener listener,
                           @Nullable IRespStatus respStatus) {
        super(listener, respStatus);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle bundle) {
        super.showUI(listener, bundle);
        if (listener instanceof ITimeoutListener) {
            // A missing timeout falls back to 30000. An ISignatureListener also gets this call,
            // since it extends ITimeoutListener.
            long timeout = bundle.getLong("timeout", 30000L);
            ((ITimeoutListener) listener).onShowTimeout(timeout);
        }
        // Sign lines read as null when absent and are passed on as null.
        String signLine1 = bundle.getString("signLine1");
        String signLine2 = bundle.getString("signLine2");
        if (listener instanceof ISignatureListener) {
            ((ISignatureListener) listener).onShowSignLine(signLine1, signLine2);
            // A bundle without cancelable reads as false, so the cancel button is hidden unless
            // the flag is explicitly true.
            if (!bundle.getBoolean("cancelable")) {
                ((ISignatureListener) listener).onHideCancelBtn();
            }
        }
    }

    public interface ISignatureListener extends IMessageListener, ITimeoutListener {
        /**
         * Show signature lines on UI
         *
         * @param signLine1 first sign line
         * @param signLine2 second sign line
         */
        void onShowSignLine(String signLine1, String signLine2);

        void onHideCancelBtn();
    }
}
