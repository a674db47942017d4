/*
 * Drives one Walker auto-configuration run through the WalkerAutoConfig singleton and mirrors its
 * status events from the Otto bus. onStart subscribes and starts the run, and onStatus updates the
 * progress bar and text. A terminal phase goes through finishWith, which resets the singleton
 * before closing. The cancel button only asks the singleton to cancel; the screen closes when the
 * CANCELLED status arrives.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos.walker

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

/**
 * Runs the Walker audio auto-configuration and shows its progress. It closes itself once the run
 * reaches a terminal phase, resetting the run so the next one can start.
 */
class WalkerAutoConfigActivity : AppCompatActivity() {

    private lateinit var statusText: TextView
    private lateinit var progressBar: ProgressBar

    companion object {
        fun launch() {
            val context = Application.getContext()
            val intent = Intent(context, WalkerAutoConfigActivity::class.java)
            // Needed because the start comes from the application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walker_auto_config)
        statusText = findViewById(R.id.walker_auto_config_status)
        progressBar = findViewById(R.id.walker_auto_config_progress)
        findViewById<Button>(R.id.walker_auto_config_cancel).setOnClickListener {
            WalkerAutoConfig.getInstance().cancel()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers before starting the run so that no status posted during the start is missed.
        BusProvider.getBus().register(this)
        // Runs on every start, so returning to the screen calls performAutoConfig again.
        WalkerAutoConfig.getInstance().performAutoConfig()
    }

    override fun onStop() {
        // Once unregistered, status events sent while the screen is stopped are not seen here.
        BusProvider.getBus().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onStatus(status: WalkerAutoConfig.WalkerAutoConfigurationStatus) {
        progressBar.progress = status.progress.toInt()
        when (status.phase) {
            WalkerAutoConfig.WalkerAutoConfigurationPhase.SUCCESS -> finishWith(R.string.walker_auto_config_success)
            WalkerAutoConfig.WalkerAutoConfigurationPhase.FAIL -> finishWith(R.string.walker_auto_config_fail)
            WalkerAutoConfig.WalkerAutoConfigurationPhase.CANCELLED -> finishWith(null)
            else -> statusText.setText(R.string.walker_auto_config_running)
        }
    }

    private fun finishWith(messageId: Int?) {
        messageId?.let { statusText.setText(it) }
        WalkerAutoConfig.getInstance().reset()
        finish()
    }
}
