/*
 * Holds one named refund entry: a money value, disabled flag and optional tag.
 */
package com.midavo.mobile.aprivapay.history.refund

import org.joda.money.Money

data class RefundListItem(val name: String, var value: Money, val isDisabled: Boolean, val tag: String?)
