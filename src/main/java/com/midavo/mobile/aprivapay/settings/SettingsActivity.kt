/*
 * Hosts the app's settings screens in an adaptive Compose list-detail layout. Picking an entry in
 * the list pane calls selectItem, which navigates the pane navigator to the detail pane, and the
 * detail pane then maps that entry to its screen. Tax editing goes through openTaxEditor, which
 * stores the tax in a field before navigating; the editor reads it back through getTaxInfo. The
 * navigator is assigned during composition, so navigation calls must come after setContent has
 * composed SettingsScaffold. A launch extra can open the card reader pane once on a fresh start,
 * and denied Bluetooth or location permissions produce a Treatbar message that links to the system
 * settings.
 */
package com.midavo.mobile.aprivapay.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffold
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.ThreePaneScaffoldNavigator
import androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.window.core.layout.WindowWidthSizeClass
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.settings.surcharge.SurchargeScreen
import com.midavo.mobile.aprivapay.settings.tax.TaxDetailScreen
import com.midavo.mobile.aprivapay.settings.tax.TaxListScreen
import com.midavo.mobile.aprivapay.twofactor.ContactEnrollmentActivity
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.midavo.mobile.aprivapay.widgets.Treatbar
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@OptIn(ExperimentalMaterial3AdaptiveApi::class)
@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {
    /**
     * Holds the tax being edited between openTaxEditor and the editor screen, which reads it back
     * through getTaxInfo; null is passed through as given. Kept in the saved state, so a recreated
     * activity reopens the editor on the same tax.
     */
    private var taxInfo: TaxInfo? = null

    /**
     * Set only in onCreate on a fresh start that carries the card reader extra. It is consumed
     * once by the LaunchedEffect and is not saved, so a recreated activity leaves it false.
     */
    private var openCardReaderOnStart = false

    /**
     * Wraps a list entry so it can serve as the navigator's destination content, which
     * SettingsScaffold casts back and switches on.
     */
    @Parcelize
    class SettingsItem(val item: SettingsListScreen.SettingListItem) : Parcelable

    /**
     * Reassigned on each composition of SettingsScaffold. selectItem and openTaxEditor use it and
     * would throw if called before the first composition.
     */
    lateinit var navigator: ThreePaneScaffoldNavigator<Any>

    @Composable
    fun SettingsScaffold() {
        // The remember call returns the same navigator across recompositions, so this field keeps
        // pointing at one instance.
        navigator = rememberListDetailPaneScaffoldNavigator<Any>()
        val adaptiveInfo = currentWindowAdaptiveInfo()
        // Decides which pane draws the tax detail screen: the detail pane when this is true, the
        // extra pane otherwise.
        val isExpandedWidth =
            adaptiveInfo.windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED

        // Back pops pane history while any exists; once it is empty, the activity's default back
        // handling applies.
        BackHandler(enabled = navigator.canNavigateBack()) {
            navigator.navigateBack()
        }

        // Keyed on Unit, so it runs once when the scaffold first enters composition. The flag is
        // cleared before navigating, so a later re-entry does not reopen the card reader pane.
        LaunchedEffect(Unit) {
            if (openCardReaderOnStart) {
                openCardReaderOnStart = false
                selectItem(SettingsItem(SettingsListScreen.SettingListItem.CARD_READER))
            }
        }

        ListDetailPaneScaffold(
            directive = navigator.scaffoldDirective,
            value = navigator.scaffoldValue,
            listPane = {
                AnimatedPane {
                    SettingsListScreen(
                        onItemClick = { settingsItem ->
                            selectItem(settingsItem)
                        }
                    ).Scaffold()
                }
            },
            detailPane = {
                AnimatedPane {
                    // Null until something has been selected, which leads to the fallback below.
                    val content = navigator.currentDestination?.content as SettingsItem?
                    if (content != null) {
                        when (content.item) {
                            SettingsListScreen.SettingListItem.GENERAL -> GeneralScreen(this@SettingsActivity).Scaffold()
                            SettingsListScreen.SettingListItem.CARD_READER -> CardReaderScreen(this@SettingsActivity).Scaffold()
                            SettingsListScreen.SettingListItem.TAX -> TaxListScreen(this@SettingsActivity).Scaffold()
                            // openTaxEditor navigates with TAX_DETAIL as content, so this branch
                            // is reached after a tax is opened; in narrow widths it draws nothing
                            // because the extra pane shows the editor.
                            SettingsListScreen.SettingListItem.TAX_DETAIL -> {
                                // only show the tax detail screen in this pane in the two pane view
                                if (isExpandedWidth) {
                                    TaxDetailScreen(this@SettingsActivity).Scaffold()
                                }
                            }

                            SettingsListScreen.SettingListItem.CASH_DISCOUNT -> SurchargeScreen(this@SettingsActivity).Scaffold()
                            SettingsListScreen.SettingListItem.TIPS -> TipsScreen().Scaffold()
                            SettingsListScreen.SettingListItem.RECEIPTS -> ReceiptScreen().Scaffold()
                            SettingsListScreen.SettingListItem.SYNCTITLE -> SyncScreen().Scaffold()
                            SettingsListScreen.SettingListItem.TFA -> TwoFactorScreen(
                                on2FAClicked = {
                                    ContactEnrollmentActivity.start(this@SettingsActivity, true)
                                }
                            ).Scaffold()
                            else -> {}
                        }
                    } else if (isExpandedWidth) {
                        // in two pane view, if no detail screen is selected, show the general settings
                        GeneralScreen(this@SettingsActivity).Scaffold()
                    }
                }
            },
            extraPane = {
                AnimatedPane {
                    // Mirrors the TAX_DETAIL branch above, so the editor is drawn in exactly one
                    // pane for either width.
                    if (!isExpandedWidth) {
                        // outside the two pane view, the tax detail screen is shown in the extra pane
                        TaxDetailScreen(this@SettingsActivity).Scaffold()
                    }
                }
            }
        )
    }

    fun getTaxInfo() = taxInfo

    /**
     * The tax is stored before navigating so that the editor composed by this navigation reads the
     * new value through getTaxInfo. The TAX_DETAIL content is what the detail pane checks in wide
     * layouts.
     */
    fun openTaxEditor(taxInfo: TaxInfo?) {
        FirebaseSanitizer.logEvent("Taxes_Edit")
        this.taxInfo = taxInfo
        navigator.navigateTo(
            ListDetailPaneScaffoldRole.Extra,
            SettingsItem(SettingsListScreen.SettingListItem.TAX_DETAIL)
        )
    }

    companion object {
        /**
         * Convenience method to access the settings  activity to the card reader tab.
         */
        fun startCardReaderSettings(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            // Extra read by onCreate on first launch, which opens the card reader pane.
            intent.putExtra("GoToCardReaderSettings", true)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch there is no saved state and the tax stays null. Only a fresh start
        // honours the card reader extra, so recreating the activity does not jump back to that
        // pane.
        taxInfo = savedInstanceState?.getSerializable("TaxInfo") as TaxInfo?
        openCardReaderOnStart = savedInstanceState == null &&
            intent.getBooleanExtra("GoToCardReaderSettings", false)

        setContent {
            SettingsScaffold()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back, which requires TaxInfo to be Serializable.
        outState.putSerializable("TaxInfo", taxInfo)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Its action opens the app's system settings page, where the user can grant the denied
        // permission; dismissal does nothing.
        val treatbarListener = object : Treatbar.TreatbarListener {
            override fun onAction() {
                IntentUtil.openAppSettings(this@SettingsActivity)
            }

            override fun onDismissed(dismissed: Boolean) {}
        }
        // Only the first result is checked. For example, [DENIED, GRANTED] takes this branch,
        // while [GRANTED, DENIED] or an empty array go to super.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The Bluetooth message is limited to API 31 and up and shows only if the helper still
            // reports the permission missing. The return keeps the location message from also
            // appearing.
            if (Build.VERSION.SDK_INT >= 31) {
                if (requestCode == PermissionHelper.BLUETOOTH.requestCode && !PermissionHelper.BLUETOOTH.isGranted(
                        this
                    )
                ) {
                    Treatbar.show(
                        this,
                        R.string.Permission_to_use_bluetooth_has_been_denied_PERIOD_To_access_this_feature_COMMA_adjust_your_permission_preferences_in_System_Settings_PERIOD,
                        R.string.Settings,
                        10000,
                        treatbarListener
                    )
                    return
                }
            }
            // A denial under any other request code shows nothing and does not reach super.
            if (requestCode == PermissionHelper.LOCATION.requestCode) {
                Treatbar.show(
                    this,
                    R.string.Your_user_preferences_have_Geolocation_enabled_however_COMMA_you_must_grant_this_device_the_Location_permission_to_activate_this_feature_PERIOD,
                    R.string.Settings,
                    10000,
                    treatbarListener
                )
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Every list pick goes to the Detail role; only openTaxEditor targets the Extra role.
     */
    private fun selectItem(item: SettingsItem) {
        navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, item)
    }
}
