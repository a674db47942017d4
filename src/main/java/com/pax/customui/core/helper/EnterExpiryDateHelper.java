/*
 * Sends an entered card expiry date onward, with its slashes stripped, to the base helper's
 * sendNext under the "expiryDate" key.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IRespStatus;

public class EnterExpiryDateHelper extends BaseActionHelper {

    public EnterExpiryDateHelper(@Nullable IEnterExpiryDateListener listener, @Nullable IRespStatus status) {
        super(listener, status);
    }

    public void sendNext(String date){
        Bundle data = new Bundle();
        // Removes every slash, so "12/25" is sent as "1225"; date must not be null.
        String expiryDate = date.replace("/", "");
        data.putString("expiryDate", expiryDate);
        super.sendNext(data);
    }

    /**
     * Adds nothing to IMessageListener; it names the listener type the constructor accepts.
     */
    public interface IEnterExpiryDateListener extends IMessageListener {

    }
}
