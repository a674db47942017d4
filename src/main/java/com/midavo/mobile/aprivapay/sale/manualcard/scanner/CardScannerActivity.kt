/*
 * Runs the camera card scanner and returns the scanned card to the caller. A CardDetailsProcessor
 * is attached to the camera source on each resume and is given the overlay and the view model.
 * States collected from the view model then drive the screen. Idle stops the preview, and
 * Detecting shows the prompt and starts the preview. Detected gives feedback, then either rescans
 * after a delay for the back of the card or finishes with the card as the result. The camera
 * source is shared by all steps and is set to null once it is released, so later calls skip it.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.camera.CameraSource
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.view.ScannerView
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.databinding.CardScannerActivityBinding
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection.CardDetailsProcessor
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.settings.CardScannerSettingsActivity
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.PreferenceUtils
import com.midavo.mobile.aprivapay.util.extensions.setSafeClickListener
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CardScannerActivity : Hilt_CardScannerActivity(
    R.layout.card_scanner_activity
), ScannerView<ManualCardPayment>, ViewModelContainer<CardScannerViewModel>, View.OnClickListener {

    val binding: CardScannerActivityBinding by viewBinding()

    override val viewModel by viewModels<CardScannerViewModel>()

    /**
     * Same instance as viewModel, exposed under the name the ScannerView contract uses.
     */
    override val scannerViewModel get() = viewModel

    /**
     * Null after a failed preview start or after onDestroy; every use goes through a null check,
     * so those calls then do nothing.
     */
    private var cameraSource: CameraSource? = null

    /**
     * Assigned in onCreate; onStateChanged reads it, so no state may be handled before onCreate
     * has run.
     */
    private lateinit var promptChipAnimator: AnimatorSet

    companion object

    private fun startCameraPreview() {
        // With no camera source the call returns quietly, and the prompt stays visible without a
        // preview.
        val ds = cameraSource ?: return
        // Repeated Detecting states and onResume can both call this, so an already started preview
        // is left alone.
        if (!binding.cameraPreview.isStarted) {
            try {
                binding.cameraPreview.start(ds)
            } catch (e: IOException) {
                Logger.d("CardScannerActivity","Failed to start camera preview!", e)
                // The source is released and dropped on failure, so later start attempts return
                // early instead of retrying.
                ds.release()
                cameraSource = null
            }
        }
    }

    private fun stopCameraPreview() {
        if (binding.cameraPreview.isStarted) {
            // The toggle is cleared whenever the preview stops, so the next tap asks for the torch
            // again.
            binding.flashButton.isSelected = false
            binding.cameraPreview.stop()
        }
    }

    private var soundPool: SoundPool? = null

    /**
     * Zero until onStart loads the sound.
     */
    private var soundId: Int = 0

    override fun onStart() {
        super.onStart()
        // A one-stream pool is rebuilt in every onStart and released in onStop, so sounds can only
        // play while the activity is started.
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        ).build()
        // SoundPool loads asynchronously, so a play request made before loading finishes produces
        // no sound.
        soundId = soundPool!!.load(this, R.raw.scan_sound, 1)
    }

    override fun onClick(view: View) {
        if (view == binding.closeButton) {
            // Goes through the back dispatcher, so a registered back callback runs first;
            // otherwise the activity finishes without setting a result.
            onBackPressedDispatcher.onBackPressed()
        } else if (view == binding.flashButton) {
            binding.flashButton.run {
                // The selected state mirrors the torch: selected means torch mode was requested,
                // unselected means flash off.
                if (isSelected) {
                    isSelected = false
                    cameraSource?.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                } else {
                    isSelected = true
                    cameraSource?.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
                }
            }
        } else if (view == binding.settingsButton) {
            // Disabled so that a double tap cannot open settings twice; onResume enables it again
            // on return.
            binding.settingsButton.isEnabled = false
            startActivity(Intent(this, CardScannerSettingsActivity::class.java))
        }
    }

    override fun onStop() {
        super.onStop()
        soundPool!!.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.cameraPreviewGraphicOverlay.also { overlay ->
            overlay.setSafeClickListener(this)
            cameraSource = CameraSource(overlay).apply {
                // The flash toggle is only offered once the camera is open
                setOnCameraOpenedListener {
                    binding.flashButton.visibility = View.VISIBLE
                    binding.flashButton.setSafeClickListener(this@CardScannerActivity)
                }
            }
        }

        // Loaded once and bound to the prompt chip; onStateChanged starts it only when the chip
        // appears.
        promptChipAnimator =
            (AnimatorInflater.loadAnimator(this, R.animator.bottom_prompt_chip_enter) as AnimatorSet).apply {
                setTarget(binding.bottomPromptChip)
            }

        binding.closeButton.setSafeClickListener(this)
        binding.settingsButton.setSafeClickListener(this)

        // Keeps the screen awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Only moves the view model to Detecting; the preview itself starts when that state is
        // collected or when onResume sees it.
        scannerViewModel.startScanning()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
        cameraSource = null
    }

    override fun onPause() {
        super.onPause()
        // Only a detecting preview needs stopping, because the Idle state has already stopped it.
        if (scannerViewModel.state.value is ScannerState.Detecting) {
            stopCameraPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.settingsButton.isEnabled = true
        // Each resume attaches a new processor, which replaces the one from the previous resume.
        cameraSource?.processor = CardDetailsProcessor(binding.cameraPreviewGraphicOverlay, scannerViewModel)
        // Restarts the preview after a return from settings or from the background while scanning
        // is still under way.
        if (scannerViewModel.state.value is ScannerState.Detecting) {
            startCameraPreview()
        }
    }

    /** Each new view-model state, partial card included, goes to onStateChanged while started. */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // repeatOnLifecycle cancels collection below STARTED and restarts it later, and the
        // StateFlow then replays its latest value, so the screen catches up after a stop.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewModelState.collect { onStateChanged(it) }
            }
        }
    }

    override fun onStateChanged(state: ScannerViewModelState<ManualCardPayment>) {
        super.onStateChanged(state)
        // Only CardScannerViewModelState is expected here; any other type throws
        // ClassCastException.
        state as CardScannerViewModelState
        // Read before the when, so the entrance animation plays only on a GONE to VISIBLE change,
        // for example Idle to Detecting, and not when Detecting just changes the text.
        val showPrompt = binding.bottomPromptChip.visibility == View.GONE
        when (state.scannerState) {
            ScannerState.Idle -> {
                binding.bottomPromptChip.visibility = View.GONE
                stopCameraPreview()
            }
            ScannerState.Detecting -> {
                binding.bottomPromptChip.visibility = View.VISIBLE
                // No partial card means the front is being scanned; a partial card means the back
                // is still needed.
                if (state.partialManualCardPayment == null)
                    binding.bottomPromptChip.setText(R.string.Point_your_camera_at_a_card)
                else
                    binding.bottomPromptChip.setText(R.string.Point_your_camera_at_the_back_of_the_card)
                startCameraPreview()
            }
            is ScannerState.Detected -> {
                // The view model keeps a partial card only when quick pay is off and the detected
                // card has no security code, and then the scan continues.
                handleDetectedCard(state.scannerState.data, state.partialManualCardPayment != null)
                scannerViewModel.resetDetection()
            }
        }
        // The isRunning check stops a second start while the entrance animation is still playing.
        if (showPrompt && binding.bottomPromptChip.visibility == View.VISIBLE && !promptChipAnimator.isRunning) {
            promptChipAnimator.start()
        }
    }

    private fun handleDetectedCard(payment: ManualCardPayment, continueScanning: Boolean) {
        // Sound and vibration each default to on when their preference has never been set.
        if (PreferenceUtils.getBooleanPref(
                this, R.string.pref_key_card_scan_sound, true)) {
            // Plays at almost full volume on both channels, at priority 0, with no loop, at normal
            // rate.
            soundPool!!.play(soundId, 0.99F, 0.99F, 0, 0, 1f)
        }
        if (PreferenceUtils.getBooleanPref(
                this, R.string.pref_key_card_scan_vibrate, true)) {
            Application.getInstance().vibrateShort()
        }
        if (continueScanning) {
            // A partial card was captured: scan again for the back of the card
            lifecycleScope.launch {
                // Runs in lifecycleScope, so destroying the activity during the 1.5 second pause
                // cancels the rescan.
                delay(1500)
                scannerViewModel.startScanning()
            }
        } else {
            val intent = Intent().apply {
                // The caller reads the card under the key ScannedCard.
                putExtra("ScannedCard", payment)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
