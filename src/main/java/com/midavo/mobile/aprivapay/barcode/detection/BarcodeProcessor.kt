/*
 * Runs the barcode scanner on each camera frame and turns its results into scanner state and
 * overlay graphics. detectInImage feeds frames to the client. While the view model is detecting,
 * onSuccess keeps only a barcode that lies fully inside the reticle. The shared reticle animator
 * is cancelled on a hit and started again while searching. stop closes the client after the base
 * processing has stopped.
 */
package com.midavo.mobile.aprivapay.barcode.detection

import com.midavo.mobile.aprivapay.base.camera.CameraReticleAnimator
import com.midavo.mobile.aprivapay.base.camera.FrameProcessorBase
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay
import com.midavo.mobile.aprivapay.base.camera.InputInfo
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerState
import com.midavo.mobile.aprivapay.base.viewmodel.scanner.ScannerViewModel
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection.CardDetailsGraphicBase
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection.CardDetailsReticleGraphic
import com.midavo.mobile.aprivapay.util.Logger
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import java.io.IOException

/** Processor for the Barcode Detector. */
class BarcodeProcessor(
    graphicOverlay: GraphicOverlay,
    formats: Int,
    private val viewModel: ScannerViewModel<Barcode>
  ) : FrameProcessorBase<List<Barcode>>() {

  /**
   * formats is passed unchanged as the format mask, so only those symbologies are reported.
   */
  private val options =
      BarcodeScannerOptions.Builder()
          .setBarcodeFormats(formats)
          .build()

  private val scanner = BarcodeScanning.getClient(options)

  private val reticleAnimator = CameraReticleAnimator(graphicOverlay)

  override fun stop() {
    super.stop()

    try {
      scanner.close()
    } catch (e: IOException) {
        Logger.logError(TAG, "Failed to close barcode detector!", e)
    }
  }

  override fun detectInImage(image: InputImage): Task<List<Barcode>> = scanner.process(image)

  override fun onSuccess(
      inputInfo: InputInfo,
      results: List<Barcode>,
      graphicOverlay: GraphicOverlay
  ) {
    val viewModelState = viewModel.state.value

    // Only process the results while the scanner is detecting
    if (viewModelState !is ScannerState.Detecting) {
      return;
    }

    // Built only to read its reticle bounds for the containment test; it is never added to the
    // overlay.
    val barcodeReticleLocator: CardDetailsGraphicBase =
        CardDetailsReticleGraphic(graphicOverlay, reticleAnimator)

    Logger.logDebugIfEnabled(TAG, "Barcode result size: ${results.size}")

    // Find the first barcode lying inside the reticle
    var locatedBarcode: Barcode? = null
    // The first barcode in result order whose whole translated box lies inside the reticle wins.
    // Barcodes without a bounding box are skipped, and one only partly inside does not count.
    for (barcode in results) {
        val bb = barcode.boundingBox ?: continue
        val boxRect = graphicOverlay.translateRect(bb)

        if (barcodeReticleLocator.reticle.contains(boxRect)) {
            locatedBarcode = barcode
            break
        }
    }

    graphicOverlay.clear()

    // On a hit the overlay is left empty; otherwise the barcode reticle is redrawn and the view
    // model stays in the detecting state.
    locatedBarcode?.also {
        reticleAnimator.cancel()

        viewModel.onDetected(it)

        Logger.logDebugIfEnabled(TAG, "Barcode detected format: ${it.format}")
    } ?: run {
        reticleAnimator.start()

        graphicOverlay.add(BarcodeReticleGraphic(graphicOverlay, reticleAnimator))

        viewModel.setDetecting()
    }

    graphicOverlay.invalidate()
  }

  override fun onFailure(e: Exception) {
      Logger.logError(TAG, "Barcode detection failed!", e)
  }

  companion object {
    private const val TAG = "BarcodeProcessor"
  }
}
