/*
 * Builds ReAuthContainer instances around a ReAuthComponent and adds extension functions that
 * forward to it. createReAuthContainer only delegates to createDefaultReAuthContainer, and an
 * omitted argument makes a new component on each call.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ReAuthComponent

fun createDefaultReAuthContainer(
    reAuthComponent: ReAuthComponent = ReAuthComponent()
): ReAuthContainer {
    return object : ReAuthContainer {
        override val reAuthComponent: ReAuthComponent by lazy { reAuthComponent }
    }
}

fun ReAuthContainer.startReAuth() {
    reAuthComponent.resetSession()
}

fun ReAuthContainer.addReAuthSuccessListener(onSuccessListener: () -> Unit) {
    reAuthComponent.showReAuthDialog(onSuccessListener)
}

fun createReAuthContainer(reAuthComponent: ReAuthComponent = ReAuthComponent()): ReAuthContainer =
    createDefaultReAuthContainer(reAuthComponent)
