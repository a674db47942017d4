/*
 * Bar code reader class in the register library with no members.
 */
package com.jalmetro.paypoint.register2.barcodereader;

public class BarcodeReader {

}
