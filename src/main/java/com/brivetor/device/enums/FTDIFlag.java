/*
 * Empty class with no fields, constants or methods.
 */
package com.brivetor.device.enums;

public class FTDIFlag {
}
