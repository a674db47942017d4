/*
 * Camera screen that scans barcodes and either adds the matching inventory item to the current
 * sale or hands a scanned code back to the calling screen. onCreate picks the mode from the
 * "ScanForUpcMode" extra, builds the CameraSource and asks the view model to start scanning.
 * Scanner states then arrive in onScannerState, which starts or stops the camera and routes each
 * detected barcode through handleBarcode. Inventory lookups run on the IO dispatcher, their
 * results are shown on the main thread, and the updated sale is pushed to SaleRevisionManager.
 * onResume installs a fresh BarcodeProcessor built from the format preferences, and onStart and
 * onStop create and release the SoundPool.
 */
package com.midavo.mobile.aprivapay.barcode

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.hardware.Camera
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.barcode.detection.BarcodeProcessor
import com.midavo.mobile.aprivapay.barcode.settings.BarcodeScannerSettingsActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.camera.CameraSource
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.view.ScannerView
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModelState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.databinding.BarcodeScannerActivityBinding
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.PreferenceUtils
import com.midavo.mobile.aprivapay.util.extensions.setClickHandler
import com.midavo.mobile.aprivapay.util.extensions.toPaymentItem
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.QuantityEditText
import com.midavo.mobile.aprivapay.widgets.SaleHomeInventoryItemView
import com.midavo.mobile.aprivapayplus.R
import com.google.mlkit.vision.barcode.common.Barcode
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.io.IOException

