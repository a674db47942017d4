/*
 * Shows a non-cancelable password prompt for the last signed-in user and hands the entered
 * password to the view model's login. `show()` stores a success callback in the companion and
 * shows a dialog only if none with the same tag exists. `onCreateDialog` inflates the binding and
 * wires both buttons. The OK button switches the views to a verifying state before calling login.
 * Observers registered in `onCreate` route a login result to `notifySuccess` and an error to
 * `showError`, which restores the input state.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.databinding.DialogAuthenticatePasswordBinding
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R

class AuthenticatePasswordDialog: DialogFragment(), ViewModelContainer<AuthenticatePasswordViewModel>, View.OnClickListener {

    companion object {
        private const val TAG = "AuthenticatePasswordDialog"

        /**
         * Held in the companion, so one listener is shared by every instance, and each `show()`
         * call replaces it even when an existing dialog is reused.
         */
        private lateinit var onSuccessListener: () -> Unit

        private fun invokeSuccessListener() {
            // The `isInitialized` check makes a success before any `show()` call do nothing,
            // instead of throwing on the uninitialized lateinit.
            if (::onSuccessListener.isInitialized) onSuccessListener()
        }

        fun show(fm: FragmentManager, successListener: () -> Unit): AuthenticatePasswordDialog {
            onSuccessListener = successListener

            // Looking up by tag returns the dialog already showing rather than stacking a second
            // one.
            var dialog: AuthenticatePasswordDialog? = fm.findFragmentByTag(TAG) as AuthenticatePasswordDialog?

            if (dialog == null) {
                dialog = AuthenticatePasswordDialog()
                dialog.show(fm, TAG)
            }

            return dialog
        }
    }

    private lateinit var binding:DialogAuthenticatePasswordBinding

    private val viewModelDelegate by viewModels<AuthenticatePasswordViewModel>()

    override val viewModel: AuthenticatePasswordViewModel
        get() = viewModelDelegate

    /**
     * Always restores the input state first, so the password is cleared and both buttons work
     * again before any navigation or error text.
     */
    private fun showError(e: Throwable) {
        resetViews()

        // Only these two error codes hide the keyboard and open a separate login screen; every
        // other error just shows the error text.
        if (e is MidavoMobileException && e.errorCode == 8207) {
            val activity = activity
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(binding.passwordField.getWindowToken(), 0)

            Application.openLoginAccountLocked(activity)
        }
        else if (e is MidavoMobileException && e.errorCode == 8500) {
            val activity = activity
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(binding.passwordField.getWindowToken(), 0)

            Application.openLoginPasswordExpired(activity)
        }

        // Set for every error, including the two navigating cases.
        binding.passwordHeaderLayout.error = resources.getString(R.string.Invalid_Password)
    }

    private fun notifySuccess() {
        invokeSuccessListener()

        dismiss()
    }

    /**
     * Undoes `showVerifying`: hides the progress bar and brings back and re-enables the field and
     * both buttons.
     */
    private fun resetViews() {
        binding.progressBar.visibility = View.GONE
        binding.passwordHeaderLayout.visibility = View.VISIBLE
        binding.passwordField.setText("")
        binding.okButton.isEnabled = true
        binding.okButton.visibility = View.VISIBLE
        binding.logoutButton.isEnabled = true
        binding.logoutButton.visibility = View.VISIBLE

        binding.titleText.setText(R.string.Verify_Password)
    }

    /**
     * Hiding and disabling both buttons blocks a second login or logout while a request is
     * pending.
     */
    private fun showVerifying() {
        binding.passwordHeaderLayout.error = null;
        binding.passwordHeaderLayout.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.okButton.visibility = View.GONE
        binding.okButton.isEnabled = false
        binding.logoutButton.visibility = View.GONE
        binding.logoutButton.isEnabled = false

        binding.titleText.setText(R.string.Verifying_Password)
    }

    override fun bindLifecycleOwner(owner: LifecycleOwner) {
        super<ViewModelContainer>.bindLifecycleOwner(owner)
    }

    override fun onClick(v: View) {
        val activity = requireActivity()

        KeyboardUtil.hideKeyboard(activity)

        // Identity comparison against the bound views picks which button fired.
        if (v === binding.okButton) {
            showVerifying()

            val user = GlobalSettings.getInstance().getLastUser()
            // With no stored last user, the verifying state is reverted at once and no error is
            // shown.
            if (user != null) {
                viewModel.login(user, binding.passwordField.getText().toString())
            } else {
                resetViews()
            }
        } else if (v === binding.logoutButton) {
            Application.openLogin(requireActivity())

            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once per instance against the fragment's lifecycle. Any emitted login result
        // counts as success, whatever its value.
        viewModel.loginResult.observe(this, Observer {
            notifySuccess()
        })

        viewModel.errors.observe(this, Observer {
            e -> showError(e!!)
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val layoutInflater = this.layoutInflater
        // The binding is created here because the view comes from an `AlertDialog` builder.
        // `resetViews`, `showVerifying` and `showError` all rely on this having run.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_authenticate_password, null, false)
        builder.setView(binding.root)

        binding.okButton.setOnClickListener(this)
        binding.logoutButton.setOnClickListener(this)

        binding.passwordField.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE

        binding.titleText.setText(R.string.Verify_Password)

        val dialog = builder.create()
        // A colour of 0 is fully transparent ARGB, so only the inflated layout's own background is
        // drawn.
        dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(0))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // The fragment-level flag also blocks back-press dismissal, so only success or logout
        // closes the dialog.
        isCancelable = false

        return dialog
    }
}
