/*
 * Drives a text box screen from the JSON under itemData. It shows the title and text, then either
 * a signature box or up to three buttons plus an optional barcode. Parsed settings such as the
 * hard key list, the button keys and the no-blocking flag are kept in fields, so the caller can
 * query them after showUI; stop() clears most of them. The send methods report the user's choice
 * by handing a bundle to sendNext.
 */
package com.pax.customui.core.helper;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pax.customui.core.BaseActionHelper;
import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show text box
 */
public class ShowTextBoxHelper extends BaseActionHelper {
    /**
     * Filled only when enableHardKey is on. When it is off, the list left by an earlier showUI
     * stays, or the field is null after stop().
     */
    private ArrayList<String> hardKeyList;
    /**
     * Holds only non-empty button keys, so it can be shorter than btnPropertyList, and its
     * positions need not match the button order.
     */
    private ArrayList<String> buttonKeyList;
    private boolean enableHardKey;
    private String barCodeData;
    /**
     * Name-to-colour pairs in the order the buttons were read; stop() does not clear this field.
     */
    private ArrayList<Map.Entry<String, String>> btnPropertyList;
    private int barCodeType;
    private boolean isNoBlocking;

    public ShowTextBoxHelper(@Nullable IShowTextBoxListener listener,
                             @Nullable IRespStatus respStatus) {
        super(listener, respStatus);
    }

    public ArrayList<Map.Entry<String, String>> getBtnPropertyList() {
        return btnPropertyList;
    }

    public ArrayList<String> getButtonKeyList() {
        return buttonKeyList;
    }

    public ArrayList<String> getHardKeyList() {
        return hardKeyList;
    }

    public boolean isEnableHardKey() {
        return enableHardKey;
    }

    public boolean isNoBlocking() {
        return isNoBlocking;
    }

    /**
     * The button number goes under buttonNum. sendOk sends an empty bundle, and sendSignature puts
     * the path under signaturePath.
     */
    public void sendBtnNum(String btnNum) {
        Bundle bundle = new Bundle();
        bundle.putString("buttonNum", btnNum);
        super.sendNext(bundle);
    }

    public void sendOk() {
        super.sendNext(new Bundle());
    }

    public void sendSignature(String signature) {
        Bundle bundle = new Bundle();
        bundle.putString("signaturePath", signature);
        super.sendNext(bundle);
    }

    @Override
    protected void showUI(@Nullable IUIListener listener, @NonNull Bundle bundle) {
        super.showUI(listener, bundle);
        if (listener instanceof IShowTextBoxListener) {
            String JsonStr = bundle.getString("itemData");
            try {
                JSONObject jsonObject = new JSONObject(JsonStr);
                String title = jsonObject.getString("title");
                ((IShowTextBoxListener) listener).onShowTitle(title);

                ((IShowTextBoxListener) listener).onShowText(jsonObject.getString("text"));

                // Unlike ShowMessageHelper, this no-blocking flag comes from the JSON rather than
                // from the bundle, and the key must exist.
                isNoBlocking = jsonObject.getBoolean("isNoBlocking");

                // getString turns a number into text, so both 1 and "1" enable hard keys; any
                // other value disables them.
                boolean enableHardKey = "1".equals(jsonObject.getString("enableHardKey"));
                this.enableHardKey = enableHardKey;
                if (enableHardKey) {
                    JSONArray jsonArray = jsonObject.getJSONArray("hardKeyArray");
                    if (hardKeyList == null) {
                        hardKeyList = new ArrayList<>();
                    } else {
                        hardKeyList.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hardKeyList.add(jsonArray.getString(i));
                    }
                }

                // barCodeType and barCodeData are required keys even when no barcode is shown.
                barCodeType = jsonObject.getInt("barCodeType");
                barCodeData = jsonObject.getString("barCodeData");

                // A signature box replaces both the buttons and the barcode on this screen.
                if ("1".equals(jsonObject.getString("signatureBox"))) {
                    ((IShowTextBoxListener) listener).onShowSignatureBox();
                } else {
                    if (!enableHardKey) {
                        LinkedHashMap<String, String> propertyTree = new LinkedHashMap<>();
                        if (buttonKeyList == null) {
                            buttonKeyList = new ArrayList<>();
                        } else {
                            buttonKeyList.clear();
                        }
                        // Reads at most three buttons and stops at the first empty name, so names
                        // OK, Cancel and an empty third give two entries. Every name, colour and
                        // key up to that point must exist in the JSON. A repeated name keeps its
                        // first position but takes the later colour.
                        for (int index = 1; index <= 3; ++index) {
                            // name
                            String btnName = jsonObject.getString("buttonName" + index);
                            if (TextUtils.isEmpty(btnName)) {
                                break;
                            }
                            // color
                            String btnColor = jsonObject.getString("buttonColor" + index);
                            propertyTree.put(btnName, btnColor);
                            // key
                            String btnKey = jsonObject.getString("buttonKey" + index);
                            if (!TextUtils.isEmpty(btnKey)) {
                                buttonKeyList.add(btnKey);
                            }
                        }
                        // onShowButton is still called when no button was read, receiving an empty
                        // list.
                        btnPropertyList = new ArrayList<>(propertyTree.entrySet());
                        ((IShowTextBoxListener) listener).onShowButton(btnPropertyList);
                    }

                    if (barCodeType != 0) {
                        ((IShowTextBoxListener) listener).onShowBarCode(barCodeType, barCodeData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Nulling the lists makes the next showUI allocate fresh ones instead of clearing the old
        // ones.
        buttonKeyList = null;
        hardKeyList = null;
        isNoBlocking = false;
        enableHardKey = false;
    }

    public interface IShowTextBoxListener extends IUIListener {
        /**
         * Show title on UI
         *
         * @param title title text
         */
        void onShowTitle(String title);

        /**
         * Show message text on UI
         *
         * @param text message text
         */
        void onShowText(String text);

        /**
         * Show button
         *
         * @param btns pairs of button name and color, at most 3.
         */
        void onShowButton(ArrayList<Map.Entry<String, String>> btns);

        void onShowSignatureBox();

        /**
         * Show barCode
         *
         * @param barCodeType barcode type, never 0
         * @param barCodeData barcode content
         */
        void onShowBarCode(int barCodeType, String barCodeData);
    }
}
