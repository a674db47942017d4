/*
 * Bottom sheet for choosing which field orders the tip report, sharing the activity's
 * TipReportActivityViewModel. Tapping one of the four options calls sortBy with its type, and the
 * close view dismisses the sheet. Once a lifecycle owner is bound, the sheet collects sortingFlow
 * and marks only the selected option with an up or down arrow. The collector reads binding, so it
 * relies on onCreateView having run first.
 */
package com.midavo.mobile.aprivapay.tipreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.databinding.DialogTipReportSortSelectBinding
import com.midavo.mobile.aprivapay.util.extensions.setClickListener
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.launch

class TipReportSortDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener, ViewModelContainer<TipReportActivityViewModel> {

    companion object {
        /**
         * The same tag is used for lookup and for show. If a sheet with that tag already exists,
         * this returns, so repeated calls never stack a second sheet.
         */
        fun show(fm: FragmentManager) {
            val fragment = fm.findFragmentByTag("TipReportSortDialog") as TipReportSortDialog?
            if (fragment != null) {
                return
            }

            val dialogFragment = TipReportSortDialog()
            dialogFragment.show(fm, "TipReportSortDialog")
        }
    }

    /**
     * Scoped to the host activity, so this sheet and the activity read and change the same sorting
     * state.
     */
    override val viewModel: TipReportActivityViewModel by activityViewModels()

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogTipReportSortSelectBinding

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)

        // Collection runs in the owner's lifecycleScope, so it is cancelled when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.sortingFlow.collect { sorting ->
                var selectedView = when (sorting.type) {
                    Sorting.Type.FIRST_NAME -> binding.firstName
                    Sorting.Type.LAST_NAME -> binding.lastName
                    Sorting.Type.USERNAME -> binding.username
                    Sorting.Type.TIPS_EARNED -> binding.tipsEarned
                }

                val options = listOf(
                    binding.firstName,
                    binding.lastName,
                    binding.username,
                    binding.tipsEarned
                );

                // Example: sorting by LAST_NAME with DECENDING order puts the down arrow on
                // lastName and clears the other three options.
                val icon = when (sorting.order) {
                    Sorting.Order.ASCENDING -> R.drawable.ic_arrow_up_grey_24dp
                    Sorting.Order.DECENDING -> R.drawable.ic_arrow_down_grey_24dp
                }

                // Views are matched by id. Every option is reset on each emission, so after a
                // change only the newly selected one keeps an arrow.
                options.forEach { view ->
                    if(view.id == selectedView.id) {
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
                    } else {
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view or any unlisted view matches no branch and does nothing.
        when (view) {
            binding.close -> {
                dismiss()
            }
            binding.firstName -> {
                // Choosing a sort leaves the sheet open, and only the close view dismisses it.
                viewModel.sortBy(Sorting.Type.FIRST_NAME)
            }
            binding.lastName -> {
                viewModel.sortBy(Sorting.Type.LAST_NAME)
            }
            binding.username -> {
                viewModel.sortBy(Sorting.Type.USERNAME)
            }
            binding.tipsEarned -> {
                viewModel.sortBy(Sorting.Type.TIPS_EARNED)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSheetState(3)
        setSkipCollapsed(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to container here, because the fragment adds the root itself.
        // These five listeners are the only views that reach onClick.
        binding = DialogTipReportSortSelectBinding.inflate(layoutInflater, container, false)
        binding.close.setClickListener(this)
        binding.firstName.setClickListener(this)
        binding.lastName.setClickListener(this)
        binding.username.setClickListener(this)
        binding.tipsEarned.setClickListener(this)
        return binding.root
    }
}
