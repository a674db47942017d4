/*
 * Shows and edits one category, binding the shared activity view model's categoryDetailViewState
 * to the toolbar, name field, color swatch, save and cancel buttons, and the inventory list below
 * them. The same state object serves as detailViewState for form actions and as listViewModel for
 * list selection, so edits and selection live in one place. User.isMasterUser() gates editing:
 * other users get no menu, no save or cancel buttons, and a form that blocks touches.
 * detailViewState is assigned at the start of onViewCreated, and every later step there reads it.
 */
package com.midavo.mobile.aprivapay.categories

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.ottoBusContainer
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.CategoriesDetailFragBinding
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CategoryDetailFragment : Hilt_CategoryDetailFragment(R.layout.categories_detail_frag),
  ViewModelContainer<CategoriesActivityViewModel>,
  OttoBusContainer by ottoBusContainer() {
  val binding by viewBinding<CategoriesDetailFragBinding>()
  override val viewModel by activityViewModels<CategoriesActivityViewModel>()
  private lateinit var detailViewState: CategoryDetailViewState
  /**
   * A getter, so viewModel is read again on each access; it yields the same object onViewCreated
   * stores in detailViewState, typed as a ListViewModel.
   */
  private val listViewModel: ListViewModel<InventoryItem> get() = viewModel.categoryDetailViewState

  private val listView = object : ListView<InventoryItem> {
    // The anonymous object is built while the fragment's fields initialize, so lazy defers reading
    // the activity-scoped view model until the list is first used.
    override val viewModel: ListViewModel<InventoryItem> by lazy { listViewModel }
    override val adapter: InventoryAdapter by lazy { InventoryAdapter(viewModel) }

    override fun onListEvent(listEvent: ListEvent) {
      super.onListEvent(listEvent)
    }

    override fun onListState(listState: ListState<InventoryItem>) {
      super.onListState(listState)
      // Select and deselect take the list's non-empty visibility, so they follow the list's
      // emptiness together.
      binding.selectAll.visibility = listState.notEmptyViewVisibility
      binding.deselectAll.visibility = listState.notEmptyViewVisibility
    }
  }

  override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    // The qualified call runs ViewModelContainer's version, then the list starts observing with
    // the same owner.
    super<ViewModelContainer>.bindLifecycleOwner(lifecycleOwner)
    listView.observeList(lifecycleOwner)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    detailViewState = viewModel.categoryDetailViewState
    setHasOptionsMenu(true)
    (activity as CategoriesActivity).setupToolbarMenu(
      binding.detailToolbar,
      if (!detailViewState.isCreating.value && User.isMasterUser()) {
        // isCreating is read once here, so the delete menu appears only when editing an existing
        // category as a master user. In every other case 0 is passed as the menu resource.
        R.menu.frag_edit_category
      } else {
        0
      },
    )

    // Keeps the bottom selection bar above the system bars
    ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSelectionLayout) { v, insets ->
      val baseSpacing = 16
      val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        // A 48-pixel bottom system bar gives a bottom margin of 64.
        bottomMargin = systemBarsInsets.bottom + baseSpacing
      }
      // Returning CONSUMED stops these insets from being passed on to the layout's children.
      WindowInsetsCompat.CONSUMED
    }
    binding.categoriesRecycler.adapter = listView.adapter
    binding.selectAll.setOnClickListener {
      listViewModel.selectAll()
    }

    binding.deselectAll.setOnClickListener {
      listViewModel.clearSelection()
    }

    // Unlike the menu chosen above, the title keeps following isCreating while the view lives.
    detailViewState.isCreating.observe(viewLifecycleOwner) { isNew ->
      binding.detailToolbar.title =
        if (isNew) getString(R.string.Create_Category) else getString(R.string.Edit_Category)
    }
    binding.detailToolbar.setOnMenuItemClickListener {
      // Only the delete item is handled; returning false leaves other items to the default
      // handling.
      if (it.itemId == R.id.deleteCategory) {
        detailViewState.delete()
        true
      } else {
        false
      }
    }
    // Non-master users see the form but cannot interact with controls inside touchBlockLayout.
    binding.touchBlockLayout.setBlockTouchFromChildren(!User.isMasterUser())

    // The text is filled before the watcher is attached, so loading the stored value does not echo
    // back into codeData.
    binding.nameInput.setText(detailViewState.codeData.value)
    binding.nameInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
      override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
      override fun afterTextChanged(editable: Editable?) {
        val text = editable.toString()
        // Every change, including clearing the field, writes the whole current text into codeData.
        detailViewState.codeData.value = text
      }
    })

    binding.categoryColorLayout.setOnClickListener {
      detailViewState.chooseColor()
    }
    // descriptionData is used as the swatch's color string, with light gray as the fallback passed
    // to the parser.
    detailViewState.descriptionData.observe(viewLifecycleOwner) { newColor ->
      binding.colorPicker.setBackgroundColor(
        Util.parseColorOrDefault(newColor, Color.LTGRAY),
      )
    }

    binding.cancelButton.setOnClickListener {
      detailViewState.cancel()
    }
    binding.saveButton.setOnClickListener {
      detailViewState.save()
    }

    // Save and cancel exist only for master users; others leave only through back.
    binding.cancelButton.visibility = if (User.isMasterUser()) VISIBLE else GONE
    binding.saveButton.visibility = if (User.isMasterUser()) VISIBLE else GONE
    // Save stays disabled while the state reports it cannot save.
    detailViewState.isAbleToSave.observe(viewLifecycleOwner) {
      binding.saveButton.isEnabled = it
    }

    Util.bindChangingLayouts(binding.root)

    // Tied to this fragment's lifecycle; back runs the same cancel() as the cancel button.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      detailViewState.cancel()
    }
  }
}
