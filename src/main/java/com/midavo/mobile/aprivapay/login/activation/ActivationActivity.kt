package com.midavo.mobile.aprivapay.login.activation

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.databinding.ActivationActivityBinding
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class ActivationActivity :
	BaseActivity(R.layout.activation_activity), ViewModelContainer<ActivationViewModel>,
	ActivationPolicyFrag.PolicyAcceptDeclineListener
{
	companion object {
		private const val SESSION_ID = "ACTIVATION_SESSION_ID"
	}

	// transient instance variables
	val binding: ActivationActivityBinding by viewBinding()

	// persistent instance variables
	override val viewModel: ActivationViewModel by viewModels()
	/** Session state for this activation process, kept across instance state saves */
	var session: ActivationSession? = null
		private set

	override val isStartupEnabled = false

	override fun bindLifecycleOwner(owner: LifecycleOwner) {
		// Delegates explicitly to the ViewModelContainer default, because BaseActivity also
		// supplies this method and Kotlin requires the supertype to be named.
		super<ViewModelContainer>.bindLifecycleOwner(owner)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// initialize the toolbar
		setSupportActionBar(binding.mainToolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		// create a new activation session or restore the saved one
		if (savedInstanceState == null) {
			session = ActivationSession()
			showStartScreen()
		}
		else {
			// Restored from the bundle rather than recreated, so progress made before a
			// configuration change or process death is kept; no start screen is shown because the
			// fragment manager restores the current fragment itself.
			session = savedInstanceState.getParcelable<ActivationSession>(SESSION_ID)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				finish()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable(SESSION_ID, session)
	}

	/**
	 * Implements [PolicyAcceptDeclineListener]. Receives the user's decision from the [ActivationPolicyFrag].
	 * If the user accepts the policy, displays the start screen, otherwise closes the activation activity.
	 */
	override fun onPolicyDecision(accepted: Boolean) {
		// Accepting leads back through the start-screen checks instead of straight to the code
		// screen, so the same rules decide what follows.
		if (accepted) showStartScreen()
		else finish()
	}

	/**
	 * Displays the appropriate activation start screen depending on the user's remaining activation steps.
	 */
	private fun showStartScreen() {
		when {
			// Terms apply only until the merchant is validated and the EULA only until the account
			// is activated; once the matching step is done, the policy screen is skipped.
			BrandUtil.isTermsMandatory() && !viewModel.merchantValidated ->
				showPolicyFragment() // display the policy screen first
			BrandUtil.isEulaMandatory() && !viewModel.accountActivated ->
				showPolicyFragment() // display the policy screen first
			else -> showActivationCodeFragment()
		}
	}

	/**
	 * Displays the [ActivationCodeFrag].
	 */
	private fun showActivationCodeFragment() {
		supportFragmentManager.beginTransaction().apply {
			// Replace, not add, so only one screen occupies the container; nothing is put on the
			// back stack, so back leaves the activity.
			replace(R.id.fragment_content, ActivationCodeFrag())
		}.commit()
	}

	/**
	 * Displays the [ActivationPolicyFrag].
	 */
	private fun showPolicyFragment() {
		supportFragmentManager.beginTransaction().apply {
			replace(R.id.fragment_content, ActivationPolicyFrag())
		}.commit()
	}
}
