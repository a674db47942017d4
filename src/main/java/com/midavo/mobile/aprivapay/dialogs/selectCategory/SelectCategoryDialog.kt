/*
 * Presents the category picker as a dialog and reports the chosen category on the event bus. The
 * constructor builds a view state from the source categories plus an Uncategorized entry, starting
 * enabled in single selection mode. onCreateDialog preselects the category from arguments and
 * attaches a CategoriesAdapter. A tap posts a CategorySelectedEvent and then dismisses the dialog.
 * show does nothing while a fragment with this tag already exists.
 */
package com.midavo.mobile.aprivapay.dialogs.selectCategory

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.categories.DataSource
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.DialogSelectCategoryBinding
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.CategorySelectedEvent
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapayplus.R

/**
 * The category source is a constructor argument and is never stored in arguments. Recreated by
 * the system (no arguments to the constructor), the dialog observes the account's categories, the
 * source that CategorySelect passes.
 */
class SelectCategoryDialog(private val sourceData: LiveData<out Collection<Category>> = DataSource().observeCategories(User.accountId)) :
    DialogFragment() {

    /**
     * lateinit: assigned in onCreateDialog, so reading it earlier throws.
     */
    lateinit var binding: DialogSelectCategoryBinding
    private val categoryListViewState: ListViewState<Category>

    init {
        // The view state takes this comparator, which sets the adapter's sort order.
        val categoryComparator = DataObjectComparator.CategoryWithUncategorizedComparator()

        // Source categories plus an "Uncategorized" entry
        val uncategorizedCategory: LiveData<Collection<Category>> =
            sourceData.map {
                // Each emission is copied into a new mutable list before Uncategorized is
                // appended, so the source collection is not modified.
                it.toMutableList().apply {
                    add(
                        Category(
                            Application.instance.getString(R.string.Uncategorized),
                            "",
                            ""
                        )
                    )
                }
            }

        // Enabled starts true and selection is single.
        categoryListViewState = object : ListViewState<Category>(
            categoryComparator,
            uncategorizedCategory,
            SafeMutableLiveData(true),
            SafeMutableLiveData(ListViewState.SelectionState.SINGLE)
        ) {
            override fun onAction(item: Category) {
                // Posting a copy gives subscribers their own instance rather than the object in
                // the list.
                BusProvider.bus.post(CategorySelectedEvent(item.copy()))

                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Activity)

        // Selection is set before the adapter is created, and without arguments nothing is
        // preselected.
        arguments?.getParcelable<Category>(SELECTED_CATEGORY_KEY)?.also(
            categoryListViewState::select
        )

        binding = DialogSelectCategoryBinding.inflate(layoutInflater, null, false).apply {
            categoriesList.adapter = CategoriesAdapter.create(categoryListViewState)

            // Making the fragment the lifecycle owner lets the binding's LiveData-driven values
            // update while it is alive.
            lifecycleOwner = this@SelectCategoryDialog
        }

        isCancelable = true
        builder.setView(binding.root)
        return builder.create().apply {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        private const val SELECTED_CATEGORY_KEY = "SELECTED_CATEGORY_KEY"
        private val TAG = SelectCategoryDialog::class.java.simpleName

        fun show(fm: FragmentManager, data: LiveData<out Collection<Category>>, selectedCategory: Category) {
            // Returning early keeps repeated calls from stacking a second dialog.
            if (fm.findFragmentByTag(TAG) as SelectCategoryDialog? != null) return
            val dialog = SelectCategoryDialog(data)
            dialog.arguments = Bundle().apply {
                // Only the selected category goes into arguments, and the data source lives only
                // on this instance.
                putParcelable(SELECTED_CATEGORY_KEY, selectedCategory)
            }
            dialog.show(fm, TAG)
        }
    }
}
