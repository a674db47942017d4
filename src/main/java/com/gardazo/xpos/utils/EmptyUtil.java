/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardazo.xpos.utils;

public class EmptyUtil {

}
