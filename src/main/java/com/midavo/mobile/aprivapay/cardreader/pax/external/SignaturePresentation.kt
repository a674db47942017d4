/*
 * Shows a signature-capture screen on a secondary display for the current sale's first payment.
 * onStart finds the views and wires the clear and continue buttons. It also shows a cardholder
 * name from a swiped card or from the EMV TLV, then registers with the event bus; onStop
 * unregisters. While registered, SignatureState events enable continue and fade the sign-here hint
 * out, and clearing the pad fades the hint back in. Continue stores the signature's motion events
 * and bitmap on the sale, pushes a new revision and advances the sale flow.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosController
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.SignatureState
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.midavo.mobile.aprivapay.widgets.SaleSignatureView
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

@Suppress("LocalVariableName")
class SignaturePresentation(mContext: Context, display: Display) : Presentation(mContext, display), View.OnClickListener {

    /**
     * Continue is enabled only while a signature is present, and its enabled state is set in
     * onStart and in onSignatureStateChange.
     */
    private var continueButton: RobotoText? = null
    private var signatureView: SaleSignatureView? = null
    private var clearButton: RobotoText? = null
    private var cardholderNameView: RobotoText? = null
    private var signHereView: RobotoText? = null
    /**
     * Each hint animation is kept so the opposite one can cancel it before starting: the fade-out
     * is stored in signHereShowAnimator and the fade-in in signHereHideAnimator.
     */
    private var signHereShowAnimator: AnimatorSet? = null
    private var signHereHideAnimator: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_signature)
    }

    /**
     * Scales the hint from 1 to 0.75 and fades its alpha from 1 to 0 together. The accelerate
     * interpolator applies to the scale only, and no duration is set, so the animator's default
     * length is used.
     */
    private fun animateSignHereOut() {
        // Stops a running fade-in first, so it cannot raise the hint again while this fade-out
        // runs.
        if (null != signHereHideAnimator) {
            signHereHideAnimator!!.cancel()
        }
        val scalePropertyX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0.toFloat(), 0.75.toFloat())
        val scalePropertyY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.75f)
        val alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        val frameAnimator = ObjectAnimator.ofPropertyValuesHolder(signHereView, scalePropertyX, scalePropertyY)
        frameAnimator.setInterpolator(accelerateInterpolator)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(signHereView, alphaProperty)
        signHereShowAnimator = AnimatorSet()
        signHereShowAnimator!!.playTogether(frameAnimator, alphaAnimator)
        signHereShowAnimator!!.start()
    }

    /**
     * Copies the motion events stored in the sale's receipts field into the signature view when
     * both exist; onClick is what stores them there.
     */
    private fun updateSignature() {
        val currentSale = SaleRevisionManager.manager.currentSale()
        if (null != currentSale.receipts) {
            if (null != signatureView) {
                // The cast needs receipts to be an ArrayList; the element type is not checked at
                // this point.
                signatureView!!.setMotionEvents(currentSale.receipts as ArrayList<com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent>)
            }
        }
    }

    /**
     * Receives bus events only between onStart and onStop. Continue is enabled only for PRESENT.
     * The hint fades out only on the change from disabled to enabled, so a repeated PRESENT event
     * does not restart the animation.
     */
    @Subscribe
    fun onSignatureStateChange(state: SignatureState) {
        val wasEnabled = if (null != continueButton) continueButton!!.isEnabled else false
        val isEnabled = state === SignatureState.PRESENT
        if (null != continueButton) {
            continueButton!!.isEnabled = isEnabled
        }
        if (!wasEnabled && isEnabled) {
            animateSignHereOut()
        }
    }

    /**
     * Picks the continue label from the sale flow controller: Finish when this sale is at its
     * final step, Continue otherwise.
     */
    private fun updateContinueLabel() {
        val currentSale = SaleRevisionManager.manager.currentSale()
        if (SaleFlowController.instance.isFinalStep(currentSale)) {
            continueButton?.setText(R.string.Finish)
        } else {
            continueButton?.setText(R.string.Continue)
        }
    }

    /**
     * Reverses animateSignHereOut, scaling the hint from 0.75 to 1 and fading it in from 0 to 1
     * over 200 ms, after cancelling any running fade-out.
     */
    private fun animateSignHereIn() {
        if (null != signHereShowAnimator) {
            signHereShowAnimator!!.cancel()
        }
        val scalePropertyX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.75.toFloat(), 1.0.toFloat())
        val scalePropertyY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.75.toFloat(), 1.0.toFloat())
        val alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0.toFloat(), 1.0.toFloat())
        val frameAnimator = ObjectAnimator.ofPropertyValuesHolder(signHereView, scalePropertyX, scalePropertyY)
        frameAnimator.setInterpolator(accelerateInterpolator)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(signHereView, alphaProperty)
        signHereHideAnimator = AnimatorSet()
        signHereHideAnimator!!.setDuration(200)
        signHereHideAnimator!!.playTogether(frameAnimator, alphaAnimator)
        signHereHideAnimator!!.start()
    }

    /**
     * Both buttons act only when the signature view exists and holds strokes, so a tap on an empty
     * pad does nothing.
     */
    override fun onClick(v: View) {
        val saleRevisionManager = SaleRevisionManager.manager
        val currentSale = saleRevisionManager.currentSale()
        if (v === continueButton) {
            if (null != signatureView) {
                if (!signatureView!!.isEmpty) {
                    FirebaseSanitizer.logEvent("Signature_Continue", null)
                    currentSale.receipts = signatureView?.getSignatureMotionEvents()
                    (currentSale.firstPayment as CardPayment).setSignatureImage(signatureView?.getSignatureBitmap())
                    // The revision holding the signature is pushed before advance() moves the flow
                    // on.
                    saleRevisionManager.pushRevision(currentSale)
                    SaleFlowController.instance.advance()
                }
            }
        } else if (v === clearButton) {
            if (null != signatureView) {
                if (!signatureView!!.isEmpty) {
                    FirebaseSanitizer.logEvent("Signature_Clear", null)
                    if (null != signatureView)
                        // Clearing empties the pad and brings the hint back; continue is changed
                        // only by onSignatureStateChange, not here.
                        signatureView!!.clear()
                    animateSignHereIn()
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        updateContinueLabel()
        updateSignature()
        continueButton = findViewById(R.id.continue_button)
        signatureView = findViewById(R.id.signature)
        clearButton = findViewById(R.id.clearSignature)
        cardholderNameView = findViewById(R.id.cardholderName)
        signHereView = findViewById(R.id.signhere)
        if (null != continueButton) {
            // Continue starts disabled when the pad is empty or missing, so a signature must be
            // drawn first.
            continueButton!!.isEnabled = if (null != signatureView) !signatureView!!.isEmpty else false
        }
        if (null != clearButton) {
            clearButton!!.setOnClickListener(this)
        }
        val transaction = SaleRevisionManager.manager.currentSale()
        if (null != continueButton) {
            continueButton!!.setOnClickListener(this)
        }
        if (null != cardholderNameView) {
            // The name view starts hidden and is shown only when a non-empty name is found below.
            cardholderNameView!!.visibility = View.GONE
        }
        // A swiped card carries the name directly, while an EMV payment has it inside its tcTlv
        // string.
        if (transaction.firstPayment is SwipedCardPayment) {
            val cardHolderName = (transaction.firstPayment as SwipedCardPayment).cardHolderName
            if (!TextUtils.isEmpty(cardHolderName)) {
                if (null != cardholderNameView) {
                    cardholderNameView!!.visibility = View.VISIBLE
                }
                if (null != cardholderNameView) {
                    cardholderNameView!!.text = cardHolderName
                }
            }
        } else if (transaction.firstPayment is EmvCardPayment) {
            val tlv = (transaction.firstPayment as EmvCardPayment).tcTlv
            if (!TextUtils.isEmpty(tlv)) {
                // The decoded map is keyed by tag; the value under 5F20 goes through hexToAscii
                // for display, and a TLV without that tag leaves the name hidden.
                val m = BBPosController.decodeTlv(tlv)
                if (m.containsKey("5F20")) {
                    val cardHolder = m["5F20"]
                    val cardHolderName = EmvUtil.hexToAscii(cardHolder)
                    if (null != cardholderNameView) {
                        cardholderNameView!!.visibility = View.VISIBLE
                    }
                    if (null != cardholderNameView) {
                        cardholderNameView!!.text = cardHolderName
                    }
                }
            }
        }
        if (null != signatureView) {
            // A pad that already holds strokes starts with the hint invisible, so there is nothing
            // to fade out later.
            if (!signatureView!!.isEmpty) {
                if (null != signHereView) {
                    signHereView!!.alpha = 0f
                }
            }
        }
        // Registration comes last, after the views are found, so state events only arrive once
        // continueButton is set; onStop undoes it.
        BusProvider.getBus().register(this)
    }

    override fun onStop() {
        super.onStop()
        BusProvider.getBus().unregister(this)
    }

    companion object {

        /**
         * One interpolator is shared by every instance and is used for the hint's scale
         * animations.
         */
        private val accelerateInterpolator = AccelerateInterpolator()
    }
}
