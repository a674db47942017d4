package com.midavo.mobile.aprivapay.twofactor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapayplus.R

/**
 * Implements the two factor authentication flow by showing
 * [TwoFactorSelectContactFrag] as the root fragment.
 */
class TwoFactorActivity : BaseActivity(R.layout.toolbar_card_frag_activity),
    ViewModelContainer<TwoFactorViewModel> {

    /**
     * The view model is scoped to this activity, so fragments that share it through
     * activityViewModels() see the same flow state and it survives configuration changes.
     */
    override val viewModel:  TwoFactorViewModel by viewModels()

    /**
     * Both BaseActivity and ViewModelContainer supply bindLifecycleOwner, so Kotlin requires this
     * override to pick the ViewModelContainer version explicitly.
     */
    override fun bindLifecycleOwner(owner: LifecycleOwner) {
        super<ViewModelContainer>.bindLifecycleOwner(owner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.main_toolbar))
        // Non-null only because the toolbar was installed on the line above; a layout without
        // main_toolbar would make this throw.
        supportActionBar!!.setTitle(R.string.Verify_Account)

        // If the savedInstanceState is null,
        // show the first fragment
        if (savedInstanceState == null) {
            // Create the contact selection fragment
            val fragment = TwoFactorSelectContactFrag()

            // Add the fragment to the content container
            TwoFactorActivity@this.supportFragmentManager.beginTransaction()
                .add(R.id.fragment_content, fragment)
                .commit()

        }
    }

    companion object {
        /**
         * Starts the activity without flags, so a non-activity context needs
         * FLAG_ACTIVITY_NEW_TASK added by the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TwoFactorActivity::class.java))
        }
    }
}
