/*
 * Turns a Bundle into readable text, one "key : value" line per entry, for display or debugging.
 */
package com.pax.customui.core;

import android.os.Bundle;

import java.util.Arrays;

public class TestHelper {

    /**
     * Null values yield an empty string, so such keys leave no line; String arrays print their
     * elements, e.g. key "a" holding {"x","y"} gives "a : [x, y]" followed by a line separator.
     */
    private static String packString(Object dataItem, String item) {
        if (null == dataItem)
           return "";
        if (dataItem instanceof String[]){
            return  String.format("%s : %s %n", item, Arrays.toString((String[])dataItem));
        } else {
            return  String.format("%s : %s %n", item, dataItem);
        }
    }

    public static String showDetail(Bundle data){
        StringBuilder value = new StringBuilder();
        for (String item : data.keySet()) {
            value.append(packString(data.get(item), item));
        }
        return value.toString();
    }
}
