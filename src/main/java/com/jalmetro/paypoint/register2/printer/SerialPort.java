/*
 * Serial port class in the printer package that declares no members.
 */
package com.jalmetro.paypoint.register2.printer;

public class SerialPort {

}
