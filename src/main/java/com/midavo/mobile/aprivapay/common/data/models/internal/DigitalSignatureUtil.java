/*
 * Declares an empty class with no fields or methods.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

public class DigitalSignatureUtil {
}
