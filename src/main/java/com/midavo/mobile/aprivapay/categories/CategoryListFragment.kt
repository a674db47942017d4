package com.midavo.mobile.aprivapay.categories

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.CategoriesListFragBinding
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CategoryListFragment :
    Hilt_CategoryListFragment(R.layout.categories_list_frag),
    Toolbar.OnMenuItemClickListener {

    private val viewModel: CategoriesActivityViewModel by activityViewModels()
    /**
     * Lazy, so the adapter is built on first use, once the activity-scoped view model can be
     * reached.
     */
    val adapter by lazy { CategoriesAdapter(viewModel.listViewState) }
    val binding: CategoriesListFragBinding by viewBinding()

    private fun applyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Apply the insets as a margin to the view: the bottom inset as is, and the
        // right inset plus some extra spacing.
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = insets.bottom
            // Margins are in pixels, so a right inset of 48 gives a margin of 80.
            rightMargin = insets.right + 32
        }

        // Return CONSUMED so the window insets are not passed down to descendant views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.addButton) { v, windowInsets ->
            // Handle the insets
            applyWindowInsets(v, windowInsets)
        }

        binding.setMenuItemClickListener(this)
        // Tied to the view lifecycle, so updates stop when the view is destroyed. The source
        // starts with an empty list, so the placeholder shows until categories arrive.
        viewModel.dataSource.getCategories().observe(viewLifecycleOwner) {
            adapter.replaceCategories(it)
            binding.emptyPlaceholder.visibility = if (it.isNotEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        viewModel.dataSource.loadCategories(User.accountId)
        binding.categoriesRecycler.adapter = adapter
        binding.addButton.setOnClickListener { viewModel.createCategory() }
        (activity as CategoriesActivity).setupToolbar(
            binding.masterToolbar,
            R.menu.frag_categories_list
        )
        setHasOptionsMenu(true)

        Util.bindChangingLayouts(binding.root)

        // Back on the list closes the activity; tied to this fragment's lifecycle, so a detail
        // shown over it handles back first, and it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
    }

    /**
     * Returning false marks the item as unhandled, so other handlers still get it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }
}
