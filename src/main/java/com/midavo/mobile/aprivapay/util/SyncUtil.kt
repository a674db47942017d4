package com.midavo.mobile.aprivapay.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.CashDiscountSettings
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.EmailInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PhoneNumberInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.PlatformSetting
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.ReceiptRecipientSettings
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.SharedSettings
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.TaxSettings
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.TaxValues
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings.TipSettings
import com.midavo.mobile.aprivapay.common.data.models.internal.SurchargeSettings
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SyncLastModified
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.CategoryConverter
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.dialogs.AuthenticatePasswordDialog
import com.midavo.mobile.aprivapay.dialogs.ForceUpgradeDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.extensions.shouldProceed
import com.midavo.mobile.aprivapayplus.R
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object SyncUtil {

	/**
	 * One flag is shared by sync, inventory push and tax migration, so only one of them runs at a
	 * time; a call that finds it set is dropped, not queued.
	 */
	private val syncInProgress = AtomicBoolean(false)

	private val database = MidavoDatabase.getDatabase(com.midavo.mobile.aprivapay.base.Application.instance)

	private var suppressErrors = false

	private val syncFailureCount = AtomicInteger(0)

	/**
	 * Handles errors thrown inside the sync coroutine. Any failure ends the sync, so the flag is
	 * cleared first; when errors are suppressed nothing else is done.
	 */
	private val syncExceptionContext = CoroutineExceptionHandler { _, e ->
		syncInProgress.set(false)
		if (!suppressErrors && e is MidavoMobileException) {
			// A retryable error asks for the password again and then restarts the sync without
			// suppressing errors.
			if (e.isRetryable) {
				//  Show the authentication dialog on the main thread
				Handler(Looper.getMainLooper()).post {
					com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
						AuthenticatePasswordDialog.show((it as AppCompatActivity).supportFragmentManager) {
							startSync(false)
						}
					}
				}
			} else if (e.isSessionExpired) {
				//  Just send the user to the login screen.  The problem is the session has expired.
				com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
					Application.openLoginTwoFactorError(it)
				}
			} else {
				//  Give it a few shots before bailing
				if (syncFailureCount.incrementAndGet() <= 3) {
					startSync(false)
				}
			}
		} else if (e !is MidavoMobileException) {
			Logger.log(e)
		}
	}

	/**
	 * Same handling as the sync handler, but it ignores suppressErrors and retries other failures
	 * with no limit.
	 */
	private val inventoryExceptionContext = CoroutineExceptionHandler { _, e ->
		syncInProgress.set(false)
		if (e is MidavoMobileException) {
			if (e.isRetryable) {
				//  Show the authentication dialog on the main thread
				Handler(Looper.getMainLooper()).post {
					com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
						AuthenticatePasswordDialog.show((it as AppCompatActivity).supportFragmentManager) {
							startSync(false)
						}
					}
				}
			} else if (e.isSessionExpired) {
				//  Just send the user to the login screen.  The problem is the session has expired.
				com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
					Application.openLoginTwoFactorError(it)
				}
			} else {
				//  Send it again for a shot in the dark!
				startSync(false)
			}
		} else {
			Logger.log(e)
		}
	}

	/**
	 * A missing timestamp is sent as the epoch, so the server sees any of its data as newer than
	 * this device's copy.
	 */
	private fun dateOrEpoch(date: Date?): Date = date ?: Date(0)

	private fun buildLastModified(): SyncLastModified {
		val result = SyncLastModified()

		result.settingsConfigLastModified = dateOrEpoch(User.settingsConfigLastModified)
		result.featureConfigLastModified = dateOrEpoch(User.getFeatureConfigLastModified())
		result.categoriesLastModified = dateOrEpoch(User.categoriesLastModified)
		result.deviceSettingsLastModified = dateOrEpoch(User.deviceSettingsLastModified)
		result.inventoryLastModified = dateOrEpoch(User.inventoryLastModified)
		result.inventoryQuantityLastModified = dateOrEpoch(User.inventoryLastQuantityModified)
		result.userConfigLastModified = dateOrEpoch(User.userConfigLastModified)

		return result
	}

	private fun launchSync() {
		// Only the caller that flips the flag from false to true starts a sync; the flag is
		// cleared at the end of the block or by the exception handler.
		if (syncInProgress.compareAndSet(false, true)) {
			//  Start coroutine with exception handling context
			GlobalScope.launch(syncExceptionContext) {
				//  Fetch sync status in async executor on IO thread
				val syncStatus = async(Dispatchers.IO) {
					Application.instance.remoteDataSource.fetchSyncStatus(buildLastModified())
				}.await()

				//  Act on the new sync status.
				if (syncStatus.hasConfigUpdate() && !User.isDemoUser) {
					val userId = MidavoMobileInternalAPI.getInstance().session.authUser?.authUserId
					val user = Application.instance.remoteDataSource.fetchUserDetails(userId!!)
					User.initPayliteUserDetails(user)
				}
				if (syncStatus.isDeviceSettingsUpdated) {
					val settings = Application.instance.remoteDataSource.fetchSettings(User.userId)
					User.applySettings(settings)
				}
				if (syncStatus.isCategoriesUpdated) {
					resyncCategories()
				}
				// The quantity date is stored only after resyncInventory returns, so a failed
				// resync leaves the old date and the next sync asks again.
				if (syncStatus.hasInventoryUpdate()) {
					resyncInventory()
					User.setInventoryLastQuantityModified(syncStatus.inventoryQuantityDate, false)
				}
				if (syncStatus.isClientActionUpdated) {
					val serverMessage = async(Dispatchers.IO) {
						Application.instance.remoteDataSource.fetchServerMessage()
					}.await()

					//  Kick off the display of the server message
					handleDynamicMessage(serverMessage)
				}
				//  Automagically download missing images for inventory items
				downloadMissingImages()

				//  Sync is completed
				syncInProgress.set(false)
			}
		}
	}

	/**
	 * The suppress value is kept for the exception handler and is overwritten by each call. The
	 * return value is always true.
	 */
	fun startSync(suppress: Boolean): Boolean {
		suppressErrors = suppress

		//  If we have a pending settings push, then complete that before doing a sync
		if (isSyncScheduled()) {
			pushSettingsImmediately(object : SaveAndSyncListener() {
				override fun onSaved() {
					launchSync()
				}
			}, false)
		} else {
			//  No settings push pending so proceed with sync
			launchSync()
		}

		return true
	}

	private fun handleDynamicMessage(result: DynamicServerMessageResponse) {
		val globalSettings = GlobalSettings.getInstance()
		// When shouldProceed is false, a dialog is shown. Ids of plain MESSAGE actions are saved
		// first.
		if (!result.shouldProceed()) {
			if (result.action == DynamicServerMessageAction.KnownAction.MESSAGE) {
				globalSettings.addSavedDynamicServerMsgId(result.messageId)
			}
			//  Pop-up a modal dialog for user-interaction in the main thread
			Application.runOnMainThread {
				showForceUpgradeDialog(result)
			}
		}
		// The server's lastModified is stored whether or not a dialog was shown.
		result.lastModified?.let { globalSettings.setDate(it) }
	}

	private fun showForceUpgradeDialog(result: DynamicServerMessageResponse) {
		com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
			ForceUpgradeDialog.show((it as AppCompatActivity).supportFragmentManager, result)
		}
	}

	private fun applyDefaultTaxes(item: InventoryItem): InventoryItem {
		// Mutates and returns the same item. A non-taxable item with no exclusions gets every
		// known tax excluded; with two tax infos, two UUIDs are added. Items that already have
		// exclusions keep them as they are.
		if (!item.isTaxable() && item.getExcludedTaxUUIDs().isEmpty() && User.taxInfos.size > 0) {
			for (taxValue in User.taxInfos) {
				item.getExcludedTaxUUIDs().add(taxValue.uniqueIdentifier)
			}
		}

		return item
	}

	private suspend fun pushInventory() {
		//  Always a full inventory replacement
		val items = database.inventoryDao().getItemsForAccount(User.accountId)
		val update = InventoryConverter.toInventoryItems(items)
		val result = Application.instance.remoteDataSource.updateInventory(update)
		// The server's sync date is stored as the last inventory change so the next sync does not
		// fetch these items back.
		User.setInventoryLastModified(result.serverSyncDate, false)

		uploadInventoryImages()
	}

	private var settingSyncTimer: Timer? = null

	@Synchronized
	private fun scheduleSettingsPush(delay: Long, listener: SaveAndSyncListener?, suppressErrors: Boolean): Boolean {
		// Returns false, and schedules nothing, for users who are not master users.
		if (!User.isMasterUser()) return false

		//  Kill any pending settings sync timer
		if (settingSyncTimer != null) {
			settingSyncTimer!!.cancel()
			settingSyncTimer = null
		}

		//  Setup what to do when the timer fires
		val taskHandler = object : TimerTask() {
			override fun run() {
				// Runs on the Timer thread, so the toast is posted to the main thread.
				val success = pushSettings(listener, suppressErrors)
				if (success) listener?.onSaved()
				listener?.onSynced(success)

				//  Report error in case of failure and is not suppressed
				if (!success && !suppressErrors) {
					Application.runOnMainThread {
						Util.showToastResource(R.string.Failed_to_put_settings, Toast.LENGTH_LONG)
					}
				}

				//  Setup for the next sync
				settingSyncTimer = null
			}
		}

		//  Recreate the timer object
		settingSyncTimer = Timer()
		settingSyncTimer!!.schedule(taskHandler, delay)
		return true
	}

	/**
	 * Does nothing when there is no current activity, and the retry is then lost.
	 */
	private fun authenticateAndPutSettings(listener: SaveAndSyncListener?) {
		//  Must post authentication dialog to UI thread and callback to a thread safe timer method
		com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let { activity ->
			AuthenticatePasswordDialog.show((activity as AppCompatActivity).supportFragmentManager) {
				//  After auth, schedule a save & sync again with no delay
				scheduleSettingsPush(0, listener, false)
			}
		}
	}

	/**
	 * Push the local configuration (settings) of the current user to the server
	 * @return success or failure
	 */
	private fun pushSettings(listener: SaveAndSyncListener?, suppressErrors: Boolean): Boolean {
		//  Build up the settings object to write back to the server
		var success = false
		// Demo users and users who are not master users never call the server; the else branch
		// reports success for them.
		if (User.isMasterUser() && !User.isDemoUser) {
			val settings = Settings()
			val shared = SharedSettings()

			val tipSettings = TipSettings()
			val taxSettings = TaxSettings()
			val surchargeSettings = SurchargeSettings()
			val cashDiscountSettings = CashDiscountSettings()
			val receiptSettings = ReceiptRecipientSettings()
			val receipts = ArrayList<EmailInfo>()
			val smsTols = ArrayList<PhoneNumberInfo>()

			val platform = ArrayList<PlatformSetting>()

			settings.sharedSettings = shared
			settings.platformSettings = platform
			shared.tipSettings = tipSettings
			shared.taxSettings = taxSettings
			shared.surchargeSettings = surchargeSettings
			shared.cashDiscountSettings = cashDiscountSettings
			receiptSettings.setEmails(receipts)
			receiptSettings.setPhoneNumbers(smsTols)
			shared.receiptSettings = receiptSettings

			//  Set tax element sets
			val taxInfos = User.taxInfos
			val taxValuesList = ArrayList<TaxValues>()
			taxSettings.taxValues = taxValuesList

			//  Start populating the data
			tipSettings.isEnabled = User.isCloudTipsEnabled()
			tipSettings.setSmartTips(User.isRoundedTipsEnabled())
			tipSettings.setRestaurantTips(User.isRestaurantTipsEnabled())

			//  Fill in the tax data elements
			for (tax in taxInfos) {
				val element = TaxValues(tax.name, tax.rate, tax.isEnabled, tax.isApplyToQuickItems, tax.uniqueIdentifier)
				taxValuesList.add(element)
			}

			//  Get Surcharge/Cash Discount from User class
			val cashSettings = User.saveWithCashSettings
			surchargeSettings.isEnabled = cashSettings.isSurchargeEnabled
			cashDiscountSettings.isEnabled = cashSettings.isCashDiscountEnabled
			// The receipt block is always sent as enabled, with exactly three email slots and
			// three SMS slots, which may be empty, filled at indices 0 to 2.
			receiptSettings.setEnabled(true)

			//  Fill in receipt email stuff
			receipts.add(0, EmailInfo(User.emailReceipt1))
			receipts.add(1, EmailInfo(User.emailReceipt2))
			receipts.add(2, EmailInfo(User.cloudEmailReceipt3))
			smsTols.add(0, PhoneNumberInfo(User.smsReceipt1))
			smsTols.add(1, PhoneNumberInfo(User.smsReceipt2))
			smsTols.add(2, PhoneNumberInfo(User.smsReceipt3))
			shared.invoiceNumbersEnabled = User.isInvoiceNumbersEnabled()
			settings.isAdminControlled = User.isAdminControlledSettings()

			//  Add the platform specific settings
			platform.add(Settings.PlatformSetting("android_Geotagging", User.isGeotaggingEnabled().toString()))
			platform.add(Settings.PlatformSetting("OrderPrintingEnabled", User.isCloudPrintingEnabled().toString()))
			platform.add(Settings.PlatformSetting("OrderNotesEnabled", User.isCloudOrderNotesEnabled().toString()))

			//  Write the object back
			try {
				success = com.midavo.mobile.aprivapay.base.Application.instance.remoteDataSource.saveSettings(settings)
			} catch (e: Exception) {
				if (!suppressErrors && e is MidavoMobileException) {
					// A failed save clears the shared sync flag; success stays false, so the timer
					// task reports failure to the listener.
					syncInProgress.set(false)
					if (e.isRetryable) {
						//	Auth user and retry
						com.midavo.mobile.aprivapay.base.Application.runOnMainThread { authenticateAndPutSettings(listener) }
					} else if (e.isSessionExpired) {
						//  Just send the user to the login screen.  The problem is the session has expired.
						com.midavo.mobile.aprivapay.base.Application.instance.currentActivity?.let {
							Application.openLoginTwoFactorError(it)
						}
					}
				} else if (e !is MidavoMobileException) {
					Logger.log(e)
				}
			}
		} else {
			success = true //  Not master user or demo user, so just pretend it worked
		}
		return success
	}

	/** A synced setting changed: push the settings after the usual short delay. */
	fun requestSync() = scheduleSettingsPushDelayed()

	/**
	 * Pushes the settings now and reports to [listener]; without [requestSync] nothing is pushed
	 * and the listener hears success at once.
	 */
	fun saveAndSync(listener: SaveAndSyncListener?, requestSync: Boolean) {
		if (requestSync) {
			pushSettingsImmediately(listener, false)
		} else {
			listener?.onSynced(true)
		}
	}

	/** Saves [taxes] and syncs them, as [migrate] does. */
	fun syncTaxes(taxes: List<TaxInfo>) = migrate(taxes)

	@Synchronized
	fun pushSettingsImmediately(listener: SaveAndSyncListener?, suppressErrors: Boolean) {
		//  Schedule this push with no delay
		scheduleSettingsPush(0, listener, suppressErrors)
	}

	@Synchronized
	fun scheduleSettingsPushDelayed() {
		//  We want to avoid making multiple settings calls in rapid succession so just use a Timer
		//  to delay the settings push to see if another push is pending. If so, no reschedule the next
		//  push post this delay until they are caught up in a safe amount of time in between push requests.
		//  We will always push no matter which batch changes were initiated.  If a pending timer task is available
		//  we cancel that first and then reschedule this for now + a delay.
		scheduleSettingsPush(5000, null, false)
	}

	@Synchronized
	fun isSyncScheduled(): Boolean {
		// True from the time a push is scheduled until its task has finished.
		return settingSyncTimer != null
	}

	suspend fun resyncCategories() {
		val syncResult = Application.instance.remoteDataSource.getCategories()
		val categories = syncResult.categories
		val syncDate = syncResult.serverSyncDate
		val categoryDao = database.categoryDao()
		val accountId = User.accountId
		// Local categories missing from the server list are deleted before the server's list is
		// written.
		categoryDao.deleteExceptUuids(accountId, categories.map { it.uid })
		val entities = CategoryConverter.toDBCategoryList(categories)
		categoryDao.bulkUpsert(entities)
		User.setCategoriesLastModified(syncDate, false)
	}

	open class SaveAndSyncListener {
		open fun onSaved() {}
		open fun onSynced(success: Boolean) {}
	}

	fun pushInventoryToCloud() {
		if (!User.isMasterUser()) return
		if (syncInProgress.compareAndSet(false, true)) {
			//  Invoke on background thread
			GlobalScope.launch(inventoryExceptionContext) {
				//  Execute source call and wait for completion and result
				async(Dispatchers.IO) {
					pushInventory()
				}.await()

				//  Clear busy flag - Yea!
				syncInProgress.set(false)
			}
		}
	}

	fun migrate(newTaxes: List<TaxInfo>) {
		if (syncInProgress.compareAndSet(false, true)) {
			// Errors from the tax save are suppressed. The shared flag is held until onSynced
			// finishes.
			User.saveTaxesAndSync(newTaxes, object : SaveAndSyncListener() {
				var syncSucceeded = false
				var resyncJob: Job? = null

				override fun onSaved() {
					// syncSucceeded is set in a separate coroutine, which onSynced waits for before
					// reading it.
					resyncJob = GlobalScope.launch(Dispatchers.IO) {
						/** After the taxes are saved, sync the catalog. */
						try {
							syncSucceeded = resyncInventory()
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				}

				override fun onSynced(success: Boolean) {
					GlobalScope.launch(Dispatchers.IO) {
						/** After the catalog is synced, re-upload the catalog if it synced w/o issue. */
						try {
							resyncJob?.join()
							// The catalog is pushed back only if the settings push worked and the
							// resync changed at least one item.
							if (success && syncSucceeded) {
								pushInventory()
							}
						} catch (e: Exception) {
							e.printStackTrace()
						} finally {
							// Always cleared here, even when pushInventory throws.
							syncInProgress.set(false)
						}
					}
				}
			}, true)
		}
	}

	suspend fun resyncInventory(): Boolean {
		val syncResult = Application.instance.remoteDataSource.fetchInventory()
		val syncDate: Date? = syncResult.serverSyncDate
		val items = syncResult.items
		val itemDao = database.inventoryDao()

		//  First purge the old data from DB keeping the records on the list
		itemDao.deleteAllExcept(User.accountId, items.map { it.getUid() })

		//  Apply default taxes to each item.
		val updatedItems = mutableListOf<InventoryItem>()
		for (item in items) {
			updatedItems.add(applyDefaultTaxes(InventoryUtil.normalize(item)))

		}

		//  Insert new data, updating the items kept from the last sync
		val dbList = InventoryConverter.toDbInventoryItems(updatedItems)
		itemDao.bulkUpsert(dbList)

		//  Remove orphaned image data on the filesystem.
		deleteOrphanedImages()

		//  Update the sync date
		User.setInventoryLastModified(syncDate, false)

		//	Used for callback purpose
		return HashSet(items) != HashSet(updatedItems)
	}

	suspend fun uploadInventoryImages() {
		//  Grab the modified inventory items and just carpet bomb the webservice with them!
		val itemDao = database.inventoryDao()
		// Items are read through getLowStockItems and their quantity is updated after each upload.
		// Items with no local image file are skipped.
		val dbInventoryItems = itemDao.getLowStockItems(User.accountId)
		val modified = InventoryConverter.toInventoryItems(dbInventoryItems)

		for (item in modified) {
			val imageFile = InventoryUtil.fileForItem(item)
			imageFile?.let {
				// item.uid must parse as a UUID, or fromString throws and the remaining uploads
				// are skipped.
				Application.instance.remoteDataSource.uploadTransactionFile(UUID.fromString(item.getUid()), it)
				itemDao.updateQuantity(User.accountId, item.getUid())
			}
		}
	}

	suspend fun deleteOrphanedImages() {
		//  Get the current list of inventory items along with the md5 sums of their images
		val invDao = database.inventoryDao()
		val invItems = invDao.getItemsForAccount(User.accountId)
		// Image files are named by checksum plus ".jpg"; items with no checksum reference no file.
		val images = invItems?.mapNotNull { it.imageCheckSum }?.map { "$it.jpg" }?.toList()
				?: emptyList()

		val internalPath = com.midavo.mobile.aprivapay.base.Application.instance.getDir("inventory", Context.MODE_PRIVATE)
		val dirItems = internalPath.listFiles()?.toList() ?: emptyList()

		//  Kill each file that is no longer referenced
		dirItems.filter { !images.contains(it.name) }
				.forEach {
					if (it.exists()) {
						it.delete()
					}
				}
	}

	private suspend fun downloadMissingImages() {
		//  Grab quickly the items and current internal filesystem image inventory
		val invDao = database.inventoryDao()
		val invItems = invDao.getItemsForAccount(User.accountId) ?: emptyList()
		val internalPath = com.midavo.mobile.aprivapay.base.Application.instance.getDir("inventory", Context.MODE_PRIVATE)

		//  Simple paths for the items we already have
		val dbItems = invDao.getItemsForAccount(User.accountId)
		val imageList = dbItems?.mapNotNull { it.imageCheckSum }?.map { "$it.jpg" }?.toList()
				?: emptyList()
		val dirItems = internalPath.listFiles()?.toList() ?: emptyList()
		val fileList = dirItems.map { it.name }

		//  Image files referenced by the database but missing on disk
		val filteredFileList = imageList.filter { !fileList.contains(it) }

		//  Get the items from the database based on md5 sum matching
		//  which represents the images we got to find over the wire
		val missingItems = invItems.filter { filteredFileList.contains("${it.imageCheckSum}.jpg") }

		for (item in missingItems) {
			try {
				// Downloads stop as soon as the sale flow leaves the home state, and the rest are
				// fetched on a later sync.
				if (SaleFlowController.instance.currentState != SaleFlowStates.State.SALE_HOME) {
					break
				}

				//  Execute the webservice call for each uid that requires an image download
				val imageResult = Application.instance.remoteDataSource.uploadInventoryImage(UUID.fromString(item.uid), internalPath)
				val imageItems = imageResult.items

				for (imageItem in imageItems) {
					val md5 = imageItem.computeMd5()
					//	Update our database if the file exists on the system
					if (md5 != null && InventoryUtil.fileForName(md5).exists()) {
						invDao.updateLocation(item.uid, md5)
					} else {
						//	Report soft error
						Logger.log(IOException("Image download webservice request successful but image file is not present"))
					}
				}
			} catch (e: Exception) {
				// A failure on one item is logged, and the loop moves on to the next item.
				Logger.log(e)
			}
		}
	}

}// No public constructor for you!
