/*
 * Declares an updater that inspects String-keyed device and configuration maps, reports whether
 * configuration exists, whether the device is production or QuickChip, and returns pending
 * MiuraConfig, MiuraMpi and MiuraOs updates, alongside initialize, phase, start and finish hooks.
 */
package com.midavo.mobile.miura

import com.midavo.mobile.miura.util.MiuraConfig
import com.midavo.mobile.miura.util.MiuraMpi
import com.midavo.mobile.miura.util.MiuraOs

interface IMiuraUpdater {
    fun initialize()
    fun hasConfiguration(values: Map<String, String>?): Boolean
    fun setPhase(phase: MiuraUpdater.MiuraUpdatePhase?)
    fun isProductionDevice(values: Map<String, String>?): Boolean
    fun isQuickChip(values: Map<String, String>?): Boolean
    fun getConfigUpdates(
        currentValues: Map<String, String>?,
        mergeValues: Map<String, String>?
    ): MutableList<MiuraConfig>?
    fun getMpiUpdate(info: Map<String, String>?, currentVersion: String?, merged: Map<String, String>?): MiuraMpi?
    fun getOsUpdate(info: Map<String, String>?): MiuraOs?
    fun startUpdate()
    fun finishUpdate()
}
