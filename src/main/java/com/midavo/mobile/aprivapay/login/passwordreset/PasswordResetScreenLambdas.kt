/*
 * Holds the password reset screen's composable slot contents as stored lambdas, so each access
 * returns the same instance.
 */
package com.midavo.mobile.aprivapay.login.passwordreset

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R

internal object PasswordResetScreenLambdas {
    internal val usernameLabelContent: @Composable () -> Unit = {
        Text(text = stringResource(R.string.Username))
    }

    /**
     * The RowScope receiver lets this be passed as a row-scoped content slot, such as a button's,
     * with text fixed at 18sp.
     */
    internal val continueButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.Continue),
            fontSize = 18.sp,
        )
    }
}
