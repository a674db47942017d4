/*
 * Backs a category management screen: a single-selection list of the account's categories, plus an
 * editor for creating, editing and deleting one category and choosing which inventory items belong
 * to it. User actions change the editor state and post navigation events for the view. Save and
 * delete run as operation calls through easyLaunch, which write to the server and the local
 * database and then call closeDetail to reload the list. The two confirm methods first check the
 * current sale's payment items and post a cart event instead of acting when the change touches
 * items already in the cart.
 */
package com.midavo.mobile.aprivapay.categories

import android.text.TextUtils
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesChangedResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.CategoryConverter
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CategoriesActivityViewModel @Inject constructor(
        private val inventoryDao: InventoryDao,
		private val categoryDao: CategoryDao,
		getAccountId : GetAccountIdUseCase) : IOViewModel<CategoriesActivityViewModel>() {

	val dataSource = DataSource()

	/**
	 * The list is ordered by CategoryComparator and allows only single selection. onAction passes
	 * a copy of the item, so the editor does not change the instance held by the list.
	 */
	val listViewState = object : ListViewState<Category>(
			DataObjectComparator.CategoryComparator(),
			dataSource.observeCategories(User.accountId),
			SafeMutableLiveData(true),
			SafeMutableLiveData(ListViewState.SelectionState.SINGLE)) {
		override fun onAction(item: Category) {
			startEditCategory(item.copy())
		}
	}

	val categoryDetailViewState = CategoryDetailViewState(this, inventoryDao = inventoryDao, getAccountId = getAccountId)


	var loading = SafeMutableLiveData(false)
		private set

	init {
		// Sync starts as soon as the view model is built, before any category action runs.
		SyncUtil.startSync(false)
	}

	/**
	 * Runs after every successful save or delete. It reloads the categories for the current
	 * account, so the list shows the stored result before the view closes the detail.
	 */
	fun closeDetail() {
		listViewState.clearSelection()
		dataSource.loadCategories(User.accountId)
		events.postValue(CategoryNavigationEvents.CLOSE_DETAIL)
	}

	fun createCategory() {
		categoryDetailViewState.startNewCategory()
		listViewState.clearSelection()
		events.postValue(CategoryNavigationEvents.CREATE_CATEGORY)
	}

	fun delete() {
		// observeOnce reads the category currently in the editor a single time, so later edits do
		// not trigger another delete.
		categoryDetailViewState.dataObject.observeOnce {
			deleteCategory(it)
		}
	}

	fun deleteItemsInCartConfirm() {
		var deleteItemsInCart = false
		categoryDetailViewState.dataObject.observeOnce { category ->
			for (item in SaleRevisionManager.manager.currentSale().paymentItems as List<PaymentItem>) {
				// TextUtils.equals also treats two nulls as equal. One matching payment item is
				// enough to ask for confirmation instead of deleting.
				if (TextUtils.equals(category.uid, item.categoryInfo?.uid)) {
					deleteItemsInCart = true
				}
			}

			if (deleteItemsInCart) {
				events.postValue(CategoryNavigationEvents.DELETE_ITEMS_IN_CART)
			} else {
				delete()
			}
		}
	}

	fun startEditCategory(item: Category) {
		categoryDetailViewState.edit(item)
		events.postValue(CategoryNavigationEvents.EDIT_CATEGORY)
	}

	fun save() {
		FirebaseSanitizer.logEvent("Inventory_Category_Save")
        // Selected items are assigned to this category. Unselected items that were in it are
        // cleared. Both are saved with the category in one operation.
        categoryDetailViewState.dataObject.observeOnce { category ->
			val items = categoryDetailViewState.stateLiveData.value.items

			val newInventory = updateInventoryCategories(category, items) {
				categoryDetailViewState.stateLiveData.value.isSelected(it.getUid())
			}

			createOrUpdateCategory(category, newInventory)
		}
	}

	fun saveItemsInCartConfirm() {
		categoryDetailViewState.dataObject.observeOnce { category ->
			val items = categoryDetailViewState.stateLiveData.value.items
			val newInventory = updateInventoryCategories(category, items) {
				categoryDetailViewState.stateLiveData.value.isSelected(it.getUid())
			}

			// A modified copy that is not equal to any original item counts as changed by this
			// save.
			val itemsRequiringSync = ArrayList<InventoryItem>()

			for (item in newInventory) {
				if (!items.contains(item)) {
					itemsRequiringSync.add(item)
				}
			}

			val newItemIds = ArrayList(itemsRequiringSync.map { inventoryItem -> inventoryItem.getUid() })
			// Only items that are both in the current sale and changed by this save count.
			val allItemIds = (SaleRevisionManager.manager.currentSale().paymentItems as List<PaymentItem>).map { paymentItem -> paymentItem.inventoryId }.intersect(newItemIds.toSet())

			if (allItemIds.isNotEmpty()) {
				events.postValue(CategoryNavigationEvents.SAVE_ITEMS_IN_CART)
			} else {
				save()
			}
		}
	}

	// Returns copies of the items with selected ones assigned to the category and deselected ones removed from it
	private fun updateInventoryCategories(category: Category, inventory: Collection<InventoryItem>, isSelected: (InventoryItem) -> Boolean): Collection<InventoryItem> {
		// A set, so equal copies collapse into one entry.
		val modifiedInventory = HashSet<InventoryItem>()

		// For category "X": a selected item with no category gets "X". An unselected item in "X"
		// gets null. An unselected item in "Y" is copied unchanged.
		inventory.forEach {
			val modified = it.copy()
			if (isSelected(it)) {
				modified.setCategoryUUID(category.uid)
			} else if (it.getCategoryUUID() == category.uid) {
				modified.setCategoryUUID(null)
			}
			modifiedInventory.add(modified)
		}

		return modifiedInventory
	}

	private fun createOrUpdateCategory(category: Category, inventory: Collection<InventoryItem>) {
		// The lambda runs after the operation completes and calls closeDetail.
		easyLaunch(
				CreateOrUpdateCategoryOperationCall(
						categoryDao,
						inventoryDao,
						category,
						inventory)) {
			closeDetail()
		}
	}

	private fun deleteCategory(category: Category) {
		FirebaseSanitizer.logEvent("Inventory_Category_Delete")
		easyLaunch(DeleteCategoryOperationCall(
				categoryDao,
				inventoryDao,
				category)
		) {
			closeDetail()
		}
	}

	class CreateOrUpdateCategoryOperationCall(private val categoryDao: CategoryDao,
	                                          private val inventoryDao: InventoryDao,
	                                          private val category: Category,
	                                          private val inventory: Collection<InventoryItem>) : IOViewModel.CallableOperation<CategoriesActivityViewModel, CategoriesChangedResponse> {
		/**
		 * The server update comes first. If it throws, no local change is written. The inventory
		 * is read before and after the bulk update, and it is pushed to the cloud only when items
		 * were passed and the stored set differs.
		 */
		override suspend fun execute(): CategoriesChangedResponse {
            val response = Application.getInstance().remoteDataSource.updateCategory(category)
            User.setCategoriesLastModified(response.serverSyncDate, false)
			categoryDao.upsert(CategoryConverter.toDBCategory(category))
			val oldItems = inventoryDao.getItemsForAccount(User.accountId)
			inventoryDao.updateAll(InventoryConverter.toDbInventoryItems(inventory.toList()))
			val items = inventoryDao.getItemsForAccount(User.accountId)
			if (inventory.isNotEmpty() && HashSet(oldItems) != HashSet(items)) {
				SyncUtil.pushInventoryToCloud()
			}
			return response
		}

		/**
		 * Issues the same create-or-update again on the given view model, with the same category
		 * and items.
		 */
		override fun bind(vm: CategoriesActivityViewModel) {
			vm.createOrUpdateCategory(category, inventory)
		}
	}

	class DeleteCategoryOperationCall(private val categoryDao: CategoryDao,
	                                  private val inventoryDao: InventoryDao,
	                                  private val category: Category) : IOViewModel.CallableOperation<CategoriesActivityViewModel, CategoriesChangedResponse> {
		/**
		 * The server call and the stored sync date come before the local delete. updateCategory
		 * runs only when the delete removed at least one row.
		 */
		override suspend fun execute(): CategoriesChangedResponse {
			val response = Application.getInstance().remoteDataSource.fetchChangedCategories(category.uid)
            User.setCategoriesLastModified(response.serverSyncDate, false)
			val affectedRows = categoryDao.deleteByAccountId(category.uid)
			if (affectedRows > 0) {
				inventoryDao.updateCategory(User.accountId, category.uid)
			}
			return response
		}

		override fun bind(vm: CategoriesActivityViewModel) {
			vm.deleteCategory(category)
		}
	}

	/**
	 * Posted through events for the view to act on, such as closing the detail or asking for
	 * confirmation.
	 */
	enum class CategoryNavigationEvents : NavigationViewModel.NavigationEvent {
		CLOSE_KEYBOARD,
		CLOSE_DETAIL,
		CREATE_CATEGORY,
		EDIT_CATEGORY,
		CHOOSE_COLOR,
		DELETE_CONFIRM,
		DELETE_ITEMS_IN_CART,
		CANCEL_CONFIRM,
		SAVE_CONFIRM,
		SAVE_ITEMS_IN_CART
	}

	override fun onCleared() {
		super.onCleared()
		// Cancels the detail state's work when the view model is destroyed.
		categoryDetailViewState.cancelAll()
	}
}
