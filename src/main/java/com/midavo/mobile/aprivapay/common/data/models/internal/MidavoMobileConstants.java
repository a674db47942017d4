/*
 * Declares a public class with no members, so it holds no values.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

public class MidavoMobileConstants {

}
