package com.midavo.mobile.aprivapay.cardreader.miura

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.squareup.otto.Subscribe

/**
 * Screen shown while the Miura reader is brought up to date (OS, MPI, keys, configuration). It
 * starts the updater, shows its progress in the reader-update dialog and closes once the update
 * has succeeded or failed.
 */
class MiuraUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getBus().register(this)
        if (savedInstanceState == null) {
            ReaderUpdateDialog.showForDownloadSize(supportFragmentManager, intent.getIntExtra(EXTRA_DOWNLOAD_SIZE, 0))
            PayliteMiuraUpdater.instance.startUpdate()
        }
    }

    @Subscribe
    fun onUpdatePhase(phase: PayliteMiuraUpdater.MiuraUpdatePhase) {
        if (phase == PayliteMiuraUpdater.MiuraUpdatePhase.SUCCESS || phase == PayliteMiuraUpdater.MiuraUpdatePhase.FAIL) {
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
            context.startActivity(
                Intent(context, MiuraUpdateActivity::class.java)
                    .putExtra(EXTRA_DOWNLOAD_SIZE, downloadSize)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