@AndroidEntryPoint
class BarcodeScannerActivity : Hilt_BarcodeScannerActivity(R.layout.barcode_scanner_activity),
    ScannerView<Barcode>,
    ViewModelContainer<BarcodeScannerViewModel>,
    View.OnClickListener {

    /**
     * Helpers that take the activity as an explicit argument, and two animation interpolators
     * shared by every instance.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BarcodeScannerActivity::class.java))
        }

        private val overshootInterpolator = OvershootInterpolator()
        private val accelerateInterpolator = AccelerateInterpolator()
        /**
         * Slides the bottom panel down by its own height so it sits just below its laid-out
         * position, then restarts scanning; showPrompt schedules this 1500 ms after showing the
         * panel.
         */
        private fun hidePrompt(activity: BarcodeScannerActivity) {
            activity.binding.bottomLayout.animate()
                .translationY(activity.binding.bottomLayout.height.toFloat())
                .setInterpolator(accelerateInterpolator)
            activity.viewModel.startScanning()
        }

        /**
         * Runs from the camera-ready listener. The flash button is shown and clickable only when
         * the camera reports a non-null list of flash modes; otherwise it is hidden and its click
         * handler is removed.
         */
        private fun updateFlashButton(activity: BarcodeScannerActivity, camera: Camera) {
            if (camera.parameters.supportedFlashModes != null) {
                activity.binding.flashButton.visibility = View.VISIBLE
                activity.binding.flashButton.setClickHandler(activity)
            } else {
                activity.binding.flashButton.visibility = View.GONE
                activity.binding.flashButton.setClickHandler(null)
            }
        }

        /**
         * Forward to private members so the dialog callback and coroutine in scanInventory can
         * reach them.
         */
        fun triggerPrompt(activity: BarcodeScannerActivity) = activity.showPrompt()
        fun showItemFor(activity: BarcodeScannerActivity, item: InventoryItem) = activity.displayItem(item)
    }

    val binding: BarcodeScannerActivityBinding by viewBinding()
    override val viewModel: BarcodeScannerViewModel by viewModels()
    private var cameraSource: CameraSource? = null
    /**
     * Assigned in onCreate before startScanning is called, because onScannerState reads it.
     */
    private lateinit var promptChipAnimator: AnimatorSet
    private var soundPool: SoundPool? = null
    /**
     * Stays 0 until onStart loads the scan sound.
     */
    private var soundId: Int = 0

    /**
     * Starts as INVENTORY and becomes UPC only when the launching intent sets "ScanForUpcMode" to
     * true.
     */
    private var scanMode = ScanMode.INVENTORY

    /**
     * Slides the bottom panel back to its laid-out position with an overshoot. The delayed
     * hidePrompt then both hides it again and resumes scanning, so scanning restarts 1.5 s after a
     * result is shown.
     */
    private fun showPrompt() {
        binding.bottomLayout.animate()
            .translationY(0f)
            .setInterpolator(overshootInterpolator)
        binding.bottomLayout.postDelayed({
            hidePrompt(this)
        }, 1500L)
    }

    /**
     * Adds up the quantities of every payment item; a null list gives 0. For example, items with
     * quantities 2 and 3 give 5.
     */
    private fun getTotalQuantity(sale: Sale): Int {
        var total = 0
        (sale.paymentItems as List<PaymentItem>?)?.forEach { item ->
            total += item.quantity
        }
        return total
    }

    override val scannerViewModel: ScannerViewModel<Barcode>
        get() = viewModel

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super<ScannerView>.bindLifecycleOwner(lifecycleOwner)
    }

    override fun onViewModelState(state: ScannerViewModelState<Barcode>) {
        super<ScannerView>.onViewModelState(state)
    }

    /**
     * promptWasHidden first records whether the chip was GONE before this state, then is ANDed
     * with whether it is VISIBLE afterwards. The enter animation therefore plays only on a
     * GONE-to-VISIBLE change, such as Idle to Detecting, and not on repeated Detecting states.
     */
    override fun onScannerState(state: ScannerState<Barcode>) {
        var promptWasHidden = binding.bottomPromptChip.visibility == View.GONE
        when (state) {
            ScannerState.Idle -> {
                binding.bottomPromptChip.visibility = View.GONE
                stopCamera()
            }
            ScannerState.Detecting -> {
                binding.bottomPromptChip.visibility = View.VISIBLE
                binding.bottomPromptChip.setText(R.string.Point_your_camera_at_a_barcode)
                startCamera()
            }
            is ScannerState.Detected<Barcode> -> {
                handleBarcode(state.data)
                viewModel.startScanning2()
            }
        }
        promptWasHidden = promptWasHidden && binding.bottomPromptChip.visibility == View.VISIBLE
        if (promptWasHidden && !promptChipAnimator.isRunning) {
            promptChipAnimator.start()
        }
    }

    /**
     * Dispatches clicks from the close, cart, flash and settings buttons by comparing the view
     * against each binding.
     */
    override fun onClick(view: View) {
        when (view) {
            binding.closeButton -> {
                onBackPressedDispatcher.onBackPressed()
            }
            binding.cartButton -> {
                User.setSavedHomePageIndex(2)
                SaleActivity.start(this)
                finish()
            }
            binding.flashButton -> {
                // The button's selected state mirrors the torch: selected means FLASH_MODE_TORCH,
                // unselected means FLASH_MODE_OFF.
                if (binding.flashButton.isSelected) {
                    binding.flashButton.isSelected = false
                    cameraSource?.setFlashMode(Camera.Parameters.FLASH_MODE_OFF) //TURN OFF
                } else {
                    binding.flashButton.isSelected = true
                    cameraSource?.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH) //TURN ON
                }
            }
            binding.settingsButton -> {
                // Disabled until onResume re-enables it, so repeated taps can't launch the
                // settings screen twice.
                binding.settingsButton.isEnabled = false
                startActivity(Intent(this, BarcodeScannerSettingsActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra is read only when present; a missing or false value leaves the INVENTORY mode.
        intent?.let { intent ->
            if (intent.hasExtra("ScanForUpcMode")) {
                val isUpcMode = intent.getBooleanExtra("ScanForUpcMode", false)
                if (isUpcMode) scanMode = ScanMode.UPC
            }
        }

        binding.cameraPreviewGraphicOverlay.setClickHandler(this)

        // The ready listener passes the opened Camera to updateFlashButton, so flash visibility
        // follows that camera's capabilities.
        cameraSource = CameraSource(binding.cameraPreviewGraphicOverlay).apply {
            setOnCameraReadyListener {
                updateFlashButton(this@BarcodeScannerActivity, it)
            }
        }

        promptChipAnimator = (AnimatorInflater.loadAnimator(
            this,
            R.animator.bottom_prompt_chip_enter
        ) as AnimatorSet).apply {
            setTarget(binding.bottomPromptChip)
        }

        binding.closeButton.setClickHandler(this)
        binding.settingsButton.setClickHandler(this)
        binding.cartButton.setClickHandler(this)

        // Tints the badge background with badge_bg, drawn over the drawable's own pixels
        // (SRC_ATOP).
        val pulseDrawable = binding.pulsingText.background

        pulseDrawable.setColorFilter(
            ResourcesCompat.getColor(
                resources,
                R.color.badge_bg,
                null
            ), PorterDuff.Mode.SRC_ATOP
        )

        // Height is known only after layout, so the panel is moved off-screen just before the
        // first draw. The listener removes itself so this runs once, and the pulsing badge is
        // lifted by 5 dp (for example, -10 px at density 2.0).
        binding.bottomLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.bottomLayout.translationY = binding.bottomLayout.height.toFloat()
                binding.bottomLayout.viewTreeObserver.removeOnPreDrawListener(this)
                binding.bottomLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                binding.pulsingText.translationY = -(5 * resources.displayMetrics.density)
                return true
            }
        })

        // Seeds the total and the item-count badge from the sale as it stands when the scanner
        // opens.
        val sale = SaleRevisionManager.manager.currentSale()
        binding.amountText.setValue(sale.calculateGrandTotal())
        binding.pulsingText.text = getTotalQuantity(sale).toString()

        // Only inventory mode shows the panel, the cart button and the amount; UPC mode leaves
        // them as the layout defines them.
        if (scanMode == ScanMode.INVENTORY) {
            binding.bottomLayout.visibility = View.VISIBLE
            binding.cartButton.visibility = View.VISIBLE
            binding.amountText.visibility = View.VISIBLE
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        viewModel.startScanning()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
        cameraSource = null
    }

    override fun onPause() {
        super.onPause()
        // Only the Detecting state has a running camera to stop; onResume restarts it under the
        // same condition.
        when (val state = viewModel.state.value) {
            is ScannerState.Detecting -> stopCamera()
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.settingsButton.isEnabled = true
        val overlay = binding.cameraPreviewGraphicOverlay
        // Builds a bitmask by ORing each selected format string parsed as an integer, defaulting
        // to every value in barcode_format_values. For example, selected values "1" and "256" give
        // 257.
        var selectedFormats = 0
        val allFormatValues = resources.getStringArray(R.array.barcode_format_values).toSet()
        PreferenceUtils.getStringSetPref(
            this,
            R.string.pref_key_barcode_formats,
            allFormatValues
        ).forEach { format ->
            selectedFormats = selectedFormats or format.toInt()
        }
        // A new processor is installed on every resume, so format changes made on the settings
        // screen take effect when the user returns. It reports its detections to the view model.
        cameraSource?.setProcessor(BarcodeProcessor(overlay, selectedFormats, this.viewModel))
        when (val state = viewModel.state.value) {
            is ScannerState.Detecting -> startCamera()
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // A single stream is enough, since only the scan sound is played.
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION
                ).build()
        ).build()
        soundPool?.let { soundPool ->
            soundId = soundPool.load(this, R.raw.scan_sound, 1)
        }
    }

    override fun onStop() {
        super.onStop()
        soundPool?.release()
    }

    /**
     * Sound and vibration are each on unless the user has turned them off, because both
     * preferences default to true.
     */
    private fun handleBarcode(barcode: Barcode) {
        // Play scan sound?
        if (PreferenceUtils.getBooleanPref(
                this,
                R.string.pref_key_barcode_scan_sound,
                true
            )
        ) {
            // Plays the loaded sound once, at 0.99 volume on both channels, at normal rate and
            // priority 0.
            soundPool?.play(soundId, .99f, .99f, 0, 0, 1f)
        }
        // Vibrate?
        if (PreferenceUtils.getBooleanPref(this, R.string.pref_key_barcode_scan_vibrate, true)) {
            Application.instance.vibrateShort()
        }
        when (scanMode) {
            ScanMode.INVENTORY -> scanInventory(barcode)
            ScanMode.UPC -> returnUpc(barcode)
        }
    }

    /**
     * Shows the item's title, amount and icon, adds it to the sale, then refreshes the badge and
     * grand total from the returned sale. The new revision is pushed before showPrompt, whose
     * delayed hide resumes scanning.
     */
    private fun displayItem(item: InventoryItem) {
        binding.statusText.setText(item.getTitle())
         binding.totalText.setValue(item.getAmount())

        SaleHomeInventoryItemView.loadIcon(Application.instance, binding.icon, item)
        binding.totalText.visibility = View.VISIBLE

        val sale = addItemToSale(item)

        binding.pulsingText.text =
            QuantityEditText.format(getTotalQuantity(sale), true).toString()
        binding.amountText.setValue(sale.calculateGrandTotal())
        SaleRevisionManager.manager.pushRevision(sale)

        showPrompt()

    }

    /**
     * Looks up items by the barcode's raw value (null becomes "") for the current account on the
     * IO dispatcher. On the main thread, more than one match opens a chooser dialog, exactly one
     * is shown directly, and none shows the not-found prompt.
     */
    private fun scanInventory(barcode: Barcode) {
        lifecycleScope.launch {
            val data = withIO {
                val accountId = User.accountId
                val uuid = barcode.rawValue
                InventoryConverter.toInventoryItems(viewModel.inventoryDao.getItemsByUuids(accountId, uuid ?: ""))
            }

            withMain {
                if (data.isNotEmpty() && data.size > 1) {
                    InventorySelectDialog.show(supportFragmentManager, barcode.rawValue ?: "", object : InventorySelectDialog.InventorySelected {
                        override fun onInventorySelected(item: InventoryItem?) {
                            item?.let {
                                showItemFor(this@BarcodeScannerActivity, it)
                            } ?: run {
                                // Dismissing the chooser without a pick restarts scanning
                                // immediately, with no prompt.
                                viewModel.startScanning()
                            }
                        }
                    })
                } else if (data.isNotEmpty()) {
                    showItemFor(this@BarcodeScannerActivity, data.first())
                } else {
                    binding.icon.setImageResource(R.drawable.svc_question)
                    binding.statusText.setText(R.string.Item_not_found_in_inventory)
                    binding.totalText.visibility = View.INVISIBLE
                    triggerPrompt(this@BarcodeScannerActivity)
                }
            }
        }
    }

    /**
     * Starts the preview only if it isn't running yet. On IOException the source is released and
     * set to null, so later calls here do nothing.
     */
    private fun startCamera() {
        cameraSource?.let {
            if (!binding.preview.isStarted) {
                try {
                    binding.preview.start(it)
                } catch (e: IOException) {
                    Logger.d("BarcodeScannerActivity", "Failed to start camera preview!", e)
                    it.release()
                    cameraSource = null
                }
            }
        }
    }

    private fun stopCamera() {
        // Clears the flash button's selected state so it does not show as on after the preview
        // stops.
        if (binding.preview.isStarted) {
            binding.flashButton.isSelected = false
            binding.preview.stop()
        }
    }

    /**
     * Returns the raw value, which may be null, under "ScannedUPCode" with RESULT_OK and closes
     * the scanner.
     */
    private fun returnUpc(barcode: Barcode) {
        val code = barcode.rawValue
        val intent = Intent()
        intent.putExtra("ScannedUPCode", code)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Converts the item using the category DAO, adds it through the manager, and returns the sale
     * as it stands after the addition.
     */
    private fun addItemToSale(item: InventoryItem): Sale {
        SaleRevisionManager.manager.addItem(item.toPaymentItem(viewModel.categoryDao))
        return SaleRevisionManager.manager.currentSale()
    }

    private enum class ScanMode {
        INVENTORY, UPC
    }
}
