/*
 * Shows the password reset screen: the base class inflates the layout, and onCreate makes the
 * layout's toolbar the action bar with an up arrow, then fills its compose view with
 * PasswordResetScreen.
 */
package com.midavo.mobile.aprivapay.login.passwordreset

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.databinding.PasswordResetActivityBinding
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class PasswordResetActivity :
    BaseActivity(
        layoutResId = R.layout.password_reset_activity,
    ) {

    private val binding: PasswordResetActivityBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (findViewById<View>(R.id.toolbar) as Toolbar).apply {
            // Installed first so that the supportActionBar read on the next line refers to this
            // toolbar.
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        binding.composeView.apply {
            setContent {
                PasswordResetScreen()
            }
        }
    }
}
