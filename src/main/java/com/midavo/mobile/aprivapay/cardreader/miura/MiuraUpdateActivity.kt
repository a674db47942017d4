/*
 * Hosts the update dialog and closes when the update finishes. The activity stays registered with
 * the Otto bus from onCreate to onDestroy, so it hears PayliteMiuraUpdater phases even while
 * stopped, and only the SUCCESS phase finishes it. The download size travels in an intent extra
 * set by launch.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.squareup.otto.Subscribe

/**
 * Screen shown while the Miura reader is brought up to date (OS, MPI, keys, configuration). Its
 * reader-update dialog asks for the update (stopping the card reader), starts the updater when the
 * user accepts, shows its progress and closes the screen once the update has succeeded; a failure
 * stays on screen until acknowledged.
 */
class MiuraUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getBus().register(this)
        // Only on first creation, so a recreated activity does not add a second dialog.
        if (savedInstanceState == null) {
            // A missing extra reads as 0.
            ReaderUpdateDialog.showForDownloadSize(supportFragmentManager, intent.getIntExtra(EXTRA_DOWNLOAD_SIZE, 0))
        }
    }

    @Subscribe
    fun onUpdatePhase(phase: PayliteMiuraUpdater.MiuraUpdatePhase) {
        if (phase == PayliteMiuraUpdater.MiuraUpdatePhase.SUCCESS) {
            // finish is moved to the UI thread, whatever thread posted the phase.
            runOnUiThread { finish() }
        }
    }

    override fun onDestroy() {
        BusProvider.getBus().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_DOWNLOAD_SIZE = "downloadSize"

        /** Opens the update screen; downloadSize is shown in the dialog when known (0 otherwise). */
        fun launch(downloadSize: Int) {
            val context = Application.instance
            // The new-task flag is needed because the application context is not an activity.
            context.startActivity(
                Intent(context, MiuraUpdateActivity::class.java)
                    .putExtra(EXTRA_DOWNLOAD_SIZE, downloadSize)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
