/*
 * Drives an option-selection step: showUI records the title and non-blocking flag and hands the
 * option list to the listener, and the sendNext overloads return the choice under the "index" key.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IOptionListener;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

import java.util.ArrayList;
import java.util.List;

public class SelectOptionsHelper extends BaseActionHelper {
    private static final String INDEX_OUT_OF_ARRAY = "OUT OF ARRAY";
    private static final String INDEX_STRING = "String";
    /**
     * isNoBlocking is reset on every showUI call, title only when an option listener receives a
     * "title" key.
     */
    private String title;
    private boolean isNoBlocking;

    /**
     * An item equal to "String" is sent as that text; otherwise the index of its first occurrence,
     * so with ["A","B","A"] and index 2 the value 0 is sent. index must lie within the list.
     */
    public void sendNext(List<String> item, int index) {
        Bundle data = new Bundle();
        if (item.get(index).equals(INDEX_STRING)){
            data.putString("index", INDEX_STRING);
        } else {
            data.putInt("index", item.indexOf(item.get(index)));
        }
        super.sendNext(data);
    }

    public void sendNext( int index) {
        Bundle data = new Bundle();
        data.putInt("index", index);
        super.sendNext(data);
    }

    public SelectOptionsHelper(@Nullable ISelectOptionListener listener, @Nullable IRespStatus status) {
        super(listener, status);
    }

    public String getTitle() {
        return title;
    }

    public boolean isNoBlocking() {
        return isNoBlocking;
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle data) {
        super.showUI(listener, data);
        // getBoolean yields false when the key is absent.
        isNoBlocking = data.getBoolean("isNoBlocking");
        boolean optionEnable = listener instanceof IOptionListener;
        if (optionEnable && data.containsKey("title")) {
            title = data.getString("title");
            listener.showDetail(title);
        }
        if (optionEnable && data.containsKey("options")) {
            ArrayList<String> options = data.getStringArrayList("options");
            // Null or empty option lists are not forwarded.
            if (null != options && !options.isEmpty()) {
                ((IOptionListener) listener).onShowOptions(options);
            }
        }
    }

    public interface ISelectOptionListener extends IMessageListener, IOptionListener {

    }
}
