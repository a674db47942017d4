/*
 * Supplies fixed composable lambdas for a customer edit form: text labels for fields, the contents
 * of the Cancel and Save buttons, a white back arrow, gray icons for fields, and several empty
 * slots. Each lambda is created once and kept in a singleton object, so every caller gets the same
 * instance on every recomposition. Callers pass these values to the slots of Compose widgets. No
 * property holds state.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R as PlusR
import com.midavo.mobile.miura.R

object CustomerEditComposeSingletons {
    @JvmField
    val homePhoneLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = PlusR.string.Home_Phone))
    }

    @JvmField
    val streetAddressLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = PlusR.string.Street_Address))
    }

    @JvmField
    val zipLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = PlusR.string.ZIP))
    }

    /**
     * The RowScope receiver matches Row-scoped content slots such as a button's content; the
     * Cancel text comes from the R resources, while Save uses PlusR.
     */
    @JvmField
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.Cancel),
            fontSize = 18.sp
        )
    }

    @JvmField
    val saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = PlusR.string.Save),
            fontSize = 18.sp
        )
    }

    /**
     * Emits nothing, so a top bar given this shows no action items.
     */
    @JvmField
    val topBarActions: @Composable RowScope.() -> Unit = {

    }

    /**
     * Emits nothing; the other blank lambdas below are separate, equally empty instances, each
     * meant for its own slot.
     */
    @JvmField
    val blankContent: @Composable () -> Unit = {

    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts; its accessibility description reuses
     * the Cancel string.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.Cancel),
            tint = Color.White
        )
    }

    /**
     * Field icons set no tint, so Icon's default content color applies; each description reuses
     * the string of its field.
     */
    @JvmField
    val firstNameIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_person_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.First_Name)
        )
    }

    @JvmField
    val blankAfterFirstName: @Composable () -> Unit = {

    }

    @JvmField
    val blankAfterJobTitle: @Composable () -> Unit = {

    }

    @JvmField
    val businessNameIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_business_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.Business_Name)
        )
    }

    @JvmField
    val jobTitleLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = PlusR.string.Job_Title))
    }

    @JvmField
    val blankAfterStreetAddress: @Composable () -> Unit = {

    }

    @JvmField
    val streetAddressIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_location_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.Street_Address)
        )
    }

    @JvmField
    val phoneIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_phone_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.Phone)
        )
    }

    /**
     * Also empty, like the other blank slots.
     */
    @JvmField
    val blankBeforeZip: @Composable () -> Unit = {

    }

    @JvmField
    val commentsLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = PlusR.string.Comments))
    }

    @JvmField
    val commentsIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_comment_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.Comments)
        )
    }

    @JvmField
    val emailIcon: @Composable () -> Unit = {
        Icon(
            painterResource(PlusR.drawable.ic_email_gray_24dp),
            contentDescription = stringResource(id = PlusR.string.Email)
        )
    }
}
