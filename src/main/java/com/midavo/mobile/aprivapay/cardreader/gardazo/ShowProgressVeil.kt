package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.utils.withMain

/**
 * Show progress veil over the UI
 */
internal suspend fun showProgressVeil() {
    // The current activity is awaited off main, then the veil is shown on main.
    val activity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        // No action if the activity is not presented
        if (activity != null && activity is ProgressVeilContainer)
            // Only activities implementing ProgressVeilContainer expose a progress veil; others
            // are skipped without error.
            activity.progressVeilComponent.showVeil()
    }
}
