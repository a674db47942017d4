/*
 * Builds the settings screen that creates or edits one tax rate. It has a name field, a percent
 * field that fills from the right, and checkboxes for "active" and "apply to quick items". Below
 * them is a list of the inventory items that are currently selected, and at the bottom a
 * Cancel/Save bar. Whether the screen edits or creates is fixed at construction by the tax the
 * activity holds. content() must compose first, because it creates the view model; on each start
 * it loads inventory for the tax's id and navigates back once a save or delete event fires. On
 * Save, the typed percent becomes a fraction, the name is checked against the other taxes, and a
 * copy of the tax list is updated and handed to the view model. When the current sale has payment
 * items, a cart dialog appears first.
 */
package com.midavo.mobile.aprivapay.settings.tax

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.components.OttoBusComponent
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.compose.AppTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.appTextFieldColors
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.dialogs.CartNotAffectedDialog
import com.midavo.mobile.aprivapay.dialogs.ConfirmListener
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.LocaleUtils
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/**
 * Acts as a ListView over inventory items, so list states from the view model reach onListState,
 * and as an OttoBusContainer that exposes its own bus component.
 */
class TaxDetailScreen(private val activity: SettingsActivity) : ComposeScaffold(), ListView<InventoryItemWithCategory>, OttoBusContainer {
    /**
     * Assigned only inside content(). Reading viewModel, adapter or the companion accessor before
     * the first composition throws UninitializedPropertyAccessException.
     */
    private lateinit var taxViewModel: TaxDetailViewModel

    /**
     * Read once, when the screen is built. Null means a new tax is being created.
     */
    private var taxInfo: TaxInfo? = this.activity.getTaxInfo()
    /**
     * Computed only here. Changing taxInfo later through setTaxInfo leaves editing, the title and
     * the delete action as they were.
     */
    private var editing: Boolean = taxInfo != null

    /**
     * The id that the inventory fetch and the save both use. A new tax gets a fresh random id.
     * saveTax replaces it with the id of the matched entry when editing.
     */
    private var uuid = taxInfo?.uniqueIdentifier ?: UUID.randomUUID().toString()
    private var ottoBusComponent = OttoBusComponent()
    /**
     * Lazy, so the view model is not read until the adapter is first used, which has to happen
     * after content() has set taxViewModel.
     */
    override val adapter: TaxInventoryAdapter by lazy { TaxInventoryAdapter(this.viewModel) }

    override val title: String
        get() {
            // Chooses the edit or new string from the mode fixed at construction.
            var title =
                if (editing) this.activity.getString(R.string.Edit_Tax_Rate) else this.activity.getString(
                    R.string.New_Tax_Rate
                )
            // The chosen resource string takes the brand's tax label through String.format in the
            // default locale.
            title = String.format(title, BrandUtil.getTaxLabel())

            return title
        }
    override val viewModel: ListViewModel<InventoryItemWithCategory>
        get() = this.taxViewModel

    override val ottoBus: OttoBusComponent
        get() = this.ottoBusComponent

    /**
     * Compose state, so InventoryListContainer recomposes whenever onListState assigns a new list.
     */
    private val selectedItems: MutableState<List<InventoryItemWithCategory>> =
        mutableStateOf(emptyList())

    init {
        // Deleting is only offered for an existing tax
        deleteAction = (
            if (editing) ({
                // Deleting while the current sale has payment items goes through the cart dialog;
                // otherwise a plain yes/no confirmation is shown with request code 1001. The tax
                // is not deleted here; each listener receives this screen.
                val items = SaleRevisionManager.manager.currentSale().paymentItems

                if (items.isNotEmpty()) {
                    CartNotAffectedDialog.show(
                        activity.supportFragmentManager,
                        descText = null,
                        confirmButtonText = R.string.Delete,
                        confirmListener = DeleteTaxConfirmListener(this@TaxDetailScreen))
                } else {
                    YesNoDialog.show(
                        DeleteTaxDialogListener(this@TaxDetailScreen),
                        1001,
                        activity.supportFragmentManager,
                        R.string.Are_you_sure_you_want_to_delete_this_tax,
                        R.string.Delete,
                        com.midavo.mobile.miura.R.string.Cancel
                    )
                }
            }) else null
        )
    }

