/*
 * Creates, updates and deletes one inventory item for a screen: each action launches a coroutine
 * that calls the remote data source first, then writes the Room table, then handles the local
 * image file and image sync, all inside withIO. All three actions report through one shared
 * UIState flow. isInProgress goes true at launch, and when the work returns either closeFragment
 * goes true or error holds the exception. Each outcome is also logged as a Successful or Failed
 * analytics event.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.network.MidavoRemoteDataSource
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.util.Util
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class InventoryItemViewModel(
    db: MidavoDatabase
) : ViewModel() {

    /**
     * One snapshot for all three actions, so a single isInProgress flag covers whichever ran last;
     * closeFragment is set here but never cleared.
     */
    data class UIState(
        val isInProgress: Boolean = false,
        val error: Exception? = null,
        val closeFragment: Boolean = false
    )

    private val inventoryDao: InventoryDao = db.inventoryDao()
    /**
     * Taken from the Application singleton rather than the constructor; deleteInventory reads the
     * same property again directly.
     */
    private val remoteDataSource: MidavoRemoteDataSource = Application.getInstance().remoteDataSource
    /**
     * Separate slots let a create, an update and a delete overlap; only a repeat of the same
     * action hands its earlier job to cancelJob.
     */
    private var createJob: Job? = null
    private var updateJob: Job? = null
    private var deleteJob: Job? = null

    private val mutableUiState = MutableStateFlow(UIState())

    val uiState: StateFlow<UIState> = mutableUiState.asStateFlow()

    /**
     * Clears only error, leaving isInProgress and closeFragment as they are.
     */
    fun resetState() {
        mutableUiState.update { it.copy(error = null) }
    }

    fun createInventory(item: InventoryItem, file: File?) {
        cancelJob(createJob)
        createJob = viewModelScope.launch {
            mutableUiState.update { it.copy(isInProgress = true) }
            try {
                withIO {
                    // The local row is built from the server's reply, not the passed item; a null
                    // reply makes the !! throw, which lands in the failure branch.
                    val inventoryItem = remoteDataSource.saveInventoryItem(item)
                    // The flag is true whenever a file was picked, even if the copy below is
                    // skipped.
                    val entity = InventoryConverter.toDbInventoryItem(inventoryItem!!, file != null)
                    inventoryDao.insert(entity)

                    // Example: with a file and checksum "   ", the flag above is true but no image
                    // is copied, because the checksum is blank.
                    if (file != null &&
                        !item.getImageCheckSum().isNullOrBlank()) {
                        // The checksum names the destination file, so two items with the same
                        // checksum share one image file.
                        val imageFile = InventoryUtil.imageFile(item.getImageCheckSum()!!)
                        // If the file is missing and createNewFile returns false, the copy is
                        // skipped silently and the save still counts as successful.
                        if (imageFile.exists() || imageFile.createNewFile()) {
                            Util.copyFile(file, imageFile)
                        }
                    }

                    // Runs even when no file was given.
                    SyncUtil.uploadInventoryImages()
                }
                // Success is logged only after every step inside withIO has returned. Any
                // exception skips straight to the failure event.
                val bundle = bundleOf("Result" to "Successful")
                FirebaseSanitizer.logEvent("Inventory_Save_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, closeFragment = true) }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                val bundle = bundleOf("Result" to "Failed")
                FirebaseSanitizer.logEvent("Inventory_Save_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, error = ex) }
            }
        }
    }

    fun updateInventory(item: InventoryItem, file: File?) {
        cancelJob(updateJob)
        updateJob = viewModelScope.launch {
            mutableUiState.update { it.copy(isInProgress = true) }
            try {
                withIO {
                    // Sent as a one-item list; the local row below is built from the caller's
                    // item, not from a server reply.
                    remoteDataSource.updateInventory(listOf(item))
                    val entity = InventoryConverter.toDbInventoryItem(item, file != null)
                    // The row exists already: insert (conflict IGNORE) would keep the old one.
                    inventoryDao.upsert(entity)

                    if (file != null &&
                        !item.getImageCheckSum().isNullOrBlank()) {
                        val imageFile = InventoryUtil.imageFile(item.getImageCheckSum()!!)
                        if (imageFile.exists() || imageFile.createNewFile()) {
                            Util.copyFile(file, imageFile)
                        }
                    }

                    SyncUtil.uploadInventoryImages()
                }
                val bundle = bundleOf("Result" to "Successful")
                FirebaseSanitizer.logEvent("Inventory_Save_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, closeFragment = true) }
            } catch (ex: Exception) {
                val bundle = bundleOf("Result" to "Failed")
                FirebaseSanitizer.logEvent("Inventory_Save_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, error = ex) }
            }
        }
    }

    fun deleteInventory(uid: UUID) {
        cancelJob(deleteJob)
        deleteJob = viewModelScope.launch {
            mutableUiState.update { it.copy(isInProgress = true) }
            try {
                withIO {
                    // The remote delete goes first, so if it throws, the local row and images stay
                    // untouched.
                    Application.getInstance().remoteDataSource.deleteTransaction(uid)
                    inventoryDao.deleteByAccountId(uid.toString())

                    // Runs after the row is gone, so the image file left without a row can be
                    // removed.
                    SyncUtil.deleteOrphanedImages()
                }
                val bundle = bundleOf("Result" to "Successful")
                FirebaseSanitizer.logEvent("Inventory_Delete_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, closeFragment = true) }
            } catch (ex: Exception) {
                val bundle = bundleOf("Result" to "Failed")
                FirebaseSanitizer.logEvent("Inventory_Delete_Item", bundle)
                mutableUiState.update { it.copy(isInProgress = false, error = ex) }
            }
        }
    }

}
