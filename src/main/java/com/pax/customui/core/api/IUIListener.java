/*
 * Base listener every UI callback extends; showDetail takes free text, such as the title
 * SelectOptionsHelper forwards.
 */
package com.pax.customui.core.api;

public interface IUIListener {

    void showDetail(String detail);
}
