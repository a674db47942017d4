/*
 * Turns the bundle handed to showUI into listener callbacks for an item list screen. Currency
 * fields are read straight from the bundle, while the title, the tax and total lines and the item
 * rows come from a JSON string under itemData. Calls go out in a fixed order: currency, then
 * title, then tax and total, then items. A JSONException stops the remaining callbacks but does
 * not undo those already made.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.ICurrencyListener;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;
import com.pax.customui.utils.JsonObjectUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show Item
 */
public class ShowItemHelper extends BaseActionHelper {

    /**
     * The listener is typed as IShowItemListener, which extends ICurrencyListener, so both the
     * currency branch and the item branch of showUI apply to any listener passed here.
     */
    public ShowItemHelper(@Nullable IShowItemListener listener, @Nullable IRespStatus respStatus) {
        super(listener, respStatus);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle bundle) {
        super.showUI(listener, bundle);
        if (listener instanceof ICurrencyListener) {
            // Missing currency keys fall back to USD and $. Only the exact value POINT sets the
            // third argument to true, so currency POINT with symbol pts gives
            // onShowCurrency("POINT", "pts", true).
            String type = bundle.getString("currency", "USD");
            String currencySymbol = bundle.getString("currencySymbol", "$");
            if (type.equals("POINT")) {
                ((ICurrencyListener) listener).onShowCurrency(type, currencySymbol, true);
            } else {
                ((ICurrencyListener) listener).onShowCurrency(type, currencySymbol, false);
            }

        }
        if (listener instanceof IShowItemListener) {
            String JsonStr = bundle.getString("itemData");
            try {
                JSONObject jsonObject = new JSONObject(JsonStr);
                ((IShowItemListener) listener).onShowTitle(jsonObject.getString("title"));
                ((IShowItemListener) listener).onShowTotalTaxLine((String) jsonObject.get("taxLine"),
                        (String) jsonObject.get("totalLine"));
                // topDown, taxLine and totalLine are cast rather than read with getString, so each
                // must be stored as a JSON string.
                String topDown = (String) jsonObject.get("topDown");
                JSONArray jsonArray = jsonObject.getJSONArray("itemDetails");
                Log.v("jsonArrayLen:", jsonArray.length() + "");
                // Each element of itemDetails must itself be a JSON object; otherwise
                // getJSONObject throws and onShowItems is never reached.
                ArrayList<JSONObject> itemDetails = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    itemDetails.add(json_data);
                }
                // itemIndex entries are read with getString, so numbers in that array arrive as
                // their string form.
                JSONArray itemIndexArray = jsonObject.getJSONArray("itemIndex");
                ArrayList<String> itemIndex = new ArrayList<>(itemIndexArray.length());

                for (int i = 0; i < itemIndexArray.length(); i++) {
                    itemIndex.add(itemIndexArray.getString(i));
                }
                int lineItemAction = JsonObjectUtils.getIntFromJson(jsonObject, "lineItemAction");
                ((IShowItemListener) listener).onShowItems(topDown, lineItemAction, itemIndex, itemDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface IShowItemListener extends IUIListener, ICurrencyListener {
        /**
         * Show Title on UI
         *
         * @param title title text
         */
        void onShowTitle(String title);

        /**
         * Show subtotal and tax on UI
         *
         * @param taxLine   tax line text
         * @param totalLine total line text
         */
        void onShowTotalTaxLine(String taxLine, String totalLine);

        /**
         * Show items on UI
         *
         * @param topDown        top-down value
         * @param lineItemAction line item action
         * @param itemIndex      item indexes
         * @param itemData       item details
         */
        void onShowItems(String topDown, int lineItemAction,
                         ArrayList<String> itemIndex, ArrayList<JSONObject> itemData);
    }
}
