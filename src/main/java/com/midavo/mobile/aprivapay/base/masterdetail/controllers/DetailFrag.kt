/*
 * Lets a detail screen run its own close logic. closeDefault does nothing.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.controllers

interface DetailFrag {
    fun close()
    fun closeDefault(){
    }
}
