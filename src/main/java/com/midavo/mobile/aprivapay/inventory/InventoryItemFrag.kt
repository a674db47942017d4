/*
 * Edits one inventory item. onViewCreated reads the item from the arguments, fills every field and
 * wires the pickers. save reads the fields back into a copy of the item and passes it, along with
 * any new image file, to the view model's create or update. A new image goes from the content
 * picker into a crop UI drawn in composeView, and a file stored through setUpdatedImageFile is
 * later saved with its MD5 checksum. Users other than the master user get no save or image button,
 * and touches on the fields are blocked for them.
 */
package com.midavo.mobile.aprivapay.inventory

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.calretor.easycrop.CropState
import com.calretor.easycrop.ImageCropper
import com.midavo.mobile.aprivapay.barcode.BarcodeScannerActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.categories.DataSource
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityDialog
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.widgets.QuantityEditText
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Detail screen of one inventory item: name, price, UPC, quantities, category, taxes and image.
 * The item comes in the arguments under "bundle_args_inventory_item"; one with a blank title is a
 * new item and is created on save, any other is updated.
 */
@AndroidEntryPoint
class InventoryItemFrag : Hilt_InventoryItemFrag(R.layout.inventory_item_frag),
    ProgressVeilContainer by createDefaultProgressVeilContainer() {

    val binding by InventoryItemFragBindingDelegate(this)
    val viewModel: InventoryItemViewModel by viewModels()

    /**
     * cropState is non-null only while a crop is in progress. The back callback and the crop UI
     * both branch on it.
     */
    private val cropper = ImageCropper()
    private lateinit var item: InventoryItem
    /**
     * Decides between create and update, and whether the quantity field can be typed into.
     */
    private var isNew = false
    /**
     * When set, this file is shown in place of the stored image and is sent with the save.
     */
    private var updatedImageFile: File? = null
    private var changed = false
    private var taxAdapter: TaxAdapter? = null

    /**
     * These launchers are registered as field initializers, because the Activity Result API needs
     * them registered before the fragment is created. A null uri means the user left the picker
     * without choosing, and nothing happens.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            startCrop(uri)
        }
    }

    /**
     * Results other than RESULT_OK, or a result without the ScannedUPCode extra, leave the UPC
     * field as it was.
     */
    private val scanUpc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("ScannedUPCode")?.let {
                binding.barcodeInc.barcodeInput.setText(it)
                markChanged()
            }
        }
    }

    /**
     * If permission is refused, nothing further happens.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            launchUpcScanner()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an item with an empty title, which the next line treats as
        // new.
        @Suppress("DEPRECATION")
        item = requireArguments().getParcelable<InventoryItem>("bundle_args_inventory_item") ?: InventoryItem("")
        isNew = item.getTitle().isBlank()

        binding.detailToolbar.title = getString(if (isNew) R.string.Add_Item else R.string.Edit_Item)
        binding.touchBlockLayout.setBlockTouchFromChildren(!User.isMasterUser())

        binding.itemNameInc.itemNameInput.setText(item.getTitle())
        binding.priceInc.priceInput.value = item.getAmount()
        binding.barcodeInc.barcodeInput.setText(item.upcCodeOrEmpty)
        binding.barcodeInc.barcodeInput.setOnTouchListener(
            BarcodeDrawableTouchListener(this, binding.barcodeInc.barcodeInput)
        )
        // An empty field stands for a null quantity, and zero is accepted in both quantity fields.
        binding.quantitiesInc.quantityInput.canBeNull = true
        binding.quantitiesInc.quantityInput.canBeZero = true
        binding.quantitiesInc.quantityInput.quantity = item.getQuantity()
        binding.quantitiesInc.lowQuantityInput.canBeNull = true
        binding.quantitiesInc.lowQuantityInput.canBeZero = true
        binding.quantitiesInc.lowQuantityInput.quantity = item.getLowQtyThreshold()
        // A stored item changes its stock through the quantity dialog (add, recount, remove), whose
        // count the field (which shows nothing below zero) is not to write back.
        binding.quantitiesInc.quantityInput.isEnabled = isNew
        binding.quantitiesInc.editQuantity.visibility = if (isNew) View.GONE else View.VISIBLE
        binding.quantitiesInc.editQuantity.setOnClickListener {
            // UUID.fromString throws IllegalArgumentException unless the item's uid is a
            // well-formed UUID string.
            EditQuantityDialog.show(childFragmentManager, UUID.fromString(item.getUid()),
                object : QuantityEditText.QuantityChangeListener {
                    override fun onQuantityChanged(quantity: Int?) {
                        // The dialog's result is written into item itself. Because save sets
                        // quantity only for new items, this value reaches a stored item's save
                        // through item.copy().
                        item.setQuantity(quantity)
                        binding.quantitiesInc.quantityInput.quantity = quantity
                    }
                })
        }

        binding.categorySelect.fragmentManager = childFragmentManager
        // The category is looked up by its UUID and arrives asynchronously. A null result leaves
        // the selector empty.
        item.getCategoryUUID()?.let { uuid ->
            DataSource().getCategoryLiveData(uuid).observe(viewLifecycleOwner) { category: Category? ->
                if (category != null) {
                    binding.categorySelect.categoryViewState.dataObject.value = category
                }
            }
        }

        // The adapter starts from the account's tax list and this item. save later reads each
        // row's enabled flag back from it.
        taxAdapter = TaxAdapter(User.taxInfos, item)
        binding.taxList.adapter = taxAdapter

        loadImage()
        binding.addImageFab.visibility = if (User.isMasterUser()) View.VISIBLE else View.GONE
        binding.addImageFab.setOnClickListener { pickImage.launch("image/*") }

        binding.cancelButton.setOnClickListener { close() }
        binding.saveButton.setOnClickListener { save() }
        binding.saveButton.visibility = if (User.isMasterUser()) View.VISIBLE else View.GONE

        binding.composeView.setContent(ComposableSingletonsInventoryItemFragKt.Instance.postCropContent())
        // While a crop is open, back cancels the crop instead of leaving the screen. The callback
        // is tied to the view lifecycle, so it is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            val state = cropper.cropState
            if (state != null) state.done(accept = false) else close()
        }

        // observeUiState runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeUiState(viewLifecycleOwner, this@InventoryItemFrag)
        }
    }

    private fun loadImage() {
        // A newly cropped file takes priority. Otherwise the stored image is used only if its file
        // exists, and with neither the image view is left as it is.
        val file = updatedImageFile ?: InventoryUtil.getItemImageFile(item)?.takeIf { it.exists() }
        if (file != null) {
            binding.inventoryItemImage.setImageURI(Uri.fromFile(file))
        }
    }

    private fun startCrop(uri: Uri) {
        // Replacing the compose content swaps out the empty placeholder for the crop UI.
        binding.cropViewLayout.visibility = View.VISIBLE
        binding.composeView.setContent {
            val scope = rememberCoroutineScope()
            // Keyed on uri, so picking a different image starts a new crop load. The target size
            // is the inventory_icon dimension times eight, in pixels: a 60 px icon gives a 480 ×
            // 480 target.
            LaunchedEffect(uri) {
                val size = resources.getDimensionPixelSize(R.dimen.inventory_icon) * 8
                launchCropImage(scope, cropper, uri, requireContext(), IntSize(size, size), this@InventoryItemFrag)
            }
            // The editing UI is drawn only once cropper.cropState is set, and the LaunchedEffect
            // below runs once for each new state.
            cropper.cropState?.let { state ->
                LaunchedEffect(state) {
                    // The picture is first turned upright by its EXIF rotation.
                    applyCropRotation(uri, requireContext(), this@InventoryItemFrag, state)
                }
                Column(Modifier.fillMaxWidth().background(Color.Black)) {
                    cropImageContent(this@InventoryItemFrag, state)
                    Image(
                        bitmap = remember(state.rotationDegrees) { rotatedPreview(state) },
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp)
                    )
                }
            }
        }
    }

    /**
     * The matrix rotates the source bitmap with filtering on. A 90° turn swaps its sides, so 400 ×
     * 300 becomes 300 × 400.
     */
    private fun rotatedPreview(state: CropState) =
        android.graphics.Bitmap.createBitmap(
            state.src, 0, 0, state.src.width, state.src.height,
            android.graphics.Matrix().apply { postRotate(state.rotationDegrees.toFloat()) }, true
        ).asImageBitmap()

    /** Turns the image shown for cropping by the given degrees. */
    fun forwardRotateCrop(cropState: CropState, degrees: Int) {
        cropState.rotate(degrees)
    }

    @Composable
    fun forwardCropTopBar(cropState: CropState) {
        CropTopBar(cropState, this)
    }

    /** UPC field's scan icon: asks for the camera, then opens the scanner in UPC mode. */
    fun forwardCheckBarcodePermission() {
        // With the camera already granted, the scanner opens straight away. Otherwise the
        // permission launcher's callback opens it once the user grants access.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {
            launchUpcScanner()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchUpcScanner() {
        // Because the extra asks for UPC mode, the result comes back through scanUpc as
        // ScannedUPCode.
        scanUpc.launch(Intent(requireContext(), BarcodeScannerActivity::class.java).putExtra("ScanForUpcMode", true))
    }

    fun setUpdatedImageFile(file: File) {
        updatedImageFile = file
    }

    fun markChanged() {
        changed = true
    }

    fun showError(error: Exception) {
        // The view model state is reset before the dialog is shown. An exception without a message
        // falls back to the image-processing error string.
        viewModel.resetState()
        OkDialog.show(requireActivity(), error.message ?: getString(R.string.An_error_occurred_while_processing_the_image), true)
    }

    fun close() {
        closeFragmentNow(this)
    }

    private fun save() {
        // The name is trimmed, and an empty name puts an error on its input layout and stops the
        // save before anything is built.
        val title = binding.itemNameInc.itemNameInput.text?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            binding.itemNameInc.itemNameInputLayout.error = getString(R.string.Item_name_required)
            return
        }
        binding.itemNameInc.itemNameInputLayout.error = null
        val edited = item.copy()
        edited.setTitle(title)
        // A null price keeps the amount the copy already has.
        binding.priceInc.priceInput.value?.let { edited.setAmount(it) }
        edited.setUpcCode(binding.barcodeInc.barcodeInput.text?.toString()?.trim().orEmpty())
        // A stored item's quantity is left to the value EditQuantityDialog wrote into item.
        if (isNew) edited.setQuantity(binding.quantitiesInc.quantityInput.quantity)
        edited.setLowQtyThreshold(binding.quantitiesInc.lowQuantityInput.quantity)
        val category = binding.categorySelect.categoryViewState.dataObject.value
        // A category whose uid is empty is saved as no category.
        edited.setCategoryUUID(category?.uid?.takeIf { it.isNotEmpty() })
        // The tax rows hold their checked state in TaxInfo.enabled: unchecked taxes are excluded.
        val taxes = taxAdapter?.let { adapter -> (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) } }.orEmpty()
        // Example: with taxes A checked and B unchecked, the excluded set is {B} and the item is
        // taxable. With both unchecked, the set is {A, B} and taxable is false. With no tax rows,
        // nothing is excluded and taxable stays true.
        edited.setExcludedTaxUUIDs(HashSet(taxes.filter { !it.isEnabled }.map { it.uniqueIdentifier }))
        edited.setTaxable(taxes.isEmpty() || taxes.any { it.isEnabled })
        val file = updatedImageFile
        // The checksum changes only when a new image goes with the save.
        if (file != null) {
            edited.setImageCheckSum(md5(file))
        }
        if (isNew) {
            viewModel.createInventory(edited, file)
        } else {
            viewModel.updateInventory(edited, file)
        }
    }

    /**
     * Reads the whole file into memory. Each of the 16 digest bytes becomes two lowercase hex
     * digits, with negative bytes formatted as unsigned, giving a 32-character string.
     */
    private fun md5(file: File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
