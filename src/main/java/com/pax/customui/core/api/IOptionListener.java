/*
 * Listener handed a list of option strings to present; SelectOptionsHelper calls it only with a
 * non-empty list.
 */
package com.pax.customui.core.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface IOptionListener extends IUIListener {

    /**
     * 选项列表
     *
     * @param options 选项
     */
    void onShowOptions(@NonNull ArrayList<String> options);
}
