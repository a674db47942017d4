/*
 * Wraps the base helper for zip code entry: the listener gets message callbacks and sendNext
 * forwards the code unchanged under the "zipCode" key.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IRespStatus;

public class EnterZipCodeHelper extends BaseActionHelper {
    public EnterZipCodeHelper(@Nullable IEnterZipCodeListener listener, @Nullable IRespStatus status) {
        super(listener, status);
    }

    public void sendNext(String zipCode) {
        Bundle data = new Bundle();
        data.putString("zipCode", zipCode);
        super.sendNext(data);
    }

    /**
     * Adds nothing to IMessageListener; it names the listener type the constructor accepts.
     */
    public interface IEnterZipCodeListener extends IMessageListener {

    }
}
