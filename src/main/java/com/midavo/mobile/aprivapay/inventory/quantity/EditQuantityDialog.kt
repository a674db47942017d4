/*
 * Shows a bottom-sheet dialog that hosts a nested navigation graph for editing an inventory item's
 * quantity, and reports the new value through a listener held in the companion object. show passes
 * the item id as a string argument. bindLifecycleOwner parses that id into the view model and
 * collects its uiState, turning update states into progress-veil calls, an error with a retry, or
 * a listener callback followed by dismissal. Destination changes decide whether the sheet can be
 * cancelled, and reaching the dismiss destination closes it.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.findNavControllerById
import com.midavo.mobile.aprivapay.base.containers.hiltNavGraphViewModels
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.base.view.ErrorHandlerView
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.databinding.DialogEditQuantityBinding
import com.midavo.mobile.aprivapay.widgets.QuantityEditText
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EditQuantityDialog : Hilt_EditQuantityDialog(), ErrorHandlerView, ProgressVeilContainer,
  ReAuthContainer, ViewModelContainer<EditQuantityViewModel> {

  /**
   * The reAuthComponent and progressVeilComponent overrides below read from these default
   * containers.
   */
  private val progressVeilContainer = createDefaultProgressVeilContainer()
  private val reAuthContainer = createDefaultReAuthContainer()
  private val selectionDestinationId = R.id.edit_quantity_selection
  /**
   * Scoped to the nested edit_quantity_nav_graph inside nav_host_fragment, so every screen in that
   * graph shares this one view model instance.
   */
  private val viewModelLazy: EditQuantityViewModel by hiltNavGraphViewModels(
    R.id.edit_quantity_nav_graph,
    R.id.nav_host_fragment
  )
  private lateinit var binding: DialogEditQuantityBinding

  companion object {
    /**
     * Static, so it outlives any single dialog instance and holds whichever listener was passed to
     * show most recently.
     */
    private var quantityListener: QuantityEditText.QuantityChangeListener? = null

    fun show(
      fm: FragmentManager,
      id: UUID,
      listener: QuantityEditText.QuantityChangeListener
    ) {
      // The listener is replaced even when a dialog already exists, so an open dialog reports to
      // the newest caller; its id argument stays the same, though, because no new dialog is
      // created.
      val existing = fm.findFragmentByTag("EditQuantityDialog") as EditQuantityDialog?
      quantityListener = listener
      if (existing == null) {
        val dialog = EditQuantityDialog()
        val args = Bundle()
        // Stored as a string because bindLifecycleOwner reads it back with UUID.fromString.
        args.putString("id", id.toString())
        dialog.arguments = args
        dialog.show(fm, "EditQuantityDialog")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The sheet opens fully expanded, and because the collapsed state is skipped, dragging it down
    // goes straight to hidden.
    setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
    setSkipCollapsed(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DialogEditQuantityBinding.inflate(layoutInflater, container, false)
    findNavControllerById(R.id.nav_host_fragment).also { controller ->
      controller.addOnDestinationChangedListener { _, destination, arguments ->
        onDestinationChanged(
          controller,
          destination,
          arguments
        )
      }
      // Built from the graph, so the graph's start destination counts as top level and the toolbar
      // shows an up arrow only on deeper screens.
      val configuration = AppBarConfiguration(controller.graph)
      binding.toolbar.setupWithNavController(controller, configuration)
    }
    return binding.root
  }

  private fun onDestinationChanged(
    controller: NavController,
    destination: NavDestination,
    arguments: Bundle?
  ) {
    // Swiping the sheet away or tapping outside it cancels only on the selection screen; deeper
    // screens must be left with back or up so the nested flow is not cut short.
    isCancelable = destination.id == selectionDestinationId
    if (destination.id == R.id.dismiss)
      dismiss()
  }

  // Only the selection screen leaves the dialog; other screens step back in the nested graph
  override fun handleBackPress() {
    findNavControllerById(R.id.nav_host_fragment).also { controller ->
      val destination = controller.currentDestination
      if (destination?.id == selectionDestinationId)
        super.handleBackPress()
      else
        controller.navigateUp()
    }
  }

  override val reAuthComponent get() = reAuthContainer.reAuthComponent
  override val progressVeilComponent get() = progressVeilContainer.progressVeilComponent
  override val viewModel get() = viewModelLazy

  override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    super<ViewModelContainer>.bindLifecycleOwner(lifecycleOwner)
    // If the id argument is missing or malformed, UUID.fromString throws here.
    viewModel.inventoryId = UUID.fromString(arguments?.getString("id"))
    lifecycleOwner.lifecycleScope.launch {
      // Collection starts each time the owner reaches STARTED and is cancelled when it stops, so
      // no dialog calls run while it is in the background.
      lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.uiState.collect { uiState ->
          when (uiState.updateState) {
            is Update.Idle, null -> Unit
            is Update.InProgress -> {
              hideProgressVeil()
            }
            is Update.Failure -> {
              dismissProgressVeil()
              // The retry action resubmits through the view model, and the new update states come
              // back through this same collector.
              showError(requireActivity(), uiState.updateState.error) { viewModel.submit() }
            }
            is Update.Success -> {
              dismissProgressVeil()
              // The success value is cast to Int?, so a value of any other type throws. The
              // listener is called before dismiss, while the dialog is still attached.
              quantityListener?.onQuantityChanged(uiState.updateState.value as Int?)
              dismiss()
            }
          }
        }
      }
    }
  }
}
