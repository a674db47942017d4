/*
 * Shows a payment receipt on screen by acting as a ReceiptPrinter that fills grids with rows
 * instead of printing. renderTransaction inflates the receipt layout, bindViews looks up the grids
 * and the map, and loadTransaction builds a ReceiptData and hands it to PrinterHelper with this
 * view as the printer. The printer overrides that have bodies add rows through the add* helpers.
 * Each helper places views at a row index taken from a per-grid counter. The background is a set
 * of tiled drawables: onSizeChanged sets their bounds and onDraw paints them, mirroring some
 * tiles.
 */
package com.midavo.mobile.aprivapay.widgets.receipt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.RequestAccessFineLocationEvent
import com.midavo.mobile.aprivapay.print.PrinterHelper
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.print.ReceiptPrinter
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale

/**
 * Receipt widget that is both a LinearLayout and a ReceiptPrinter, and also the callback for the
 * map fragment. Output methods with no body (paper, barcode, title, warning and others) draw
 * nothing on screen.
 */
class ReceiptView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0):
        LinearLayout(context, attrs, defStyleAttr),
        OnMapReadyCallback,
        ReceiptPrinter {

    companion object {
        /**
         * Zoom level passed to CameraUpdateFactory.newLatLngZoom in onMapReady.
         */
        private var mapZoom = 15
        /**
         * clearFragments and dismissDialogs both only delegate to removeMapFragment.
         */
        fun clearFragments(manager: FragmentManager) = removeMapFragment(manager)

        fun dismissDialogs(manager: FragmentManager) = removeMapFragment(manager)

        /**
         * The map fragment is looked up by id in the given manager. A missing fragment is a no-op.
         */
        fun removeMapFragment(manager: FragmentManager) {
            val fragment = manager.findFragmentById(R.id.mapView) as SupportMapFragment?
            if (fragment != null) {
                // Each attempt starts a new transaction and tries a different commit variant:
                // commit, commitAllowingStateLoss, commitNow, then commitNowAllowingStateLoss. An
                // IllegalStateException from one attempt moves on to the next, and only a failure
                // of the last one is logged as non-fatal.
                try {
                    manager.beginTransaction()
                            .remove(fragment).commit()
                } catch (ex: IllegalStateException) {
                    try {
                        manager.beginTransaction()
                                .remove(fragment).commitAllowingStateLoss()
                    } catch (ex2: IllegalStateException) {
                        try {
                            manager.beginTransaction()
                                    .remove(fragment).commitNow()
                        } catch (ex3: IllegalStateException) {
                            try {
                                manager.beginTransaction()
                                        .remove(fragment).commitNowAllowingStateLoss()
                            } catch (ex4: IllegalStateException) {
                                Logger.logNonFatal(ex4)
                            }
                        }
                    }
                }
            }
        }

        /**
         * The view argument is ignored; a click only posts the request for the fine-location
         * permission.
         */
        private fun onLocationClicked(view: View) {
            RequestAccessFineLocationEvent.post()
        }
    }

    // The receipt data
    var receiptData: ReceiptData? = null
        /**
         * Readable from outside but replaced only by loadTransaction, once per render.
         */
        private set

    // The view elements (grid rows)
    private var merchantHeaderView: TextView? = null
    /**
     * These are bound from the inflated receipt_contents layout in bindViews and stay null until
     * renderTransaction has run. Every use is null-safe.
     */
    private var merchantFooterView: TextView? = null
    private var merchantTitleView: TextView? = null
    private var topFieldsGrid: GridLayout? = null
    private var itemsLabelView: TextView? = null
    private var itemsDividerView: View? = null
    private var itemsGrid: GridLayout? = null
    private var bottomFieldsGrid: GridLayout? = null
    private var multiTenderGrid: GridLayout? = null
    private var multiTenderDividerView: View? = null
    /**
     * Found through the current activity's support fragment manager, not through this view's
     * hierarchy.
     */
    private var mapFragment: SupportMapFragment? = null
    private var locationDisabledView: TextView? = null

    // The current row indexes to the grids
    private var showExtended = false
    /**
     * Each counter is the next free row in its grid. Callers post-increment it, and addDarkPairRow
     * and printPair also use bottomRowIndex and topRowIndex for spacers. A counter advances even
     * when the add* helper skips an empty value, so the row indexes used can have gaps.
     */
    private var topRowIndex = 0
    private var itemRowIndex = 0
    private var multiTenderRowIndex = 0
    private var bottomRowIndex = 0
    /**
     * Set by setPosition. onMapReady treats a coordinate of exactly 0 as having no position.
     */
    private var latitude = 0f
    private var longitude = 0f

    // The background tiles, etc
    private var useLargeShadow = false
    /**
     * Pixels left below the mirrored bottom tiles. It is added to the bottom padding and
     * subtracted from the tile bounds.
     */
    private var bottomPadding = 0
    private var topTile: Drawable? = null
    private var bottomTile: Drawable? = null
    private var sideTile: Drawable? = null
    private var cornerTile: Drawable? = null
    /**
     * Intrinsic height of the top tile, used for the tile bounds and the vertical padding.
     */
    private val tileHeight: Int
    private val sideWidth: Int
    private val inflater: LayoutInflater

    /**
     * Puts the AID pair into the top grid. It is called at the end of the single-tender branch of
     * printReceipt.
     */
    private fun addPrimaryFields(data: ReceiptData) {
        // The row is added only when aidValue is present, and addPairRow also skips it when
        // that value is empty.
        data.aidValue?.let {
            addPairRow(topFieldsGrid, topRowIndex++, data.aidLabel, data.aidValue, false)
        }
    }

    /**
     * Adds a centered dark text row, or nothing when the text is null or empty.
     */
    private fun addCenteredRow(layout: GridLayout?, rowIndex: Int, text: String?, isBold: Boolean) {
        if (!text.isNullOrEmpty()) {
            addCenteredTextView(
                layout, R.layout.receipt_textview_dark,
                rowIndex, text, isBold
            )
        }
    }

    private fun addCenteredTextView(layout: GridLayout?, layoutId: Int, rowIndex: Int, text: String?, isBold: Boolean) {
        // The inflate call passes attachToRoot false, so the grid only supplies the LayoutParams
        // type and addView attaches the label. The cast assumes the layout's root is a RobotoText.
        val label1 = inflater.inflate(layoutId, layout, false) as RobotoText
        val params1 = label1.layoutParams as GridLayout.LayoutParams
        params1.rowSpec = GridLayout.spec(rowIndex)
        params1.columnSpec = GridLayout.spec(0)
        label1.autoSize = true
        label1.text = text
        label1.gravity = Gravity.CENTER_HORIZONTAL
        layout?.addView(label1)
        if (isBold) {
            label1.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * Adds a dark label/value row only when the value is non-empty. When spanMultipleColumns is
     * true, a 5dp spacer is added first. When hasSpaceBelow is true, a spacer of spaceBelowSize dp
     * is added after the row. Both spacers always go into bottomFieldsGrid and take the next
     * bottomRowIndex values, whatever grid is passed in.
     */
    private fun addDarkPairRow(layout: GridLayout?, rowIndex: Int, label: String?, value: String?, isBold: Boolean, spanMultipleColumns: Boolean = false, hasSpaceBelow: Boolean = false, spaceBelowSize: Int = 5) {
        if (!value.isNullOrEmpty()) {
            if (spanMultipleColumns) {
                // Create a gap before we start
                addSpacer(bottomFieldsGrid, bottomRowIndex++, 5)
            }
            addSplitPairRow(layout, R.layout.receipt_textview_dark, R.layout.receipt_textview_dark, rowIndex, label, value, isBold)
            if (hasSpaceBelow) {
                // Create a gap after the row
                addSpacer(bottomFieldsGrid, bottomRowIndex++, spaceBelowSize)
            }
        }
    }

    /**
     * Multi-line text in column 0, shifted by indent dp and capped at 200dp wide.
     * printItemsFlagged uses it for item descriptions.
     */
    private fun addIndentedText(layout: GridLayout?, layoutId: Int, rowIndex: Int, indent: Int, text: String?, boldText: Boolean) {
        val label1 = inflater.inflate(layoutId, layout, false) as RobotoText
        val params1 = label1.layoutParams as GridLayout.LayoutParams
        params1.rowSpec = GridLayout.spec(rowIndex)
        params1.columnSpec = GridLayout.spec(0)
        params1.marginStart = dpToPx(indent)
        label1.isSingleLine = false
        label1.text = text
        label1.maxWidth = dpToPx(200)
        layout?.addView(label1)
        if (boldText) {
            label1.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * The value is an empty string, so only the label text shows. This bypasses the empty-value
     * check in addPairRow and addDarkPairRow.
     */
    private fun addLightTextRow(layout: GridLayout?, row: Int, text: String?) {
        addSplitPairRow(layout, R.layout.receipt_textview_light, R.layout.receipt_textview_light, row, text, "", false)
    }

    /**
     * Skips the whole row when the value is null or empty. The label layout is dark and the value
     * layout is light.
     */
    private fun addPairRow(layout: GridLayout?, rowIndex: Int, label: String?, value: String?, isBold: Boolean) {
        if (!value.isNullOrEmpty()) {
            addSplitPairRow(layout, R.layout.receipt_textview_dark, R.layout.receipt_textview_light, rowIndex, label, value, isBold)
        }
    }

    // Insert row label and value
    private fun addSplitPairRow(layout: GridLayout?, labelLayoutId: Int, valueLayoutId: Int, rowIndex: Int, label: String?, value: String?, isBold: Boolean) {
        // The label sits in column 0, wraps, and is at most 200dp wide.
        val labelView = inflater.inflate(labelLayoutId, layout, false) as TextView
        val labelParams = labelView.layoutParams as GridLayout.LayoutParams
        labelParams.rowSpec = GridLayout.spec(rowIndex)
        labelParams.columnSpec = GridLayout.spec(0)
        labelView.setSingleLine(false)
        labelView.text = label
        labelView.maxWidth = dpToPx(200)
        layout?.addView(labelView)
        val valueView = inflater.inflate(valueLayoutId, layout, false) as RobotoText
        valueView.autoSize = true
        val valueParams = valueView.layoutParams as GridLayout.LayoutParams
        // Width 0 with FILL and weight 1 in column 1 makes the value take the rest of the row. END
        // gravity then right-aligns it.
        valueParams.width = 0
        valueParams.rowSpec = GridLayout.spec(rowIndex)
        valueParams.columnSpec = GridLayout.spec(1, GridLayout.FILL, 1f)
        valueView.text = value
        valueView.gravity = Gravity.END
        layout?.addView(valueView)
        if (isBold) {
            labelView.setTypeface(null, Typeface.BOLD)
            valueView.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * Adds one Space per column so the row keeps its height in both columns. The second Space uses
     * the same fill/weight spec as value cells.
     */
    private fun addSpacer(layout: GridLayout?, rowIndex: Int, size: Int) {
        val space1 = Space(context)
        val params1 = GridLayout.LayoutParams(GridLayout.spec(rowIndex), GridLayout.spec(0))
        params1.height = dpToPx(size)
        space1.layoutParams = params1
        layout?.addView(space1)
        val space2 = Space(context)
        val params2 = GridLayout.LayoutParams(GridLayout.spec(rowIndex), GridLayout.spec(1, GridLayout.FILL, 1f))
        params2.width = 0
        params2.height = dpToPx(size)
        space2.layoutParams = params2
        layout?.addView(space2)
    }

    /**
     * Must run after receipt_contents is inflated, because every lookup searches the new view
     * tree.
     */
    private fun bindViews(view: View) {
        merchantTitleView = view.findViewById(R.id.merchantTitle)
        merchantHeaderView = view.findViewById(R.id.merchantHeaderText)
        merchantFooterView = view.findViewById(R.id.merchantFooterText)
        topFieldsGrid = view.findViewById(R.id.receipt_top_fields_grid)
        itemsGrid = view.findViewById(R.id.receipt_items_grid)
        bottomFieldsGrid = view.findViewById(R.id.receipt_bottom_fields_grid)
        multiTenderGrid = view.findViewById(R.id.multi_tender_grid)
        multiTenderDividerView = view.findViewById(R.id.multi_tender_divider)
        itemsLabelView = view.findViewById(R.id.itemsLabel)
        itemsDividerView = view.findViewById(R.id.items_divider)

        (Application.instance.currentActivity as AppCompatActivity?)
                ?.let { mapFragment = it.supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment? }
        locationDisabledView = view.findViewById(R.id.locationDisabled)
        // Location permission is missing while geotagging is on. The notice is shown and made
        // clickable to request the permission, and the map's view is hidden if it already exists.
        if (!PermissionHelper.LOCATION.isGranted(context) && User.isGeotaggingEnabled()) {
            locationDisabledView?.visibility = View.VISIBLE
            locationDisabledView?.setOnClickListener { view -> onLocationClicked(view) }
            mapFragment?.let { if (it.view != null) it.requireView().visibility = GONE }
        } else {
            // The map is requested only with Play services present. onMapReady then decides
            // whether to show the position.
            if (Util.isGooglePlayServicesAvailable(Application.instance.applicationContext)) {
                mapFragment?.getMapAsync(this@ReceiptView)
            }
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating. For example, 10 dp at density 2.625 gives
     * 26.25 + 0.5 = 26.75, which becomes 26 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Joins the non-null, non-empty lines with newline endings, then strips leading and trailing
     * characters at or below a space. For example, ["", "A", null, "B"] first becomes "A\nB\n" and
     * then "A\nB". A null or empty list returns "".
     */
    private fun joinLines(lines: List<String?>?): String {
        val result = StringBuilder()
        if (lines != null && lines.isNotEmpty()) {
            for (line in lines) {
                if (line != null && line.isNotEmpty()) {
                    result.append("$line\n")
                }
            }
        }

        // trim the beginning and end of the result
        val resultString = result.toString()
        val text: CharSequence = resultString
        var st = 0
        var end = resultString.length - 1
        var startFound = false
        // st moves forward until the first visible character is found. After that, end moves back
        // over trailing blanks. When everything is blank, st passes end and the result is empty.
        while (st <= end) {
            val isBlank = text[if (!startFound) st else end].code <= ' '.code
            if (!startFound) {
                if (isBlank) {
                    ++st
                } else {
                    startFound = true
                }
            } else if (!isBlank) {
                break
            } else {
                --end
            }
        }
        return text.subSequence(st, end + 1).toString()
    }

    /**
     * The flag is stored before printing because several print callbacks read it. The EMV marking
     * is applied to the data before it is handed to PrinterHelper together with this view.
     */
    private fun loadTransaction(transaction: Transaction, showExtended: Boolean) {
        this.showExtended = showExtended
        this.receiptData = ReceiptData(transaction)
        this.receiptData?.let {
            it.markEmvCardPayment(transaction)
            PrinterHelper.printReceipt(it, this@ReceiptView)
        }
    }

    override fun cutPaper() {
    }

    override fun endReceipt() {
    }

    override fun feedPaper() {
    }

    override fun init() {
    }

    override fun isPrinterBusy(): Boolean {
        return false
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Mirrored bottom pieces are flipped around this line, so they end above the bottomPadding
        // strip.
        val bottomOffset = height - bottomPadding.toFloat()
        // The first draws paint the top-left corner, the top edge, the left side and the body. The
        // mirrored passes reuse the same drawables: the horizontal flip draws the right side and
        // top-right corner, the vertical flip draws the bottom edge and bottom-left corner, and
        // the double flip draws the bottom-right corner.
        if (useLargeShadow) {
            topTile?.draw(canvas)
            bottomTile?.draw(canvas)
            sideTile?.draw(canvas)
            cornerTile?.draw(canvas)
            canvas.save()
            canvas.translate(width.toFloat(), 0f)
            canvas.scale(-1f, 1f)
            sideTile?.draw(canvas)
            cornerTile?.draw(canvas)
            canvas.restore()
            canvas.save()
            // Scaling y by -1 after translating to bottomOffset maps y to bottomOffset - y. The
            // top tile at 0..tileHeight therefore lands at bottomOffset -
            // tileHeight..bottomOffset.
            canvas.translate(0f, bottomOffset)
            canvas.scale(1f, -1f)
            topTile?.draw(canvas)
            cornerTile?.draw(canvas)
            canvas.restore()
            canvas.save()
            canvas.translate(width.toFloat(), bottomOffset)
            canvas.scale(-1f, -1f)
            cornerTile?.draw(canvas)
            canvas.restore()
        } else {
            // Small-shadow path: the top strip, the body, and the top strip flipped to the bottom.
            topTile?.draw(canvas)
            bottomTile?.draw(canvas)
            canvas.save()
            canvas.translate(0f, bottomOffset)
            canvas.scale(1f, -1f)
            topTile?.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Depends on setPosition having run before the map callback fires. If either coordinate is 0,
     * the map's view is hidden.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        if (latitude == 0f || longitude == 0f) {
            mapFragment?.let { if (it.view != null) it.requireView().visibility = GONE }
        } else {
            // The marker is added but made invisible. It is only used to centre the camera at the
            // position with zoom mapZoom.
            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(latitude.toDouble(), longitude.toDouble()))
            googleMap.addMarker(markerOptions)
                ?.isVisible = false
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.position, mapZoom.toFloat()))

            // Zoom controls and the my-location button are turned off, and the marker click
            // listener is cleared.
            googleMap.uiSettings.isZoomControlsEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.setOnMarkerClickListener(null)
        }
    }

    /**
     * Tile bounds follow the new size. For example, in small-shadow mode with h = 1000, tileHeight
     * = 20 and bottomPadding = 30, the body tile covers 20..950. onDraw then mirrors the top tile
     * into 950..970, leaving 970..1000 empty.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (useLargeShadow) {
            // The non-null assertions hold only because init loads the corner and side tiles
            // whenever useLargeShadow is true.
            val cornerWidth = cornerTile!!.intrinsicWidth
            val cornerHeight = cornerTile!!.intrinsicHeight
            val sideTileWidth = sideTile!!.intrinsicWidth
            cornerTile?.setBounds(0, 0, cornerWidth, cornerHeight)
            topTile?.setBounds(cornerWidth, 0, w - cornerWidth, tileHeight)
            sideTile?.setBounds(0, tileHeight, sideWidth, h - tileHeight - bottomPadding)
            bottomTile?.setBounds(sideTileWidth, tileHeight, w - sideTileWidth, h - tileHeight - bottomPadding)
        } else {
            topTile?.setBounds(0, 0, w, tileHeight)
            bottomTile?.setBounds(0, tileHeight, w, h - tileHeight - bottomPadding)
        }
    }

    override fun startReceipt() {
    }

    override fun printAmount(label: String?, amount: String?) {
        // Amounts go to the bottom grid as plain dark pairs with no spacing.
        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, label, amount, false)
    }

    override fun printBalance(receiptData: ReceiptData, balanceInfo: List<com.midavo.mobile.aprivapay.print.GiftBalanceReceiptInfo>) {
    }

    override fun printBarcode(barcode: String?) {
    }

    override fun printCenteredText(text: String?) {
    }

    override fun printCode(code: String?) {
    }

    override fun printDetail(detailKey: String?, detailValue: String?) {
        // printDetail, printKeyValue and printRow all add a dark pair to the bottom grid with the
        // 5dp spacer.
        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, detailKey, detailValue, false, true)
    }

    override fun printDetails(lines: List<String>?) {
        // Details replace the footer text as one joined, trimmed block.
        merchantFooterView?.text = joinLines(lines)
    }

    override fun printField(label: String?, value: String?) {
        // Adds a pair to the top grid only when the value is non-empty.
        if (value?.isNotEmpty() == true)
            addPairRow(topFieldsGrid, topRowIndex++, label, value, false)
    }

    override fun printFooterLine(footerLineText: String?) {
    }

    /**
     * For each sale in the list, a 5dp gap is added to the multi-tender grid, then the sale is
     * rendered through printReceipt, then another 5dp gap is added. A null sale gets only the two
     * gaps.
     */
    override fun printItems(transactions: List<Sale>?) {
        transactions?.let {
            for (transaction in it) {
                // Create a gap before each tender description
                addSpacer(multiTenderGrid, multiTenderRowIndex++, 5)
                transaction?.let { sale -> printReceipt(ReceiptData(sale)) }
                // Create a gap after each tender description
                addSpacer(multiTenderGrid, multiTenderRowIndex++, 5)
            }
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it reveals the items label, divider and
     * grid, and adds one row per item.
     */
    override fun printItemsFlagged(items: List<PaymentItem>?, showQuantity: Boolean) {
        if (!items.isNullOrEmpty()) {
            itemsLabelView?.visibility = VISIBLE
            itemsDividerView?.visibility = VISIBLE
            itemsGrid?.visibility = VISIBLE
            for (entry in items) {
                val item = entry as PaymentItem
                val title = item.title
                val description = item.description
                val amount = item.amount
                val quantity = item.quantity
                // The label reads like "2 x Coffee". The value is the amount times the quantity,
                // formatted for the user. With showQuantity false the value is "", so
                // addDarkPairRow adds no row for the item, though a non-empty description is still
                // added.
                addDarkPairRow(
                    itemsGrid, itemRowIndex++,
                    String.format(Locale.getDefault(), "%d x %s", quantity, title),
                    if (showQuantity) CurrencyUtil.formatForUser(amount.multipliedBy(quantity.toLong())) else "", false
                )
                if (!description.isNullOrEmpty()) {
                    // The description goes on its own row, indented 18dp under the item.
                    addIndentedText(itemsGrid, R.layout.receipt_textview_dark, itemRowIndex++, 18, description, false)
                }
            }
        }
    }

    override fun printKeyValue(key: String?, value: String?) {
        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, key, value, false, true)
    }

    override fun printLabelValue(label: String?, value: String?) {
        if (showExtended)
            // Added only in extended mode, as a dark/light pair in the bottom grid.
            addPairRow(bottomFieldsGrid, bottomRowIndex++, label, value, false)
    }

    override fun printLabeledValue(label: String?, value: String?) {
        // Bold pair with a 5dp gap above and a 5dp gap below.
        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, label, value, true, true, true)
    }

    override fun printLine(line: String?) {
    }

    override fun printLines(lines: List<com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent>?) {
    }

    override fun printMerchantHeader(merchantHeader: List<String?>) {
        if (merchantHeader.isNotEmpty()) {
            merchantTitleView?.text = merchantHeader[0]
            // ".*\n" removes only the first line, which is already shown as the title, and the
            // remaining lines are kept. For ["Shop", "Street", "City"] the title is "Shop" and the
            // header is "Street\nCity".
            val text = joinLines(merchantHeader).replaceFirst(".*\n".toRegex(), "")
            merchantHeaderView?.text = text
        }
    }

    override fun printMessage(message: String?) {
    }

    override fun printNote(text: String?) {
    }

    override fun printPair(key: String?, value: String?) {
        // The 10dp spacer is added even when the pair is skipped for an empty value.
        addPairRow(topFieldsGrid, topRowIndex++, key, value, false)
        addSpacer(topFieldsGrid, topRowIndex++, 10)
    }

    override fun printQrCodes(codes: List<PaymentItem>?) {
        // QR code items are rendered like items with quantities.
        printItemsFlagged(codes, true)
    }

    /**
     * With several payments, each payment is wrapped in a new Sale and rendered through
     * printItems. Otherwise the single tender is written into the multi-tender grid.
     */
    override fun printReceipt(receiptData: ReceiptData) {
        if (receiptData.paymentsList.isNotEmpty()) {
            val transactions = ArrayList<Sale>()
            for (payment in receiptData.paymentsList) {
                val transaction = Sale()
                transaction.setPayment(payment)
                transactions.add(transaction)
            }
            printItems(transactions.toList())
        } else {
            // The multi-tender grid and its divider are revealed only when the grid is GONE.
            if (multiTenderGrid?.visibility == GONE) {
                multiTenderDividerView?.visibility = VISIBLE
                multiTenderGrid?.visibility = VISIBLE
            }

            receiptData.transactionTypeLabel?.let {
                if (it.isNotEmpty())
                    addLightTextRow(multiTenderGrid, multiTenderRowIndex++, receiptData.transactionTypeLabel)
            }
            // Each of these pairs is skipped when its value is empty, but its row index is still
            // consumed.
            addPairRow(multiTenderGrid, multiTenderRowIndex++, receiptData.cardBrandLabel, receiptData.cardBrandValue, false)
            addPairRow(multiTenderGrid, multiTenderRowIndex++, receiptData.cardNumberLabel, receiptData.cardNumberValue, false)
            addPairRow(multiTenderGrid, multiTenderRowIndex++, receiptData.tenderAmountLabel, receiptData.tenderAmountValue, false)
            addPairRow(multiTenderGrid, multiTenderRowIndex++, receiptData.changeDueLabel, receiptData.changeDueValue, false)
            // The payment plan shows as a centered bold row. It is skipped by addCenteredRow when
            // empty.
            receiptData.paymentPlanValue?.let {
                addCenteredRow(multiTenderGrid, multiTenderRowIndex++, it, true)
            }
            addPairRow(multiTenderGrid, multiTenderRowIndex++, receiptData.checkNumberOrBalanceLabel, receiptData.checkNumberOrBalanceValue, false)
            addPrimaryFields(receiptData)
        }
    }

    // Populates the top info fields from transaction details
    override fun printReceiptBody(receiptData: ReceiptData) {
        // The refund reason is shown only in extended mode and only when non-empty. It comes
        // before the date.
        if (showExtended)
            receiptData.refundReason
                ?.let { if (it.isNotEmpty()) addDarkPairRow(topFieldsGrid, topRowIndex++, receiptData.refundReasonLabel, receiptData.refundReason, false) }
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.dateLabel, receiptData.dateValue, false)
        // A 10dp gap separates the date from the identifying fields below it.
        addSpacer(topFieldsGrid, topRowIndex++, 10)
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.invoiceNumberLabel, receiptData.invoiceNumberValue, false)
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.customerCodeLabel, receiptData.customerCodeValue, false)
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.descriptionLabel, receiptData.descriptionValue, false)
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.receiptIdLabel, receiptData.receiptIdTextValue, false)
        addPairRow(topFieldsGrid, topRowIndex++, receiptData.interacAccountLabel, receiptData.interacAccountValue, false)
    }

    override fun printRow(key: String?, value: String?) {
        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, key, value, false, true)
    }

    /**
     * With false, setWillNotDraw(true) lets the framework skip onDraw, so the tile background
     * disappears. invalidate requests a redraw either way.
     */
    fun setDrawBackground(drawBackground: Boolean) {
        setWillNotDraw(!drawBackground)
        invalidate()
    }

    // Replaces the location prompt with a "not available" notice
    fun showLocationNotAvailable() {
        locationDisabledView?.setText(R.string.Location_not_available)
        locationDisabledView?.setOnClickListener(null)
        locationDisabledView?.setTextColor(ResourcesCompat.getColor(resources, R.color.secondary_text, null))
    }

    /**
     * Only stores the coordinates. They take effect when onMapReady runs.
     */
    override fun setPosition(latitude: Float, longitude: Float) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun setTransaction(transaction: Transaction) {
        // Renders without the extended-only fields.
        renderTransaction(transaction, false)
    }

    override fun printSection(title: String?) {
    }

    override fun printStatus(statusMessage: String?) {
    }

    override fun printSubtitle(msg: String?) {
    }

    /**
     * Shown only when the headline is non-empty and tax is supported. In the UK locale, the sum
     * must also be non-empty and parse to a non-zero amount.
     */
    override fun printTable(headline: String?, sum: String?, body: List<String>?) {
        headline?.let {
            if (it.isNotEmpty()) {
                if (BrandUtil.isTaxSupported()) {
                    if (!BrandUtil.isUkLocale() || (!sum.isNullOrEmpty() && !CurrencyUtil.parseAmount(sum).isZero)) {
                        var description = headline
                        var isJustified = false
                        body?.let { bodyList ->
                            if (bodyList.isNotEmpty()) {
                                // Body lines are appended under the headline, each after a newline
                                // and a space. For example, "VAT" with ["20%"] becomes "VAT\n
                                // 20%". The isJustified flag is then passed as hasSpaceBelow, so
                                // the row gets a 15dp gap after it.
                                val builder = StringBuilder(headline)
                                bodyList.forEach { builder.append("\n $it") }
                                description = builder.toString()
                                isJustified = true
                            }
                        }
                        addDarkPairRow(bottomFieldsGrid, bottomRowIndex++, description, sum, false, true, isJustified, 15)
                    }
                }
            }
        }
    }

    override fun printTitle(text: String?) {
    }

    override fun printWarning(warning: String?) {
    }

    /**
     * Clears the current children before inflating. An InflateException is logged as non-fatal and
     * leaves the view empty, with no transaction loaded.
     */
    fun renderTransaction(transaction: Transaction, showExtended: Boolean) {
        removeAllViews()
        try {
            // With attachToRoot true, inflate returns this view, and bindViews searches it.
            val view = inflater.inflate(R.layout.receipt_contents, this, true)
            bindViews(view)
            loadTransaction(transaction, showExtended)
        } catch (e: InflateException) {
            Logger.logNonFatal(e)
        }
    }

    override fun close() {
    }

    init {
        // Drawing is enabled by default so onDraw paints the tile background.
        setWillNotDraw(false)
        // Styled attributes are read by index and recycled in finally even if a read throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.ReceiptView, 0, 0).apply {
            try {
                useLargeShadow = getBoolean(1, false)
                bottomPadding = getDimensionPixelSize(0, 0)
            } finally {
                recycle()
            }
        }
        val dpToPxScale = context.resources.displayMetrics.density
        bottomTile = ResourcesCompat.getDrawable(resources, R.drawable.shadow_chad_tile_bottom, null)
        val padding: Int
        // The large shadow uses four tiles and 47dp side padding. The small variant uses only a
        // top and a body tile, with 16dp.
        if (useLargeShadow) {
            topTile = ResourcesCompat.getDrawable(resources, R.drawable.shadow_chad_tile_top, null)
            sideTile = ResourcesCompat.getDrawable(resources, R.drawable.shadow_chad_tile_side, null)
            cornerTile = ResourcesCompat.getDrawable(resources, R.drawable.shadow_chad_tile_corner_top_left, null)
            padding = (47 * dpToPxScale).toInt()
        } else {
            topTile = ResourcesCompat.getDrawable(resources, R.drawable.chad_tile_top, null)
            padding = (16 * dpToPxScale).toInt()
        }
        // The non-null assertion relies on the top tile being loaded on both branches above.
        tileHeight = topTile!!.intrinsicHeight
        sideWidth = (31 * dpToPxScale).toInt()

        // Small-shadow mode adds 16dp between the tiles and the content. For example, at density
        // 2, the top padding is tileHeight + 32 px and the bottom padding is tileHeight + 32 +
        // bottomPadding px.
        val extraPadding = if (useLargeShadow) 0 else (16 * dpToPxScale).toInt()
        setPadding(padding, tileHeight + extraPadding, padding, tileHeight + extraPadding + bottomPadding)

        // Assigned last, but every add* helper and renderTransaction depend on it.
        inflater = LayoutInflater.from(context)
    }
}
