/*
 * Builds navigation actions for the quantity selection screen. Each action wraps one action id
 * from the app resources and can be passed to a NavController.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.midavo.mobile.aprivapayplus.R;

public class EditQuantitySelectionFragDirections {

    /**
     * Each call returns a new instance whose argument bundle is empty.
     */
    public static NavDirections actionAddStock() {
        return new ActionOnlyNavDirections(R.id.action_add_stock);
    }

    public static NavDirections actionStockRecount() {
        return new ActionOnlyNavDirections(R.id.action_stock_recount);
    }

    public static NavDirections actionRemoveStock() {
        return new ActionOnlyNavDirections(R.id.action_remove_stock);
    }

}
