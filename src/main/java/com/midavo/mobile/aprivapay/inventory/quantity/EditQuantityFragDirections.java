/*
 * Declares no members, so it offers no navigation actions.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

public class EditQuantityFragDirections {
}
