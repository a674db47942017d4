/*
 * Runs the category management screen as a master/detail activity: a CategoryListFragment is the
 * master, and CategoryDetailFragment instances are added for creating or editing. The activity
 * does no work of its own on categories. It observes CategoriesActivityViewModel and turns its
 * navigation events into keyboard hiding, fragments, dialogs and a color picker. Dialog answers go
 * back into the view model. Failed save or delete operations are shown in an error dialog, or
 * queued and replayed after the user re-authenticates.
 */
package com.midavo.mobile.aprivapay.categories

import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.OperationHandler
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.Status
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel.CategoryNavigationEvents
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel.CreateOrUpdateCategoryOperationCall
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel.DeleteCategoryOperationCall
import com.midavo.mobile.aprivapay.dialogs.AuthenticatePasswordDialog
import com.midavo.mobile.aprivapay.dialogs.CartNotAffectedDialog
import com.midavo.mobile.aprivapay.dialogs.ConfirmListener
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.twofactor.ReAuthUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.formatHexColor
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import me.jfenn.colorpickerdialog.dialogs.BetterColorPickerDialog

/**
 * The progress veil behaviour is delegated to the default container, so hideProgressVeil and
 * dismissProgressVeil in onStatus act on that delegate.
 */
@AndroidEntryPoint
class CategoriesActivity : Hilt_CategoriesActivity(), ViewModelContainer<CategoriesActivityViewModel>, YesNoDialog.OnDialogConfirmationListener, ProgressVeilContainer by createDefaultProgressVeilContainer(), OperationHandler<CategoriesActivityViewModel> {

    override val viewModel: CategoriesActivityViewModel by viewModels()

    override fun bindLifecycleOwner(owner: LifecycleOwner) {
        super<ViewModelContainer>.bindLifecycleOwner(owner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loading flag starts true only when getDetailView() returns a non-null view.
        viewModel.loading.value = getDetailView() != null

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the list fragment itself. Adding it again would stack a second copy in the master
        // container.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val master = CategoryListFragment()
            transaction.add(getMasterContainerId(), master)
            transaction.commit()
        }

        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        // While the detail form holds unsaved edits, the master list is made non-interactive, so
        // the user cannot switch categories and lose those edits.
        viewModel.categoryDetailViewState.isDirty.observe(this) { editable: Boolean -> setMasterInteractive(!editable) }

        viewModel.statusLiveData.observe(this, this::onStatus)
        viewModel.responseEvent.observe(this, this::onResponse)
        viewModel.errorEvent.observe(this, this::onError)
        viewModel.events.observe(this, this::handleNavigationEvent)
    }

    override fun onError(operationError: IOViewModel.OperationError<CategoriesActivityViewModel, *>): Boolean {
        val error = operationError.error

        // A re-auth error puts the failed operation in the view model's queue before the password
        // dialog opens, so it can be replayed after a successful login.
        if (ReAuthUtil.isReAuthRequired(error)) {
            viewModel.operations.add(operationError.operation)
            showReAuthDialog()
        } else if (ReAuthUtil.isSessionExpired(error)) {
            Application.openLoginTwoFactorError(this)
        } else {
            // The operation type picks the verb that is inserted into the generic error message:
            // the saving string for create or update, and the deleting string for delete.
            var wut = -1

            val operation = operationError.operation
            if (operation is CreateOrUpdateCategoryOperationCall) {
                wut = R.string.saving
            } else if (operation is DeleteCategoryOperationCall) {
                wut = R.string.deleting
            }
            OkDialog.show(this, resources.getString(R.string.An_error_occurred_while_INSERT_the_category_PERIOD_Please_try_again_later_PERIOD, resources.getString(wut)), true)
        }

        return true
    }