    override fun onListState(listState: ListState<InventoryItemWithCategory>) {
        super.onListState(listState)
        // Only a non-empty list updates the items shown under the fields, and an empty selection
        // clears them.
        val selected = listState.items.filter { listState.isSelected(it.uniqueId) }
        if (listState.items.isNotEmpty())
            selectedItems.value = selected
    }

    /**
     * Shared by Cancel and by the save and delete events, so every way off this screen hides the
     * keyboard first.
     */
    private fun navigateBack() {
        KeyboardUtil.hide(this.activity)
        // Goes through the dispatcher rather than finishing, so any back callbacks the activity
        // has registered still run.
        this.activity.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Shows a percent with exactly four decimals and a trailing sign. For example, 8.25 gives
     * "8.2500%", and any zero such as 0E-3 gives "0.0000%".
     */
    internal fun formatPercent(percent: BigDecimal): String {
        val percentFormatted =
            if (BigDecimal.ZERO.compareTo(percent) == 0) {
                BigDecimal.ZERO.setScale(4, RoundingMode.UNNECESSARY)
            } else {
                // RoundingMode.UNNECESSARY only pads with zeros and never rounds, so the value
                // must already have at most four decimal places.
                percent.setScale(4, RoundingMode.UNNECESSARY)
            }
        return percentFormatted.toPlainString() + "%"
    }

    /**
     * Turns the raw field text into a percent value after one keystroke, register style. For
     * example, typing 6 after "1.2345%" gives "1.2345%6"; removing the sign leaves 1.23456, and
     * the result is 12.3456. Text with no sign, as left by deleting it, shifts one place to the
     * right instead.
     */
    internal fun parsePercent(percent: String): BigDecimal {
        var decimal: BigDecimal
        if (percent.contains("%")) {
            // Removes the sign wherever it sits, so a digit typed after it joins the number. The
            // decimal point then moves one place right, so the new digit becomes the last decimal.
            decimal = BigDecimal(percent.replace("%", ""))
            decimal = decimal.movePointRight(1)
        } else {
            decimal = BigDecimal(percent)
            // Backspace case. For example, "1.2345" becomes 0.12345, and truncating to four
            // decimals below gives 0.1234.
            decimal = decimal.movePointLeft(1)
            decimal = decimal.setScale(4, RoundingMode.DOWN)
        }
        // Throws NumberFormatException for text that is not a number, such as "1..2%". The rate
        // field catches this.
        return decimal
    }

    /**
     * Throws NumberFormatException when the text, once the sign is removed, is not a number.
     * Callers only pass it text that formatPercent produced.
     */
    internal fun isNonZeroRate(rate: String): Boolean {
        val value = rate.replace("%", "")
        val decimal = BigDecimal(value)
        // compareTo ignores scale, so "0.0000%" counts as zero even though it is not equal to
        // BigDecimal.ZERO.
        return decimal.compareTo(BigDecimal.ZERO) != 0
    }

    /**
     * Returns true when the name matches the tax's own original name ignoring case, so saving an
     * unchanged or re-cased name passes. Otherwise it returns false if any tax has that name
     * ignoring case. For example, a new "VAT" fails when "vat" exists, but renaming "vat" to "VAT"
     * passes.
     */
    private fun isNameUnique(originalName: String, name: String, taxes: List<TaxInfo>): Boolean {
        if (!TextUtils.isEmpty(originalName)) {
            if (originalName.equals(name, ignoreCase = true)) {
                return true
            }
        }

        for (tax in taxes) {
            if (name.equals(tax.name, ignoreCase = true)) {
                return false
            }
        }

        return true
    }

    /**
     * The message resource has a placeholder that takes the rejected name.
     */
    private fun showDuplicateNameError(name: String) {
        var message = this.activity.getString(R.string.A_tax_rate_with_the_name_VALUE_already_exists_PERIOD_Please_choose_a_different_name)
        message = String.format(message, name)

        OkDialog.show(
            this.activity,
            message,
            false
        )
    }

    /**
     * Validates the name, applies the edit or addition to a copy of the tax list, and passes the
     * whole list with uuid to the view model. The screen closes only when the view model's save
     * event fires.
     */
    private fun saveTax(
        name: String,
        rate: BigDecimal,
        activated: Boolean,
        applyToQuickItems: Boolean
    ) {
        // A new list, so adding an entry or refusing to save leaves the list in User untouched.
        // The TaxInfo objects in it are the same references, however.
        val taxes = User.taxInfos.toMutableList()
        // Empty for a new tax, so isNameUnique skips the own-name check and compares only against
        // existing taxes.
        val originalName = if (taxInfo == null) "" else taxInfo?.name

        val activeBundle = Bundle()
        activeBundle.putBoolean("value", activated)
        // Both flags are logged before validation, so they are recorded even when the name is
        // rejected.
        FirebaseSanitizer.logEvent("Taxes_Active", activeBundle)
        val quickItemsBundle = Bundle()
        quickItemsBundle.putBoolean("value", applyToQuickItems)
        FirebaseSanitizer.logEvent("Taxes_Apply_To_Quick_Items", quickItemsBundle)

        // A null original name goes the same way as a duplicate and shows the duplicate-name
        // error.
        if (originalName != null && isNameUnique(originalName, name, taxes)) {
            if (taxInfo != null) {
                // The existing entry is found by its original name, ignoring case, not by id.
                val it = taxes.firstOrNull { tax ->
                    originalName.equals(tax.name, ignoreCase = true)
                }
                if (it != null) {
                    it.name = name
                    it.rate = rate
                    it.isEnabled = activated
                    it.isApplyToQuickItems = applyToQuickItems
                    // The save is keyed to the matched entry's id from here on.
                    uuid = it.uniqueIdentifier
                }
            } else {
                // A new tax takes the random id made at construction.
                taxes.add(TaxInfo(name, rate, activated, applyToQuickItems, uuid))
            }
        } else {
            // Stops before any save. The screen stays open with the typed values.
            this.showDuplicateNameError(name)
            return
        }
        val items =
            SaleRevisionManager.manager.currentSale().paymentItems

        // With payment items in the current sale, the save waits for the dialog's confirmation.
        // Dismissing it saves nothing and keeps the screen open.
        if (items.isNotEmpty()) {
            CartNotAffectedDialog.show(
                this.activity.supportFragmentManager,
                descText = null,
                confirmButtonText = null,
                confirmListener = object : ConfirmListener {
                    override fun onConfirm() {
                        // Captures the edited copy and the id, so confirming saves exactly what
                        // was validated above.
                        taxViewModel.saveTaxChanges(
                            uuid,
                            taxes
                        )
                    }

                    override fun onDismiss() {}
                })
        } else {
            taxViewModel.saveTaxChanges(uuid, taxes)
        }
    }

    @Composable
    override fun content() {
        // The first composition sets the lateinit view model. Later compositions receive the same
        // instance for this owner.
        taxViewModel = viewModel<TaxDetailViewModel>()
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on Unit, so it runs on every start and undoes itself on every stop. Each return to
        // the foreground reloads inventory and registers the observers again.
        LifecycleStartEffect(Unit) {
            this@TaxDetailScreen.observeList(lifecycleOwner)
            // Loads the inventory for this tax's id. The edit flag tells the view model whether
            // the tax already exists.
            taxViewModel.fetchInventory(uuid, editing)
            // A save or delete event always leads back, whatever Boolean value it carries.
            taxViewModel.getSaveEvent().observeSingle(lifecycleOwner, Observer<Boolean> { navigateBack() })
            taxViewModel.getDeleteEvent().observeSingle(lifecycleOwner, Observer<Boolean> { navigateBack() })
            // Removes the event observers on stop, so they do not pile up across restarts.
            onStopOrDispose {
                taxViewModel.getSaveEvent().removeObservers(lifecycleOwner)
                taxViewModel.getDeleteEvent().removeObservers(lifecycleOwner)
            }
        }
        AppTheme {
            TaxDetailContainer()
        }
    }

    /**
     * allow only enables Save. Cancel is always enabled and leaves without saving.
     */
    @Composable
    private fun ButtonContainer(allow: Boolean, onClick: () -> Unit) {
        val buttonWidth = 120.dp
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // The weighted spacer pushes both fixed-width buttons to the end of the row.
            Spacer(
                modifier = Modifier
                    .weight(0.8f)
            )
            OutlinedButton(
                onClick = { navigateBack() },
                modifier = Modifier
                    .padding(8.dp, 8.dp, 16.dp, 8.dp)
                    .width(buttonWidth)
                    .align(Alignment.CenterVertically),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = colorResource(R.color.theme_primary)
                ),
                border = BorderStroke(1.dp, colorResource(R.color.theme_primary))
            ) {
                Text(text = stringResource(com.midavo.mobile.miura.R.string.Cancel))
            }
            // Runs the caller's save logic. Navigation happens later, only when the save event
            // fires.
            Button(
                onClick = { onClick() },
                modifier = Modifier
                    .padding(8.dp, 8.dp, 16.dp, 8.dp)
                    .width(buttonWidth)
                    .align(Alignment.CenterVertically),
                enabled = allow,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.branded_button_normal)
                )
            ) {
                Text(text = stringResource(R.string.Save))
            }
        }
    }

    /**
     * A colored bar for one category. The buttons report true for select all and false for
     * deselect all, and the caller decides what that changes.
     */
    @Composable
    private fun CategoryHeaderContainer(
        category: Category,
        selectCategoryItems: (select: Boolean) -> Unit
    ) {
        Row(
            modifier = Modifier
                .background(Color(Util.parseColor(category.color, -3355444)))
                .padding(16.dp, 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                category.title,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 18.sp,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(
                modifier = Modifier
                    .weight(0.5f)
            )
            TextButton(onClick = { selectCategoryItems(true) }) {
                Text(text = stringResource(R.string.Select_All))
            }
            TextButton(onClick = { selectCategoryItems(false) }) {
                Text(text = stringResource(R.string.Deselect_All))
            }
        }
    }

    /**
     * A row for one inventory item: a round image, an overlay marking it as selected, the title,
     * and the formatted amount. Tapping the row passes the item's uid to the view model's select.
     */
    @Composable
    private fun InventoryItemContainer(model: InventoryItem, selected: Boolean) {
        val context = LocalContext.current
        val drawable = AppCompatResources.getDrawable(context, R.drawable.item_placeholder)
        // Throws if the placeholder drawable cannot be loaded. A new bitmap is made on every
        // recomposition, but the state below is seeded with it only once.
        val placeholder = drawable!!.toBitmap()
        // Remembered per item, so the loaded image survives recomposition. It starts as the
        // placeholder.
        var drawableBitmap = remember { mutableStateOf<Bitmap?>(placeholder) }
        val iconSize = 46.dp
        // Replaces the placeholder once the item's own image is available
        LaunchedEffect(Unit) {
            // Runs once while the item stays composed. The loader writes the item's image into
            // drawableBitmap when it is ready.
            ItemBitmapLoader(model, drawableBitmap).load()
        }
        Row(
            modifier = Modifier
                .padding(16.dp)
                .clickable { this@TaxDetailScreen.viewModel.select(model.getUid()) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box {
                Image(
                    bitmap = (drawableBitmap.value ?: placeholder).asImageBitmap(),
                    contentDescription = stringResource(R.string.cd_Inventory_Icon),
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(iconSize)
                )
                Box(modifier = Modifier.matchParentSize()) {
                    // Drawn over the item's image, inside a box that matches the image's size.
                    if (selected)
                        Image(
                            painter = painterResource(R.drawable.ic_inventory_item_selected),
                            contentDescription = "",
                            modifier = Modifier.size(iconSize)
                        )
                }
            }
            Text(
                model.getTitle(),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .align(Alignment.CenterVertically),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(
                modifier = Modifier
                    .weight(0.5f)
            )
            Text(
                CurrencyUtil.formatWithLanguage(
                    model.getAmount(),
                    User.currencyUnit,
                    LocaleUtils.defaultLanguage
                )!!,
                modifier = Modifier.align(Alignment.CenterVertically),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    /**
     * The global select buttons, plus the list of items currently selected. Selection state lives
     * in the view model; this list only reflects what onListState last set.
     */
    @Composable
    private fun InventoryListContainer() {
        // The same state object as the field, so writes from onListState recompose this list.
        val itemsSelected = remember { selectedItems }
        Row(
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            TextButton(onClick = {
                FirebaseSanitizer.logEvent("Taxes_Select_All")
                this@TaxDetailScreen.viewModel.selectAll()
            }) {
                Text(text = stringResource(R.string.Select_All))
            }
            Spacer(
                modifier = Modifier
                    .weight(0.5f)
            )
            TextButton(onClick = {
                FirebaseSanitizer.logEvent("Taxes_Deselect_All")
                this@TaxDetailScreen.viewModel.clearSelection()
            }) {
                Text(text = stringResource(R.string.Deselect_All))
            }
        }
        // Sits inside a vertically scrolling column, so it needs a finite maximum height; a
        // LazyColumn given unbounded height would fail at layout.
        LazyColumn(
            modifier = Modifier.heightIn(200.dp, 1000.dp)
        ) {
            // Only selected items are listed, so every row is drawn with its selected overlay.
            items(itemsSelected.value) { entry ->
                InventoryItemContainer(model = entry.inventoryItem, selected = true)
            }
        }
    }

    /**
     * The name and rate fields and the two checkboxes. Every value is hoisted to the caller.
     * allow_onValueChange decides whether Save is enabled.
     */
    @Composable
    private fun TaxFields(
        taxName: TextFieldValue,
        rate: TextFieldValue,
        activated: Boolean,
        applyToQuickItems: Boolean,
        taxName_onValueChange: (TextFieldValue) -> Unit,
        rate_onValueChange: (TextFieldValue) -> Unit,
        activated_onValueChange: (Boolean) -> Unit,
        applyToQuickItems_onValueChange: (Boolean) -> Unit,
        allow_onValueChange: (Boolean) -> Unit
    ) {
        // The fields and checkboxes can only be edited when User.canEditSettings() returns true.
        TextField(
            value = taxName,
            onValueChange = {
                taxName_onValueChange(it)
                allow_onValueChange(isNonZeroRate(rate.text))
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 16.dp)
                .testTag("tax_detail_desc"),
            enabled = User.canEditSettings(),
            label = { Text(stringResource(R.string.Description)) },
            leadingIcon = {
                Icon(painter = painterResource(R.drawable.ic_tax_description), contentDescription = null)
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = true,
            colors = appTextFieldColors()
        )
        TextField(
            value = rate,
            onValueChange = { newRate ->
                // Taps and cursor moves leave the text as it is and change nothing
                if (newRate.text == rate.text) return@TextField
                // Digits are typed behind the percent sign, register style
                val percent = try {
                    // The result goes back with its cursor past the end. TextFieldValue clamps the
                    // cursor to the text's length, so it lands after the percent sign and the next
                    // digit is typed behind it. Save is then enabled only for a non-zero rate.
                    formatPercent(parsePercent(newRate.text))
                } catch (e: NumberFormatException) {
                    return@TextField
                }
                rate_onValueChange(TextFieldValue(percent, TextRange(percent.length + 1)))
                allow_onValueChange(isNonZeroRate(percent))
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp)
                .testTag("tax_detail_rate"),
            enabled = User.canEditSettings(),
            label = { Text(stringResource(R.string.Rate)) },
            leadingIcon = {
                Icon(painter = painterResource(R.drawable.ic_tax_rate), contentDescription = null)
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            colors = appTextFieldColors()
        )

        Row(
            modifier = Modifier.padding(16.dp, 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When editing, toggling enables Save. For a new tax, toggling leaves Save as it was,
            // so a non-zero rate is still needed.
            Checkbox(
                checked = activated,
                onCheckedChange = {
                    if (editing) {
                        allow_onValueChange(true)
                    }
                    activated_onValueChange(it)
                },
                enabled = User.canEditSettings()
            )
            Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                Text(stringResource(R.string.Active), style = MaterialTheme.typography.bodySmall)
            }
        }
        Row(
            modifier = Modifier.padding(16.dp, 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Follows the same rule as the active checkbox: a toggle enables Save only when
            // editing.
            Checkbox(
                checked = applyToQuickItems,
                onCheckedChange = {
                    if (editing) {
                        allow_onValueChange(true)
                    }
                    applyToQuickItems_onValueChange(it)
                },
                enabled = User.canEditSettings()
            )
            Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                Text(stringResource(R.string.Apply_to_Quick_Items), style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    /**
     * Owns the field states, seeds them once from taxInfo, and lays out the scrolling form under a
     * fixed bottom bar that holds the save action.
     */
    @Composable
    private fun TaxDetailContainer() {
        // Save starts disabled. Field edits or any change in selection enable it.
        var allow = remember { mutableStateOf(false) }
        // Called on every recomposition. Because the observer is remembered, LiveData sees the
        // same observer and owner again and does not add another. Any selection change enables
        // Save, whatever the rate.
        taxViewModel.selectionChanged.observe(
            LocalLifecycleOwner.current,
            remember { Observer { allow.value = true } })
        val taxName = remember { mutableStateOf(TextFieldValue((if (taxInfo?.name.isNullOrEmpty()) "" else taxInfo!!.name))) }
        // A stored rate is a fraction. Moving the point two places turns, for example, 0.082500
        // into 8.2500, which the field shows as "8.2500%".
        val rate = taxInfo?.rate?.movePointRight(2) ?: BigDecimal.ZERO
        val rateVal = remember {
            mutableStateOf(
                TextFieldValue(
                    this@TaxDetailScreen.formatPercent(rate),
                    TextRange(this@TaxDetailScreen.formatPercent(BigDecimal.ZERO).length + 1)
                )
            )
        }
        // New taxes start inactive and do not apply to quick items.
        val activated =
            remember { mutableStateOf(if (taxInfo?.isEnabled == null) false else taxInfo!!.isEnabled) }
        val applyToQuickItems =
            remember { mutableStateOf(if (taxInfo?.isApplyToQuickItems == null) false else taxInfo!!.isApplyToQuickItems) }
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .imePadding()
            ) {
                TaxFields(
                    taxName.value,
                    rateVal.value,
                    activated = activated.value,
                    applyToQuickItems = applyToQuickItems.value,
                    taxName_onValueChange = { taxName.value = it },
                    rate_onValueChange = { rateVal.value = it },
                    activated_onValueChange = { activated.value = it },
                    applyToQuickItems_onValueChange = { applyToQuickItems.value = it },
                    allow_onValueChange = { allow.value = it })
                InventoryListContainer()
                Spacer(modifier = Modifier.height(80.dp))
            }
            // The bar sits over the scrolling column and stays above the keyboard. padding
            // must be non-null by the time this composes.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .consumeWindowInsets(padding!!)
                    .imePadding()
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(Color.White)
            ) {
                ButtonContainer(allow = allow.value) {
                    val name = taxName.value.text
                    // The field text still has its sign, so parsePercent moves the point right by
                    // one. For example, "8.2500%" gives 82.500.
                    val formattedRate = this@TaxDetailScreen.parsePercent(rateVal.value.text)
                    // Moving three places left undoes that shift and divides by 100. For example,
                    // 82.500 becomes 0.082500, truncated to six decimals, the same fraction that
                    // loading turns back into a percent.
                    val newRate = formattedRate.movePointLeft(3).setScale(6, RoundingMode.DOWN)
                    this@TaxDetailScreen.saveTax(name, newRate, activated.value, applyToQuickItems.value)
                }
            }
        }
    }

    /**
     * Accessors for the listener classes of this screen: they write the field states and reach
     * the screen's tax, view model and activity.
     */
    companion object {
        internal fun setCheckValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        internal fun setEnabled(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        internal fun setSwitchValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        internal fun setToggleState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        internal fun setRateValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
        internal fun setNameValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
        internal fun updateBitmap(state: MutableState<Bitmap?>, bitmap: Bitmap?) { state.value = bitmap }
        /**
         * Replaces only the tax. The mode, the id, and any field states already seeded from the
         * old tax stay as they were.
         */
        internal fun setTaxInfo(screen: TaxDetailScreen, taxInfo: TaxInfo?) { screen.taxInfo = taxInfo }
        /**
         * Fetches again with the screen's current id, which saveTax may have replaced with the
         * matched entry's id.
         */
        internal fun reloadInventory(screen: TaxDetailScreen) = screen.taxViewModel.fetchInventory(screen.uuid, screen.editing)
        internal fun currentTaxInfo(screen: TaxDetailScreen): TaxInfo? = screen.taxInfo
        internal fun taxViewModel(screen: TaxDetailScreen): TaxDetailViewModel = screen.taxViewModel
        internal fun activity(screen: TaxDetailScreen): SettingsActivity = screen.activity
        @Composable
        internal fun CategoryHeaderContainer(screen: TaxDetailScreen, category: Category, selectCategoryItems: (Boolean) -> Unit) =
            screen.CategoryHeaderContainer(category, selectCategoryItems)
        @Composable
        internal fun InventoryItemContainer(screen: TaxDetailScreen, model: InventoryItem, selected: Boolean) =
            screen.InventoryItemContainer(model, selected)
    }
}
