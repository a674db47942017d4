/*
 * Shows a bottom sheet of card reader actions chosen by reader type, where tapping one hands its
 * ReaderOption to a callback and closes the sheet. show writes the callback and reader type into
 * companion state before the sheet is created, and the Compose content reads that state while it
 * composes. If a sheet under the tag "ReaderOptionsDialog" already exists, show only replaces that
 * state and adds no new sheet.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.compose.AppTheme
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ReaderOptionsDialog : RoundedBottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSheetStyle(BottomSheetBehavior.STATE_EXPANDED)
        setSheetExpanded(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so it is released
            // when that view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {
                        // Which rows appear depends on the type: INGENICO gets the chip card
                        // report and EMV config update; MIURA gets the report, send logs and,
                        // outside production, clear keys; GARDAZO gets only the EMV config update;
                        // RAMBLER, WALKER and PAX get an empty column.
                        if(readerType != ReaderType.RAMBLER && readerType != ReaderType.WALKER && readerType != ReaderType.PAX && readerType != ReaderType.GARDAZO) {
                            Text(
                                stringResource(R.string.Generate_Chip_Card_Report),
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .clickable {
                                        // The same chip card report row maps to GEN_MIURA_REPORT
                                        // for MIURA and to GEN_EMV_REPORT for every other type
                                        // that shows it.
                                        selectOption(
                                            if (readerType == ReaderType.MIURA) {
                                                ReaderOption.GEN_MIURA_REPORT
                                            } else {
                                                ReaderOption.GEN_EMV_REPORT
                                            }
                                        )
                                    }
                            )
                        }

                        if(readerType == ReaderType.INGENICO || readerType == ReaderType.GARDAZO) {
                            Text(
                                stringResource(R.string.menu_gardazo_update_emv_config),
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .clickable {
                                        selectOption(ReaderOption.UPDATE_EMV_CONFIG)
                                    }
                            )
                        }

                        if(readerType == ReaderType.MIURA) {
                            Text(
                                stringResource(R.string.send_miura_logs),
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .clickable {
                                        selectOption(ReaderOption.SEND_MIURA_LOGS)
                                    }
                            )
                        }

                        // This row is added only when GlobalSettings reports a non-production
                        // build.
                        if(readerType == ReaderType.MIURA && !GlobalSettings.isProduction()) {
                            Text(
                                "Clear Miura Keys",
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .clickable {
                                        selectOption(ReaderOption.DEBUG_CLEAR_KEYS)
                                    }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener runs before dismiss, so the caller receives the option while the sheet is still
     * attached.
     */
    private fun selectOption(option: ReaderOption) {
        listener.invoke(option)
        dismiss()
    }

    companion object {
        /**
         * Starts as a no-op, so a tap before any show call does nothing beyond closing the sheet.
         */
        private var listener: (option: ReaderOption) -> Unit = {}
        /**
         * MIURA is the type used if the sheet is composed without show having set one.
         */
        private var readerType: ReaderType = ReaderType.MIURA

        fun show(fm: FragmentManager, type: ReaderType, function: (option: ReaderOption) -> Unit) {
            val dialog = fm.findFragmentByTag("ReaderOptionsDialog") as ReaderOptionsDialog?

            listener = function
            readerType = type

            // The listener and type were already replaced above, so an existing sheet's later taps
            // go to the new callback. Its rows stay as they were last composed, since readerType
            // is a plain field and not Compose state.
            dialog?.run {
                return
            }

            ReaderOptionsDialog().show(fm, "ReaderOptionsDialog")
        }
    }

    /**
     * Each value is passed to the callback given to show when its matching row is tapped.
     */
    enum class ReaderOption {
        GEN_EMV_REPORT,
        UPDATE_EMV_CONFIG,
        GEN_MIURA_REPORT,
        DEBUG_CLEAR_KEYS,
        SEND_MIURA_LOGS
    }
}