    /**
     * Responses need no UI work here, so this returns true without acting.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<CategoriesActivityViewModel, *>): Boolean {
        return true
    }

    /**
     * A null event is ignored. Any event not listed below falls through to the empty else branch.
     */
    fun handleNavigationEvent(event: NavigationViewModel.NavigationEvent?) {
        if (event != null) {
            when (event) {
                CategoryNavigationEvents.CLOSE_KEYBOARD -> KeyboardUtil.hideKeyboard(this)
                CategoryNavigationEvents.CLOSE_DETAIL -> {
                    KeyboardUtil.hideKeyboard(this)
                    closeDetail()
                }
                CategoryNavigationEvents.CREATE_CATEGORY -> {
                    FirebaseSanitizer.logEvent("Inventory_Category_Add")

                    // The fragment tag is the fixed "CreateCategory" for a new category, while an
                    // edit uses the current name value as its tag.
                    addDetailFrag(CategoryDetailFragment(), "CreateCategory")
                }
                CategoryNavigationEvents.EDIT_CATEGORY -> {
                    FirebaseSanitizer.logEvent("Inventory_Category_Edit")

                    addDetailFrag(CategoryDetailFragment(), viewModel.categoryDetailViewState.nameData.value)
                }
                CategoryNavigationEvents.CHOOSE_COLOR -> {
                    KeyboardUtil.hideKeyboard(this)

                    val activity = this
                    val dialog = BetterColorPickerDialog()
                    // The picker opens on the stored color string parsed by
                    // Util.parseColorOrDefault, falling back to light gray when it cannot be
                    // parsed. Alpha is disabled and six preset category colors are offered. The
                    // chosen color goes to onColorSelected.
                    dialog.withTitle(resources.getString(R.string.Select_Category_Color)).clearPickers().withColor(Util.parseColorOrDefault(viewModel.categoryDetailViewState.descriptionData.value, Color.LTGRAY)).withAlphaEnabled(false).withPresets(
                            ContextCompat.getColor(this, R.color.category_color_1),
                            ContextCompat.getColor(this, R.color.category_color_2),
                            ContextCompat.getColor(this, R.color.category_color_3),
                            ContextCompat.getColor(this, R.color.category_color_4),
                            ContextCompat.getColor(this, R.color.category_color_5),
                            ContextCompat.getColor(this, R.color.category_color_6)).withCornerRadius(8f).withListener { pickerDialog, color -> onColorSelected(activity, pickerDialog, color) }.show(supportFragmentManager, "colorPicker")
                }
                // A positive answer arrives in onPositive as DIALOG_DELETE_CONFIRMATION and calls
                // deleteItemsInCartConfirm. The actual delete happens only from the
                // DELETE_ITEMS_IN_CART dialog's confirm.
                CategoryNavigationEvents.DELETE_CONFIRM -> YesNoDialog.show(this, DIALOG_DELETE_CONFIRMATION, supportFragmentManager, R.string.Are_you_sure_you_want_to_delete_this_category, R.string.Delete, com.midavo.mobile.miura.R.string.Cancel)
                CategoryNavigationEvents.DELETE_ITEMS_IN_CART -> {
                    // Dismissing this dialog does nothing, so the category stays as it is.
                    CartNotAffectedDialog.show(supportFragmentManager, null, R.string.Delete, object : ConfirmListener {
                        override fun onConfirm() {
                            viewModel.delete()
                        }

                        override fun onDismiss() {
                        }
                    })
                }
                CategoryNavigationEvents.CANCEL_CONFIRM -> YesNoDialog.show(this, DIALOG_CANCEL_CONFIRMATION, supportFragmentManager, R.string.Discard_your_changes_QUESTIONMARK, R.string.Discard, com.midavo.mobile.miura.R.string.Cancel)
                CategoryNavigationEvents.SAVE_CONFIRM -> {
                    // The save warning names the category by its code value, not by its name.
                    val message = resources.getString(R.string.Save_Category_warning, viewModel.categoryDetailViewState.codeData.value)
                    YesNoDialog.showWithMessage(this, DIALOG_SAVE_CONFIRMATION, supportFragmentManager, message, R.string.Save, com.midavo.mobile.miura.R.string.Cancel)
                }
                CategoryNavigationEvents.SAVE_ITEMS_IN_CART -> {
                    // This mirrors the delete flow. SAVE_CONFIRM leads through onPositive to
                    // saveItemsInCartConfirm, and only this confirm calls save.
                    CartNotAffectedDialog.show(supportFragmentManager, null, null, object : ConfirmListener {
                        override fun onConfirm() {
                            viewModel.save()
                        }

                        override fun onDismiss() {
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * After a successful password check, each queued operation is bound to the view model again
     * and removed, and the lambda returns true. The final clear empties anything left over.
     */
    protected fun showReAuthDialog() {
        AuthenticatePasswordDialog.show(supportFragmentManager) {
            if (viewModel.operations.isNotEmpty()) {
                // Iterate over a copy so queued operations can be removed while replaying them
                for (op in viewModel.operations.toList()) {
                    op.bind(viewModel)
                    viewModel.operations.remove(op)
                }
                viewModel.operations.clear()
            }

            true
        }
    }

    override fun onStatus(operationStatus: IOViewModel.OperationStatus<CategoriesActivityViewModel, *>): Boolean {
        val status = operationStatus.status
        when (status) {
            // A started operation hides the screen behind the progress veil and a finished one
            // dismisses it. Other statuses leave it as it is.
            Status.STARTED -> {
                hideProgressVeil()
            }
            Status.FINISHED -> {
                dismissProgressVeil()
            }
        }
        return true
    }

    /**
     * The id passed back is the one given to YesNoDialog.show, which is how each answer is routed
     * to its own view model call.
     */
    override fun onPositive(which: Int) {
        when (which) {
            DIALOG_CANCEL_CONFIRMATION -> viewModel.closeDetail()
            DIALOG_DELETE_CONFIRMATION -> viewModel.deleteItemsInCartConfirm()
            DIALOG_SAVE_CONFIRMATION -> viewModel.saveItemsInCartConfirm()
        }
    }

    /**
     * A negative answer closes the dialog with no further action for any of the three
     * confirmations.
     */
    override fun onNegative(which: Int) {
    }

    /**
     * These ids must stay distinct from each other and from any other dialog id that reaches
     * onPositive, or answers would be routed to the wrong action.
     */
    companion object {
        private const val DIALOG_CANCEL_CONFIRMATION = 1073741823
        private const val DIALOG_DELETE_CONFIRMATION = 1073741824
        private const val DIALOG_SAVE_CONFIRMATION = 1073741825
    }

    /**
     * The getter builds a new list on every access. Changes made to the returned list are
     * therefore lost, and each read again lists only the create-or-update and delete operation
     * classes.
     */
    override val operationQueue: MutableList<Class<*>>
        get() = mutableListOf(CreateOrUpdateCategoryOperationCall::class.java, DeleteCategoryOperationCall::class.java)
}

/**
 * The handler logs the selection, then stores the color as a hex string through formatHexColor in
 * the description field that the picker reads from. The form's observers see the new value from
 * there. The extension receiver and the activity argument are the same instance at the only shown
 * call site.
 */
private fun CategoriesActivity.onColorSelected(
        activity: CategoriesActivity,
        dialog: BetterColorPickerDialog,
        color: Int
) {
    FirebaseSanitizer.logEvent("Inventory_Category_Color_Selected")

    activity.viewModel.categoryDetailViewState.descriptionData.value = color.formatHexColor()
}
