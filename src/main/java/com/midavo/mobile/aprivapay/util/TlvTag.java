/*
 * Declares an empty class with no fields, methods or state.
 */
package com.midavo.mobile.aprivapay.util;

public class TlvTag {
}
