package com.midavo.mobile.aprivapay.base.recyclerview

/**
 * Marks an adapter whose rows are items nested under header rows (sections).
 */
interface NestedAdapter
