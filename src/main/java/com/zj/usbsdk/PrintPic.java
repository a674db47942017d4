/*
 * Declares an empty public class with no fields or methods; its only content is an annotation that
 * suppresses Android's SdCardPath lint check.
 */
package com.zj.usbsdk;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class PrintPic {
}
