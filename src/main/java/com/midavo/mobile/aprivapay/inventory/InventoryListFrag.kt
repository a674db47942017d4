/*
 * Shows the inventory as a master list with category headers, filters it by search text and hands
 * taps and the add button to the shared activity view model. The search text becomes a Query
 * predicate stored in the list view model, so the filter can be read back when the toolbar menu is
 * rebuilt. Selected tags from the list open or close the detail pane. A sync starts each time the
 * fragment starts and on refresh, and the list then follows the data.
 */
package com.midavo.mobile.aprivapay.inventory

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.BetterMasterFrag
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.base.recyclerview.addHeaderItemDecoration
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.InventoryListFragBinding
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.setThrottledOnClickListener
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class InventoryListFrag :
  Hilt_InventoryListFrag(R.layout.inventory_list_frag),
  BetterMasterFrag<InventoryItemWithCategory>,
  Toolbar.OnMenuItemClickListener, SearchView.OnQueryTextListener,
  ViewModelContainer<InventoryListViewModel> {
  /**
   * Case-insensitive substring match on the item title or its category title, and an item with no
   * category can match only by title. For example, search "cof" matches title "Coffee Beans". As a
   * data class, two queries with the same text are equal.
   */
  private data class Query(val search: String) : (InventoryItemWithCategory) -> Boolean {

    override fun invoke(item: InventoryItemWithCategory): Boolean {
      return item.inventoryItem.getTitle().lowercase().contains(search.lowercase()) || item.category?.title?.lowercase()
        ?.contains(search.lowercase()) ?: false
    }
  }

  val binding: InventoryListFragBinding by viewBinding()
  override val viewModel: InventoryListViewModel by viewModels()
  private val activityViewModel: InventoryActivityViewModel by activityViewModels()
  override val adapter: InventoryManagementAdapter by lazy { InventoryManagementAdapter(viewModel) }

  private fun setupSearchView(item: MenuItem?) {
    if (null == item) {
      return
    }
    val searchView = item.actionView as SearchView
    // The safe cast gives null when the view model holds a filter that is not a Query, and then no
    // saved search is restored.
    val query: Query? = viewModel.itemCallback as? Query

    // Expands the search and puts back the saved text without submitting it, then clears focus so
    // the field is not focused.
    if (null != query && !TextUtils.isEmpty(query.search)) {
      item.expandActionView()
      searchView.setQuery(query.search, false)
      searchView.clearFocus()
    }

    searchView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

    searchView.setOnQueryTextListener(this)
  }

  override fun onListState(listState: ListState<InventoryItemWithCategory>) {
    super.onListState(listState)
    binding.placeholderLayout.setVisibility(listState.emptyViewVisibility)
  }

  /**
   * A non-null tag opens that item for editing, and null closes the detail pane.
   */
  override fun onEventTag(tag: String?) {
    if (tag != null) {
      activityViewModel.editItem(tag)
    } else {
      activityViewModel.closeDetail()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    // fix up search view
    setupSearchView(menu.findItem(R.id.action_search))
  }

  override fun onMenuItemClick(item: MenuItem) = when (item.itemId) {
    R.id.action_add -> {
      true
    }
    else -> false
  }

  /**
   * Each keystroke replaces the filter with a new Query. Scrolling to the top keeps the first
   * filtered rows in view.
   */
  override fun onQueryTextChange(newText: String): Boolean {
    viewModel.setItemCallback(Query(newText))
    binding.inventoryListView.scrollToPosition(0)

    return true
  }

  /**
   * Returning false leaves submit handling to the SearchView, because filtering already happens on
   * each change.
   */
  override fun onQueryTextSubmit(query: String) = false

  override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    super.bindLifecycleOwner(lifecycleOwner)
    // Starts observing the list for this owner after the base binding.
    observeList(lifecycleOwner)
  }

  /** Pulls the latest inventory from the server; the list follows the database. */
  override fun refresh() {
    SyncUtil.startSync(false)
  }

  override fun onStart() {
    super.onStart()
    SyncUtil.startSync(false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ViewCompat.setOnApplyWindowInsetsListener(binding.addFab) { v, windowInsets ->
      val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      // Margins follow the system bar insets, and the right margin gets 32 pixels more. For
      // example, insets 0 right and 48 bottom give rightMargin 32 and bottomMargin 48. Returning
      // CONSUMED keeps the insets from reaching child views.
      v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
        bottomMargin = insets.bottom
        rightMargin = insets.right + 32
      }
      WindowInsetsCompat.CONSUMED
    }
    binding.inventoryListView.apply {
      setHasFixedSize(false)
      adapter = this@InventoryListFrag.adapter
    }
    // Header rows, as the adapter reports them, are drawn as sticky headers.
    binding.inventoryListView.addHeaderItemDecoration { position -> adapter.isHeader(position) }

    // Only master users see the add button.
    if (User.isMasterUser()) {
      binding.addFab.visibility = View.VISIBLE
    } else {
      binding.addFab.visibility = View.GONE
    }
    binding.addFab.setThrottledOnClickListener {
      // The selection is cleared first so that no row stays highlighted while a new item is added.
      viewModel.clearSelection()
      activityViewModel.addItem()
    }
    // show search bar
    setHasOptionsMenu(true)
    // pass fragment as menu item handler
    (activity as MasterDetailActivity).setupToolbarListener(binding.masterToolbar, R.menu.fragment_inventory_list, this)
    Util.bindChangingLayouts(binding.root)
    // Back finishes the whole activity. The callback is tied to this fragment's lifecycle.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      requireActivity().finish()
    }
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Binding needs a view. After a restore, the toolbar and search are wired again so a saved
    // query shows again.
    if (view != null) {
      (activity as MasterDetailActivity).setupToolbarListener(binding.masterToolbar, R.menu.fragment_inventory_list, this)
      setupSearchView(binding.masterToolbar.menu?.findItem(R.id.action_search))
    }
  }
}
