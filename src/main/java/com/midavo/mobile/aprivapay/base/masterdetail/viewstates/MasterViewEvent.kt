/*
 * Carries the selected id, possibly null, from the master list.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.viewstates

data class MasterViewEvent(val selectedId: String?)
