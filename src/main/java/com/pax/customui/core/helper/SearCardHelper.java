/*
 * Drives the card-reading step. showUI reads the incoming Bundle and, depending on which listener
 * interfaces the listener implements, shows currency, amount and the allowed entry methods;
 * setSecurityArea packs the position, size, hint and optional styling of the secure input area
 * into a Bundle for the base helper.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IAmountListener;
import com.pax.customui.core.api.ICardListener;
import com.pax.customui.core.api.ICurrencyListener;
import com.pax.customui.core.api.IMessageListener;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;
import com.pax.customui.core.entity.SecurityExtra;

public class SearCardHelper extends BaseActionHelper {

    public SearCardHelper(@Nullable ISearchCardListener listener, @Nullable IRespStatus status) {
        super(listener, status);
    }

    @Override
    public void sendNext() {
        super.sendNext();
    }

    /**
     * x and y give the area's position and w and h its size; hint and hintSize become the "hint"
     * and "fontSize" keys, and extra may be null.
     */
    public void setSecurityArea(int x, int y, int w, int h, String hint, int hintSize, SecurityExtra extra) {
        Bundle data = new Bundle();

        data.putInt("x", x);
        data.putInt("y", y);
        data.putInt("width", w);
        data.putInt("height", h);
        // Focusable defaults to true and is overwritten by extra.isFocus() when extra is given.
        data.putBoolean("focusable", true);
        data.putString("hint", hint);
        data.putInt("fontSize", hintSize);

        // hasExtra tells the receiver whether the styling keys below are present.
        if (null == extra) {
            data.putBoolean("hasExtra", false);
        } else {
            data.putBoolean("hasExtra", true);
            data.putBoolean("focusable", extra.isFocus());
            data.putString("strokeColor", extra.getStrokeColor());
            data.putInt("strokeWidth", extra.getStrokeWidth());
            data.putInt("cornerRadius", extra.getCornerRadius());
            data.putInt("paddingLeft", extra.getPaddingLeft());
            data.putInt("paddingRight", extra.getPaddingRight());
            data.putInt("paddingTop", extra.getPaddingTop());
            data.putInt("paddingBottom", extra.getPaddingBottom());
            data.putInt("imgWidth", extra.getImgWidth());
            data.putInt("imgHeight", extra.getImgHeight());
            // The left image string is included only when shorter than 102400 characters;
            // otherwise the "leftImg" key is simply absent.
            if (extra.getLeftImg().length() < (100 * 1024))
                data.putString("leftImg", extra.getLeftImg());
        }

        super.setSecurityArea(data);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle data) {
        super.showUI(listener, data);
        // Currency and amount are shown only when the listener implements both interfaces and the
        // Bundle holds totalAmount.
        if ((listener instanceof ICurrencyListener)
                && (listener instanceof IAmountListener)
                && data.containsKey("totalAmount")) {
            // Missing keys default to "USD" and "$"; the points flag is true only for the exact
            // currency "POINT".
            String currency = data.getString("currency", "USD");
            String symbol = data.getString("currencySymbol", "$");
            ((ICurrencyListener) listener).onShowCurrency(currency, symbol, (currency.equals("POINT")));
            ((IAmountListener) listener).onShowAmount(data.getLong("totalAmount"));
        }
        // Each entry method flag defaults to true when its key is absent, so a Bundle with none of
        // them allows all four.
        if (listener instanceof ICardListener) {
            ((ICardListener) listener).onShowCard(
                    data.getBoolean("enableManualEntry", true),
                    data.getBoolean("enableSwipe", true),
                    data.getBoolean("enableInsert", true),
                    data.getBoolean("enableTap", true)
            );
        }
    }

    public interface ISearchCardListener extends IMessageListener, ICurrencyListener, IAmountListener, ICardListener {

    }
}
