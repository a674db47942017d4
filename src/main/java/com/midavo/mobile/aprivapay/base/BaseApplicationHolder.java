/*
 * Empty abstract base class with no members or behaviour.
 */
package com.midavo.mobile.aprivapay.base;

public abstract class BaseApplicationHolder {}
