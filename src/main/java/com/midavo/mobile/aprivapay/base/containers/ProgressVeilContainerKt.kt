/*
 * Builds ProgressVeilContainer instances around a ProgressVeilComponent and adds extension
 * functions that forward veil calls and a transition listener to that component. An omitted
 * argument builds a new ProgressVeilComponent on each call, so two containers share a component
 * only when the caller passes the same one.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.widgets.ProgressVeil

fun createDefaultProgressVeilContainer(
    progressVeilComponent: ProgressVeilComponent = ProgressVeilComponent()
): ProgressVeilContainer {
    return object : ProgressVeilContainer {
        /**
         * The component already exists when the container is built; lazy only returns that same
         * instance on every read.
         */
        override val progressVeilComponent: ProgressVeilComponent by lazy { progressVeilComponent }
    }
}

fun ProgressVeilContainer.showProgressVeil() = progressVeilComponent.clearVeil()

/** Hides the screen behind the dark veil while work runs; dismissProgressVeil takes it away. */
fun ProgressVeilContainer.hideProgressVeil() = progressVeilComponent.showVeil()

fun ProgressVeilContainer.dismissProgressVeil() = progressVeilComponent.hideVeil()

fun ProgressVeilContainer.addTransitionListener(listener: ProgressVeil.TransitionCallbackListener) =
    progressVeilComponent.setTransitionListener(listener)

fun createProgressVeilContainer(
    progressVeilComponent: ProgressVeilComponent = ProgressVeilComponent()
): ProgressVeilContainer = createDefaultProgressVeilContainer(progressVeilComponent)
