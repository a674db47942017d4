/*
 * Parses the JSON string under the bundle's itemData key and feeds it to an IShowMsgListener in a
 * fixed order: title, then tax and total lines, then a message block with item indexes, then an
 * image. A missing or mistyped key stops the rest. For example, with no imageName, onShowMsg has
 * already run but onShowImg never does. Listeners of other types only get the base handling.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show Msg
 */
public class ShowMsgHelper extends BaseActionHelper {
    public ShowMsgHelper(@Nullable IShowMsgListener listener, @Nullable IRespStatus respStatus) {
        super(listener, respStatus);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle bundle) {
        super.showUI(listener, bundle);
        if (listener instanceof IShowMsgListener) {
            String JsonStr = bundle.getString("itemData");

            try {
                JSONObject jsonObject = new JSONObject(JsonStr);
                ((IShowMsgListener) listener).onShowTitle((String) jsonObject.get("title"));
                ((IShowMsgListener) listener).onShowTotalTaxLine((String) jsonObject.get("taxLine"),
                        (String) jsonObject.get("totalLine"));
                String topDown = (String) jsonObject.get("topDown");
                String displayMsg1 = jsonObject.getString("displayMsg1");
                String displayMsg2 = jsonObject.getString("displayMsg2");
                // Unlike the item screen, itemIndex is the only list here. There are no
                // itemDetails objects, and the indexes reach onShowMsg as its itemData argument.
                JSONArray itemIndexArray = jsonObject.getJSONArray("itemIndex");
                ArrayList<String> itemIndex = new ArrayList<>(itemIndexArray.length());

                for (int i = 0; i < itemIndexArray.length(); i++) {
                    itemIndex.add(itemIndexArray.getString(i));
                }
                // lineItemAction must be present and convertible to an int; otherwise a
                // JSONException skips both onShowMsg and onShowImg.
                int lineItemAction = jsonObject.getInt("lineItemAction");
                ((IShowMsgListener) listener).onShowMsg(topDown, lineItemAction, itemIndex, displayMsg1, displayMsg2);
                // Image fields are read only after onShowMsg, so their absence never blocks the
                // message itself.
                String imageName = jsonObject.getString("imageName");
                String imageDecription = jsonObject.getString("imageDescription");
                ((IShowMsgListener) listener).onShowImg(imageName, imageDecription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface IShowMsgListener extends IUIListener {
        /**
         * Show Title on UI
         *
         * @param title title text
         */
        void onShowTitle(String title);

        /**
         * Show subtotal and tax line on UI
         *
         * @param taxLine   tax line text
         * @param totalLine total line text
         */
        void onShowTotalTaxLine(String taxLine, String totalLine);

        /**
         * Show message on UI
         *
         * @param topDown        top-down value
         * @param lineItemAction line item action
         * @param itemData       item indexes
         * @param displayMsg1    first display message
         * @param displayMsg2    second display message
         */
        void onShowMsg(String topDown, int lineItemAction, ArrayList<String> itemData,
                       String displayMsg1, String displayMsg2);

        void onShowImg(String imageName, String imageDecription);
    }
}
