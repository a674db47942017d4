/*
 * Offers three ways to change a stock quantity (add, recount or remove) and sends the user to the
 * matching screen. The choice is kept in the view model scoped to the edit-quantity navigation
 * graph, so later screens in that graph read it from the same instance.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import android.os.Bundle
import android.view.View
import androidx.navigation.navGraphViewModels
import androidx.navigation.fragment.findNavController
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import com.midavo.mobile.aprivapay.databinding.FragmentEditQuantitySelectionBinding
import com.midavo.mobile.aprivapay.util.extensions.setOnClick
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EditQuantitySelectionFrag :
	Hilt_EditQuantitySelectionFrag(R.layout.fragment_edit_quantity_selection),
	ViewModelContainer<EditQuantityViewModel> {
	val binding by viewBinding<FragmentEditQuantitySelectionBinding>()

	// Shared with the other screens of the edit-quantity navigation graph
	override val viewModel by navGraphViewModels<EditQuantityViewModel>(R.id.edit_quantity_nav_graph) { defaultViewModelProviderFactory }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		with(binding) {
			// Each handler stores its method before calling navigate, so the state already holds
			// the choice when the destination screen is created.
			addStock.setOnClick {
				viewModel.setUpdateMethod(QuantityUpdateMethod.ADD)
				val action = EditQuantitySelectionFragDirections.actionAddStock()
				findNavController().navigate(action)
			}
			// Recount is the one method under which EditQuantityState accepts a missing or zero
			// quantity.
			stockRecount.setOnClick {
				viewModel.setUpdateMethod(QuantityUpdateMethod.RECOUNT)
				val action = EditQuantitySelectionFragDirections.actionStockRecount()
				findNavController().navigate(action)
			}
			removeStock.setOnClick {
				viewModel.setUpdateMethod(QuantityUpdateMethod.REMOVE)
				val action = EditQuantitySelectionFragDirections.actionRemoveStock()
				findNavController().navigate(action)
			}
		}
	}
}
