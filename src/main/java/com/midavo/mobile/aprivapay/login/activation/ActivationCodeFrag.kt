/*
 * Collects an activation code and a username, keeps the Next button enabled only while both fields
 * hold text, and sends the pair to the activity-scoped ActivationViewModel through
 * validateMerchant. The answer comes back through validationResult, which bindLifecycleOwner
 * observes: a Success carrying true copies both fields into the host activity's ActivationSession
 * and moves on to the password screen, while a Failure shows a dialog chosen by error code. The
 * view model is obtained with activityViewModels, so every fragment of the same activity that does
 * the same shares one instance. The binding is built from the already-inflated view on first
 * access, so it can only be read while the fragment has a view.
 */
package com.midavo.mobile.aprivapay.login.activation

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.databinding.ActivationCodeFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.launch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivationCodeFrag : Fragment(R.layout.activation_code_frag), ViewModelContainer<ActivationViewModel>, ProgressVeilContainer,
    View.OnClickListener {

    // Binds the existing view once and caches the binding in the view's tags
    val binding: ActivationCodeFragBinding by object : ReadOnlyProperty<Fragment, ActivationCodeFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): ActivationCodeFragBinding {
            // The cache key is the property name's hash, so repeated reads on the same view return
            // one binding object.
            val cached = requireView().getTag(property.name.hashCode()) as? ActivationCodeFragBinding
            if (cached != null) {
                return cached
            }
            // requireView throws if the fragment has no view yet or has lost it, so this getter
            // cannot run before onViewCreated.
            val created = DataBindingUtil.bind<ActivationCodeFragBinding>(requireView())!!
            requireView().setTag(property.name.hashCode(), created)
            // Tying the binding to the view lifecycle lets data-bound expressions stop updating
            // once the view is destroyed.
            created.lifecycleOwner = viewLifecycleOwner
            return created
        }
    }
    private val progressVeil = createDefaultProgressVeilContainer()
    override val viewModel by activityViewModels<ActivationViewModel>()

    /**
     * The cast throws if the fragment is hosted by any activity other than ActivationActivity.
     */
    private val activationSession: ActivationSession?
        get() = (activity as ActivationActivity).session

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Runs after every edit of either field, so Next tracks the current contents of both.
            binding.next.isEnabled = areFieldsFilled()
        }
    }

    private fun areFieldsFilled(): Boolean {
        // Whitespace-only text counts as filled, since isEmpty checks only for null or zero
        // length.
        return !TextUtils.isEmpty(binding.activationCodeInc.activationCode.text) && !TextUtils.isEmpty(binding.usernameInc.usernameInput.text)
    }

    private fun showActivationError(e: MidavoException) {
        dismissProgressVeil()
        // Only error codes 8005 and 8019 on an MidavoMobileException cause get their own messages.
        // Any other code or cause falls through to the generic activation error.
        if (e.cause is MidavoMobileException) {
            val errorCode = (e.cause as MidavoMobileException).errorCode
            if (errorCode == 8005) {
                OkDialog.showMessageResource(requireActivity(), R.string.account_cannot_be_activated, true)
                return
            } else if (errorCode == 8019) {
                OkDialog.showMessageResource(
                    requireActivity(),
                    R.string.Your_activation_code_or_username_were_not_validated_Please_check_them_and_try_again,
                    true
                )
                return
            }
        }
        OkDialog.showMessageResource(requireActivity(), R.string.Error_activating_the_account, true)
    }

    private fun saveSessionAndOpenPassword() {
        FirebaseSanitizer.logEvent("Activate_Account_Enter_Code")
        dismissProgressVeil()
        // The session must already exist on the host activity, otherwise this throws.
        val session = activationSession!!
        // The code goes into token and the username into sessionId, ready for the password screen
        // to read.
        session.token = binding.activationCodeInc.activationCode.text.toString()
        session.sessionId = binding.usernameInc.usernameInput.text.toString()
        val tx = parentFragmentManager.beginTransaction()
        // Adding to the back stack lets Back return to this screen with its fields intact.
        tx.replace(R.id.fragment_content, ActivationCreatePasswordFrag())
            .addToBackStack(null)
            .commit()
    }

    private fun submitActivation() {
        val code = binding.activationCodeInc.activationCode.text.toString()
        val username = binding.usernameInc.usernameInput.text.toString()
        hideProgressVeil()
        viewModel.validateMerchant(username, code)
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)

        viewModel.validationResult.observe(lifecycleOwner) { update ->
            when (update) {
                is Update.Failure -> showActivationError(update.error)
                is Update.Success -> if (update.value as Boolean) {
                    saveSessionAndOpenPassword()
                }
                else -> Unit
            }
        }
    }

    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent

    override fun onClick(v: View) {
        if (v == binding.next) {
            submitActivation()
        } else if (v == binding.eula) {
            val tx = parentFragmentManager.beginTransaction()
            val args = Bundle()
            args.putBoolean("ShowAcceptDeclineKey", false)
            // The policy screen is added over this one rather than replacing it and is not put on
            // the back stack, with the accept/decline flag set to false.
            tx.add(R.id.fragment_content, ActivationPolicyFrag().apply { arguments = args })
            tx.commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionBar = (activity as ActivationActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = getString(R.string.Activate_Account)
        }

        binding.next.setOnClickListener(this)
        // Focus goes to the code field first, and the keyboard is raised for it further down.
        binding.activationCodeInc.activationCode.requestFocus()
        binding.activationCodeInc.activationCode.addTextChangedListener(textWatcher)
        binding.usernameInc.usernameInput.addTextChangedListener(textWatcher)
        // The watcher only fires on later edits, so the initial enabled state has to be computed
        // here, for example after fields are restored.
        binding.next.isEnabled = areFieldsFilled()
        binding.eula.setOnClickListener(this)

        // INVISIBLE hides the EULA text but keeps its space in the layout.
        if (BrandUtil.isEulaMandatory()) binding.eula.visibility = View.INVISIBLE
        else {
            // The EULA word inside the sentence is highlighted by TextUtil.
            var txt = TextUtil.highlightResource(
                resources,
                R.string.By_tapping_Next_COMMA_you_agree_to_the_EULA,
                R.string.EULA
            )
            binding.eula.text = txt
        }

        KeyboardUtil.showKeyboard(binding.activationCodeInc.activationCode)

        Util.bindChangingLayouts(binding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the watchers here runs while the view still exists, so the binding getter can
        // still reach it.
        binding.activationCodeInc.activationCode.removeTextChangedListener(textWatcher)
        binding.usernameInc.usernameInput.removeTextChangedListener(textWatcher)
    }
}
