/*
 * Sends camera frames to ML Kit's Latin text recognizer and turns text found inside the reticle
 * into card details for the view model. Results are handled only while the view model is
 * detecting. The outcome either restarts scanning with a fresh reticle, or plays the ripple and
 * reports the payment. stop releases the recognizer.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection

import com.midavo.mobile.aprivapay.base.camera.CameraReticleAnimator
import com.midavo.mobile.aprivapay.base.camera.FrameProcessorBase
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay
import com.midavo.mobile.aprivapay.base.camera.InputInfo
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel
import com.midavo.mobile.aprivapay.util.Logger
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.IOException

internal class CardDetailsProcessor(
    graphicOverlay: GraphicOverlay,
    private val viewModel: CardScannerViewModel,
) : FrameProcessorBase<Text>() {
    private val recognizer: TextRecognizer
    private val reticleAnimator: CameraReticleAnimator

    init {
        recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        reticleAnimator = CameraReticleAnimator(graphicOverlay)
    }

    override fun detectInImage(image: InputImage): Task<Text> = recognizer.process(image)

    override fun onSuccess(
        inputInfo: InputInfo,
        results: Text,
        graphicOverlay: GraphicOverlay,
    ) {
        // Results that arrive after the state leaves Detecting are ignored and leave the overlay
        // untouched.
        if (viewModel.state.value !is ScannerState.Detecting) {
            return
        }

        // A new reticle is built for every frame, so its rectangle follows the overlay's current
        // size. It also supplies the bounds used for filtering below.
        val reticleGraphic: CardDetailsGraphicBase = CardDetailsReticleGraphic(graphicOverlay, reticleAnimator)

        // Keeps only blocks whose translated box lies fully inside the reticle and joins their
        // text with newlines, which the extractor treats as line breaks. If no block qualifies,
        // the result is null.
        val textInCenter =
            results.textBlocks
                .mapNotNull { it.boundingBox?.let { rect -> Pair(it, graphicOverlay.translateRect(rect)) } }
                .filter { reticleGraphic.reticle.contains(it.second) }
                .map { it.first }
                .takeIf { it.isNotEmpty() }
                ?.joinToString("\n") { it.text }

        graphicOverlay.clear()

        val payment =
            textInCenter?.let {
                // When a partial payment is already held, only a postal code is sought in the new
                // text.
                val partialPayment = viewModel.viewModelState.value.partialManualCardPayment
                if (partialPayment == null) {
                    CardDetailsExtractor.fromText(it)
                } else {
                    CardDetailsExtractor.withPostalCode(partialPayment, it)
                }
            }

        // The reticle graphic is added back only on this branch.
        if (payment == null) {
            reticleAnimator.reset()
            graphicOverlay.add(reticleGraphic)
            viewModel.startScanning()
        } else {
            reticleAnimator.startRipple()
            viewModel.onDetected(payment)
        }

        graphicOverlay.invalidate()
    }

    override fun onFailure(e: Exception) {
        Logger.logError(TAG, "Barcode detection failed!", e)
    }

    override fun stop() {
        super.stop()

        try {
            recognizer.close()
        } catch (e: IOException) {
            Logger.logError(TAG, "Failed to close barcode detector!", e)
        }
    }

    companion object {
        private const val TAG: String = "CardDetailsProcessor"
    }
}
