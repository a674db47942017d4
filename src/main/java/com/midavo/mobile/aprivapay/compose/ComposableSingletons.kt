/*
 * Holds three ready-made composable lambdas that each draw one icon or image with a localized
 * content description. Because they are fields of nested objects, each lambda is created once and
 * the same instance is shared wherever it is passed.
 */
package com.midavo.mobile.aprivapay.compose

import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapayplus.R

internal object ComposableSingletons {
    object ComposeScaffoldLambdas {
        /**
         * Draws a back arrow as the cancel icon, with its label taken from the miura module's
         * resources rather than this app's. Color.Unspecified leaves the icon untinted instead of
         * using the surrounding content color.
         */
        val cancelIconLambda: (@Composable () -> Unit) =
            @Composable {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(com.midavo.mobile.miura.R.string.Cancel), tint = Color.Unspecified,
                )
            }
        val deleteIconLambda: (@Composable () -> Unit) =
            @Composable {
                Icon(
                    Icons.Filled.Delete,
                    stringResource(R.string.Delete), tint = Color.Unspecified,
                )
            }
        /**
         * Uses Image rather than Icon, so the drawable is shown without any tint.
         */
        val addImageLambda: (@Composable () -> Unit) =
            @Composable {
                Image(
                    painter = painterResource(R.drawable.ic_add_white_24dp),
                    contentDescription = stringResource(R.string.cd_Create_New_Tax_Rate),
                )
            }
    }
}
