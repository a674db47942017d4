package com.midavo.mobile.aprivapay;

/**
 * Empty holder class; it declares no binding ids, so nothing can be referenced through it.
 */
public class BR {
}
