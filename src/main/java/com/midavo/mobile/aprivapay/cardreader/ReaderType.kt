/*
 * Names the reader kinds; isBluetooth is true only for WALKER and BBPOS_BT, and all lists every
 * constant read-only.
 */
package com.midavo.mobile.aprivapay.cardreader

import java.util.Collections

enum class ReaderType {
    RAMBLER,
    WALKER,
    MIURA,
    BBPOS_BT,
    GARDAZO,
    PAX,
    INGENICO;

    val isBluetooth: Boolean
        get() = this == WALKER || this == BBPOS_BT

    companion object {

        val all: List<ReaderType> = Collections.unmodifiableList(listOf(*values()))
    }
}
