/*
 * Empty abstract class with no members, fields or methods to inherit.
 */
package com.midavo.mobile.aprivapay.widgets;

public abstract class BaseWidget
{
}
