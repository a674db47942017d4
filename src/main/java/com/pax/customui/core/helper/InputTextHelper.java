/*
 * Drives a free-text input step: when a Bundle reaches showUI, an IInputTextListener gets the
 * title, input type, length limits and default value, and sendNext returns the entered text under
 * the "value" key. Other listener types get just the base showUI handling.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

public class InputTextHelper extends BaseActionHelper {

    public InputTextHelper(@Nullable IUIListener listener, @Nullable IRespStatus status) {
        super(listener, status);
    }

    public void sendNext(String number){
        Bundle data = new Bundle();
        data.putString("value", number);
        super.sendNext(data);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle data) {
        super.showUI(listener, data);
        // Keys missing from the Bundle give 0 for the ints and null for the strings, so limits can
        // arrive as 0 and 0.
        if (listener instanceof IInputTextListener) {
            String title = data.getString("title");
            IInputTextListener inputTextListener = (IInputTextListener) listener;
            inputTextListener.showTitle(title);
            inputTextListener.setInputType(data.getInt("inputType"));
            inputTextListener.setLimit(data.getInt("minLength"), data.getInt("maxLength"));
            inputTextListener.showDefaultValue(data.getString("defaultValue"));
        }
    }

    public interface IInputTextListener extends IUIListener {
        void showTitle(String title);

        void setInputType(int inputType);

        void setLimit(int minLength, int maxLength);

        void showDefaultValue(String defaultValue);
    }
}
