/*
 * Shows a policy page (EULA or Terms and Conditions) in a WebView and lets the user accept or
 * decline it, recording the result in the shared activation view model and passing it to the host
 * activity. In onViewCreated the policy type is picked from brand mandates and view-model flags,
 * and the matching URL is loaded. When page progress reaches 100, the progress bar fades out, and
 * the end of that fade sets animationEndState. bindLifecycleOwner collects that flow to enable the
 * buttons or show an error, so it must run after onViewCreated has created the lateinit flow and
 * web client.
 */
package com.midavo.mobile.aprivapay.login.activation

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.data.models.internal.SecureWebViewClient
import com.midavo.mobile.aprivapay.databinding.ActivationPolicyFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.setClickListener
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * [ActivationPolicyFrag] allows the user to view and accept or decline the
 * EULA or the Terms and Conditions.
 */
class ActivationPolicyFrag : Fragment(R.layout.activation_policy_frag), ViewModelContainer<ActivationViewModel>,
    View.OnClickListener {
    /**
     * Set only when the host activity implements the interface; otherwise it stays null, and
     * clicks still update the view model but notify nobody.
     */
    private var acceptDeclineListener: PolicyAcceptDeclineListener? = null
    private val binding by viewBinding<ActivationPolicyFragBinding>()
    private val activationViewModel by activityViewModels<ActivationViewModel>()
    /**
     * Assigned in onViewCreated and read by onClick; the buttons stay disabled until loading ends,
     * so a click never reaches it uninitialised.
     */
    private lateinit var policyType: PolicyType

    /**
     * Recreated for each view, so a new view starts at false and waits for its own fade-out to
     * finish.
     */
    private lateinit var animationEndState: MutableStateFlow<Boolean>
    private lateinit var secureWebViewClient: SecureWebViewClient

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The bottom margin is the system-bar inset plus 16, so a 48 inset gives a margin of
            // 64.
            bottomMargin = insets.bottom + 16
        }
        // Returning CONSUMED keeps these insets from being passed on to the container's children.
        return WindowInsetsCompat.CONSUMED
    }

    override val viewModel: ActivationViewModel
        get() = activationViewModel

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // A StateFlow replays its current value, so a collector that starts after the fade has
            // ended still receives true.
            animationEndState.collect { isDone ->
                if (isDone) {
                    binding.progress.isInvisible = true
                    // If the load failed, Accept stays disabled, but Decline is enabled in both
                    // cases so the user can always leave.
                    if (secureWebViewClient.isRequestSucceeded) {
                        binding.accept.isEnabled = true
                    } else {
                        // show the failed error and do nothing else
                        OkDialog.showMessageResource(requireActivity(), R.string.Failed_to_load_web_page, true)
                    }
                    binding.decline.isEnabled = true
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is PolicyAcceptDeclineListener) {
            acceptDeclineListener = activity as PolicyAcceptDeclineListener
        }
    }

    override fun onClick(v: View) {
        // Compares by identity against the bound buttons, because this fragment is the listener
        // for both.
        if (v === binding.accept) {
            // Accepting the EULA sets accountActivated and accepting Terms sets merchantValidated;
            // onViewCreated reads these flags, so the next view moves on to the other policy.
            if (policyType == PolicyType.EULA) {
                FirebaseSanitizer.logEvent("Activate_Account_EULA_Accepted")
                activationViewModel.accountActivated = true
            } else if (policyType == PolicyType.TERMS) {
                FirebaseSanitizer.logEvent("Activate_Account_Terms_Accepted")
                activationViewModel.merchantValidated = true
            }
            acceptDeclineListener?.onPolicyDecision(true)
        } else if (v === binding.decline) {
            acceptDeclineListener?.onPolicyDecision(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops and destroys the WebView along with the view, so it does not keep loading after
        // the fragment's view is gone.
        binding.webview.apply {
            stopLoading()
            destroy()
        }
        binding.progress.animate().cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.userinputContainer) { v, windowInsets ->
            applyWindowInsets(v, windowInsets)
        }
        secureWebViewClient = SecureWebViewClient()
        animationEndState = MutableStateFlow(false)
        // Both buttons stay off until the page has loaded and the progress bar has faded out.
        binding.accept.isEnabled = false
        binding.decline.isEnabled = false

        binding.webview.webViewClient = secureWebViewClient

        binding.accept.setClickListener(this)
        binding.decline.setClickListener(this)

        val policyUrl: String
        val title: Int

        // The accept/decline row is hidden only when the argument is present and false; if the
        // argument is missing, the layout's default visibility applies.
        if (arguments != null && requireArguments().containsKey("ShowAcceptDeclineKey")) {
            if (requireArguments().getBoolean("ShowAcceptDeclineKey", true)) {
                binding.userinputContainer.visibility = View.VISIBLE
            } else {
                binding.userinputContainer.visibility = View.GONE
            }
        }

        with(activationViewModel) {
            // The EULA is checked before Terms. For example, if both are mandatory,
            // accountActivated is true and merchantValidated is false, the result is TERMS. If
            // neither policy is pending, it falls back to EULA.
            policyType = when {
                BrandUtil.isEulaMandatory() && !accountActivated -> {
                    PolicyType.EULA
                }

                BrandUtil.isTermsMandatory() && !merchantValidated -> {
                    PolicyType.TERMS
                }

                else -> {
                    PolicyType.EULA
                }
            }
        }


        when (policyType) {
            PolicyType.TERMS -> {
                policyUrl = Application.instance.environment.termsUrl.toExternalForm()
                title = R.string.Terms_And_Conditions
            }
            PolicyType.EULA -> {
                // The EULA page is loaded from the environment's reportUrl.
                policyUrl = Application.instance.environment.reportUrl.toExternalForm()
                title = R.string.End_User_License_Agreement
            }
        }

        (activity as AppCompatActivity).supportActionBar!!.setTitle(title)
        // The request carries the headers built by Util.buildClientHeaders.
        binding.webview.loadUrl(policyUrl, Util.buildClientHeaders())

        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Only 100 starts the fade. If 100 is reported again, setting true a second time
                // emits nothing new, because a StateFlow ignores equal values.
                when (progress) {
                    100 -> {
                        binding.progress.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                animationEndState.update { true }
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The host activity implements this interface and receives true on accept and false on
     * decline.
     */
    interface PolicyAcceptDeclineListener {
        fun onPolicyDecision(isAccepted: Boolean)
    }

    companion object {

        /**
         * Decides which URL and title are shown and which view-model flag Accept sets.
         */
        enum class PolicyType {
            TERMS,
            EULA
        }
    }
}
