/*
 * Wraps the list of inventory images parsed from the InventoryImages key; getItems returns that
 * same list, untyped.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InventoryImageResponse {

    @SerializedName("InventoryImages")
    public List<InventoryImage> items;

    public List getItems() {
        return items;
    }
}
