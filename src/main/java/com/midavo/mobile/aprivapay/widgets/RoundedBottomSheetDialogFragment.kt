/*
 * A bottom sheet dialog fragment with a fixed theme. Protected setters store its sheet options,
 * which are applied when the dialog is shown. onCreateDialog registers a show listener only if a
 * peek height, state, skip-collapsed flag or callback is already stored. At show time,
 * setupBottomSheet finds the sheet view and pushes those options into its BottomSheetBehavior.
 * onResume can cap the dialog width on tablets, and the dialog's back key is routed to
 * handleBackPress. The alias setters write the same fields, so the last call before onCreateDialog
 * decides each value.
 */
package com.midavo.mobile.aprivapay.widgets

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.miura.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {


    /**
     * Null leaves the behavior's own peek height in place.
     */
    private var peekHeight: Int? = null
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var limitWidth: Boolean = false
    /**
     * Null leaves the sheet in whatever state the behavior picks.
     */
    private var sheetState: Int? = null
    private var skipCollapsed: Boolean = false

    companion object {
        private fun setupBottomSheet(dialog: BottomSheetDialog, fragment: RoundedBottomSheetDialogFragment, dialogInterface: DialogInterface) {
            // Adjust-resize lets the sheet shrink above the soft keyboard instead of being covered
            // by it.
            val bottomSheet = dialog.window!!
            bottomSheet.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The container view that BottomSheetDialog wraps the content in. If it is not found,
            // none of the options are applied.
            val designBottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            if (designBottomSheet != null) {
                if (null != fragment.bottomSheetCallback) {
                    BottomSheetBehavior.from(designBottomSheet).addBottomSheetCallback(fragment.bottomSheetCallback!!)
                }
                // Read again at show time. The listener is only registered when a peek height,
                // state, skip-collapsed flag or callback was set before onCreateDialog.
                val behavior = BottomSheetBehavior.from(designBottomSheet)
                fragment.peekHeight?.let { behavior.setPeekHeight(it) }
                behavior.skipCollapsed = fragment.skipCollapsed
                fragment.sheetState?.let { behavior.state = it }
            }

        }
    }

    /**
     * Called after the dialog's default back handling. Subclasses can override it to react to back
     * presses.
     */
    open fun handleBackPress(){
        if(isCancelable) {
            dismiss()
        }
    }

    /**
     * Also passed to the BottomSheetDialog constructor through the theme property in
     * onCreateDialog.
     */
    override fun getTheme(): Int {
        return com.midavo.mobile.aprivapayplus.R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme){
            // Default handling runs first, then the fragment's handleBackPress.
            override fun onBackPressed() {
                super.onBackPressed()
                handleBackPress()
            }
        }
        // The sheet settings must be made before the dialog is created. A later call does not
        // register this listener.
        if(peekHeight!=null || sheetState != null || skipCollapsed || bottomSheetCallback != null){
            dialog.setOnShowListener(DialogInterface.OnShowListener { dialogInterface ->
                setupBottomSheet(
                    dialog,
                    this,
                    dialogInterface
                )
            })
        }
        return dialog
    }


    /**
     * Runs on every resume, so the width cap is set again each time the fragment returns. The 450
     * dp limit applies only when the screen is wider than that.
     */
    override fun onResume() {
        super.onResume()
        val configuration = Application.getInstance().getResources().getConfiguration()
        if (limitWidth && Util.isTablet() && configuration.screenWidthDp > 450) {
            dialog?.window!!.setLayout(Util.dpToPixels(450f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }



    /**
     * Only stored here. It takes effect only if set before onCreateDialog.
     */
    protected fun setPeekHeight(peekHeight: Int?) {

        this.peekHeight = peekHeight
    }

    /**
     * Holds one callback; a later call replaces it.
     */
    protected fun setBottomSheetCallback(bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback?) {
        this.bottomSheetCallback = bottomSheetCallback
    }

    /**
     * The state (for example BottomSheetBehavior.STATE_EXPANDED) the sheet takes when shown. Takes
     * effect only if set before onCreateDialog.
     */
    protected fun setBottomSheetState(state: Int) {
        this.sheetState = state
    }

    /**
     * This setter and the next three all forward to setBottomSheetState, so each stores a sheet
     * state whatever its name.
     */
    protected fun setBehaviorState(state: Int) = setBottomSheetState(state)

    protected fun setSheetState(state: Int) = setBottomSheetState(state)

    protected fun setInitialState(state: Int) = setBottomSheetState(state)

    protected fun setSheetStyle(state: Int) = setBottomSheetState(state)

    /**
     * Picks between the expanded and collapsed states.
     */
    protected fun setSheetExpanded(expanded: Boolean) =
        setBottomSheetState(if (expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)

    /**
     * Whether a dragged-down sheet hides at once instead of stopping collapsed. Takes effect only
     * if set before onCreateDialog.
     */
    protected fun setSkipCollapsed(skipCollapsed: Boolean) {
        this.skipCollapsed = skipCollapsed
    }

    /**
     * Like setBehaviorCallback, forwards to setBottomSheetCallback, so it replaces the stored
     * callback rather than adding another.
     */
    protected fun addBottomSheetCallback(bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback?) =
        setBottomSheetCallback(bottomSheetCallback)

    protected fun setBehaviorCallback(bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback?) =
        setBottomSheetCallback(bottomSheetCallback)

    /**
     * Read only in onResume, where it enables the tablet width cap.
     */
    protected fun setLimitWidth(limitWidth: Boolean) {
        this.limitWidth = limitWidth
    }
}
