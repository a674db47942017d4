/*
 * Empty directions holder that declares no navigation actions to build.
 */
package com.midavo.mobile.aprivapay;

public class EditQuantityNavGraphDirections {
}
