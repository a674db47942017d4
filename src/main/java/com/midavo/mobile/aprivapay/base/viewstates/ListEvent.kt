/*
 * Holds the clicked value of a list event, which may be null.
 */
package com.midavo.mobile.aprivapay.base.viewstates

 data class ListEvent(val clicked: String?)
