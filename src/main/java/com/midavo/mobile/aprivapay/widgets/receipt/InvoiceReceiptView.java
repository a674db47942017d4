/*
 * Shows a receipt on screen as a paper-styled view by acting as a ReceiptPrinter: the printing
 * calls with bodies append rows of label and value text into GridLayouts, while the rest do
 * nothing. inflateContents must run before any printing call, because it inflates the contents
 * layout into this view and binds the grids, items label and divider that the row builders write
 * into. Each grid has its own row counter, and every added row advances it. The constructor picks
 * the background drawables and padding, onSizeChanged sizes them, and onDraw paints them, reusing
 * the top tile and corner through canvas flips for the other edges.
 */
package com.midavo.mobile.aprivapay.widgets.receipt;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.midavo.mobile.aprivapayplus.R;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.print.ReceiptData;
import com.midavo.mobile.aprivapay.print.ReceiptPrinter;
import com.midavo.mobile.aprivapay.util.BrandUtil;
import com.midavo.mobile.aprivapay.util.Logger;
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil;
import com.midavo.mobile.aprivapay.widgets.RobotoText;

import java.util.List;
import java.util.Locale;

public class InvoiceReceiptView extends LinearLayout implements ReceiptPrinter
{
  /**
   * Width in dp of each side edge strip; it sets both the extra side padding and sideWidth in
   * pixels.
   */
  private static float edgeWidthDp = 31f;

  private GridLayout itemsGrid;
  private GridLayout bottomFieldsGrid;
  private TextView itemsLabelView;
  private View itemsDivider;
  private GridLayout multiTenderGrid;


  /**
   * Next free row in each grid; every spacer or text row takes one index and post-increments its
   * counter, so rows stack in call order.
   */
  private int itemRowIndex = 0;
  private int multiTenderRowIndex = 0;
  private int bottomRowIndex = 0;
  /**
   * Intrinsic height of the top tile, reserved as padding at the top and bottom and used as the
   * vertical offset of the background and side edges.
   */
  private int tileHeight;
  /**
   * Extra space left blank below the flipped bottom tile; it is added to the bottom padding and
   * subtracted from every bottom bound.
   */
  private int edgeInset;
  private boolean hasTornEdges;

  private Drawable cornerDrawable;
  private Drawable leftEdgeDrawable;
  private Drawable topTileDrawable;
  private Drawable backgroundDrawable;
  private int sideWidth;
  private LayoutInflater inflater;


  public InvoiceReceiptView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public InvoiceReceiptView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A LinearLayout skips onDraw by default, and onDraw is where the whole background is painted.
    setWillNotDraw(false);

    final TypedArray themeAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InvoiceReceiptView, 0, 0);
    try {
      hasTornEdges = themeAttrs.getBoolean(1, false);
      edgeInset = themeAttrs.getDimensionPixelSize(0, 0);
    }
    finally {
      // Recycling in finally returns the TypedArray even if reading an attribute throws.
      themeAttrs.recycle();
    }

    final Resources resources = context.getResources();
    final float scale = resources.getDisplayMetrics().density;
    backgroundDrawable = ResourcesCompat.getDrawable(resources, 2131231224, null);

    int leftRightPadding;
    if (hasTornEdges) {
      topTileDrawable = ResourcesCompat.getDrawable(resources, com.midavo.mobile.aprivapayplus.R.drawable.shadow_chad_tile_top, null);
      leftEdgeDrawable = ResourcesCompat.getDrawable(resources, 2131231223, null);
      cornerDrawable = ResourcesCompat.getDrawable(resources, 2131231222, null);

      // Torn edges widen the side padding by the edge strip, e.g. at density 2 it is (16 + 31) * 2
      // = 94px instead of 32px.
      leftRightPadding = (int)((16 + edgeWidthDp) * scale);
    }
    else {
      topTileDrawable = ResourcesCompat.getDrawable(resources, com.midavo.mobile.aprivapayplus.R.drawable.chad_tile_top, null);
      leftRightPadding = (int) (16 * scale);
    }

    tileHeight = topTileDrawable.getIntrinsicHeight();
    sideWidth = (int)(edgeWidthDp * scale);
    // With torn edges the content starts right under the top tile; otherwise it gets an extra 16dp
    // gap below it.
    int offsetY = hasTornEdges ? tileHeight : (int) (16 * scale) + tileHeight;
    // The bottom padding adds edgeInset so the content also clears the blank strip below the
    // bottom tile.
    setPadding(leftRightPadding, offsetY, leftRightPadding, offsetY + edgeInset);
    inflater = LayoutInflater.from(getContext());
  }

  @Override
  public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Bounds are set here and not in onDraw because they depend on the new width and height;
    // onDraw then only draws.
    if (hasTornEdges) {
      final int cornerSide = cornerDrawable.getIntrinsicWidth();
      final int cornerHeight = cornerDrawable.getIntrinsicHeight();
      final int sideSide = leftEdgeDrawable.getIntrinsicWidth();

      cornerDrawable.setBounds(0, 0, cornerSide, cornerHeight);
      // The top tile spans the gap between the two corners, so the mirrored corner on the right
      // fills the rest.
      topTileDrawable.setBounds(cornerSide, 0, w - cornerSide, tileHeight);
      // Example: h = 1000, tileHeight = 20, edgeInset = 10 gives an edge from 20 to 970, which
      // meets the flipped bottom tile spanning 970 to 990.
      leftEdgeDrawable.setBounds(0, tileHeight, sideWidth, h - tileHeight - edgeInset);
      backgroundDrawable.setBounds(sideSide, tileHeight, w - sideSide, h - tileHeight - edgeInset);
    }
    else {
      topTileDrawable.setBounds(0, 0, w, tileHeight);
      backgroundDrawable.setBounds(0, tileHeight, w, h - tileHeight - edgeInset);
    }
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (hasTornEdges) {
      topTileDrawable.draw(canvas);
      backgroundDrawable.draw(canvas);
      leftEdgeDrawable.draw(canvas);
      cornerDrawable.draw(canvas);
      // Mapping x to width - x redraws the left edge and top-left corner as the right edge and
      // top-right corner.
      canvas.save();
      canvas.translate(getWidth(), 0);
      canvas.scale(-1, 1);
      leftEdgeDrawable.draw(canvas);
      cornerDrawable.draw(canvas);
      canvas.restore();
      // Flipping vertically about height - edgeInset places the top tile and corner at the bottom,
      // so the tile's outer edge lands edgeInset above the view's bottom.
      canvas.save();
      canvas.translate(0, getHeight() - edgeInset);
      canvas.scale(1, -1);
      topTileDrawable.draw(canvas);
      cornerDrawable.draw(canvas);
      canvas.restore();
      // Flipping both axes turns the top-left corner into the bottom-right one.
      canvas.save();
      canvas.translate(getWidth(), getHeight() - edgeInset);
      canvas.scale(-1, -1);
      cornerDrawable.draw(canvas);
      canvas.restore();
    }
    else {
      topTileDrawable.draw(canvas);
      backgroundDrawable.draw(canvas);
      canvas.save();
      canvas.translate(0, getHeight() - edgeInset);
      canvas.scale(1, -1);
      topTileDrawable.draw(canvas);
      canvas.restore();
    }
  }

  private void bindViews(final View view) {
    // The inflated layout must contain these ids; every printing method that writes rows reads one
    // of these fields.
    itemsGrid = view.findViewById(com.midavo.mobile.aprivapayplus.R.id.receipt_items_grid);
    bottomFieldsGrid = view.findViewById(com.midavo.mobile.aprivapayplus.R.id.receipt_bottom_fields_grid);

    multiTenderGrid = view.findViewById(com.midavo.mobile.aprivapayplus.R.id.multi_tender_grid);

    itemsLabelView = view.findViewById(com.midavo.mobile.aprivapayplus.R.id.itemsLabel);
    itemsDivider = view.findViewById(com.midavo.mobile.aprivapayplus.R.id.items_divider);
  }

  public void inflateContents() {
    // Clearing first keeps repeated calls from stacking several copies of the contents.
    removeAllViews();

    try {
      // With attachToRoot true the inflater returns this view, so bindViews searches the freshly
      // attached contents.
      final View root = inflater.inflate(com.midavo.mobile.aprivapayplus.R.layout.invoice_receipt_contents, this, true);
      bindViews(root);
    }
    catch (InflateException e) {
      Logger.logException(e);
    }
  }

  public void setDrawBackground(final boolean shouldDrawBackground) {
    // Setting willNotDraw skips onDraw, which hides the paper background; invalidate makes the
    // change show at once.
    setWillNotDraw(!shouldDrawBackground);
    invalidate();
  }


  @Override
  public void printAmount(final String label, final String value) {
    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, label, value, false);
  }


  @Override
  public void printDetail(final String label, final String value) {
    // A 10dp spacer precedes the row, so each detail uses two row indexes.
    addSpacerRow(bottomFieldsGrid, bottomRowIndex++, 10);
    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, label, value, false);
  }


  @Override
  public void printDetails(final List details) {

  }


  @Override
  public void printField(final String label, final String value) {

  }



  @Override
  public void printItems(final List sales) {
    // The single-argument form treats the list as Sale objects, unlike the two-argument printItems
    // overload below.
    printSales(sales);
  }

  @Override
  public void printItemsFlagged(final List items, final boolean printPrice) {
    printItems(items, printPrice);
  }

  public void printSales(final List sales) {
    if (sales == null || sales.isEmpty()) return;

    for (final Sale sale : (List<Sale>) sales) {
      // Each sale is framed by 5dp spacer rows in the multi-tender grid, taking two indexes
      // besides whatever printReceipt adds.
      addSpacerRow(multiTenderGrid, multiTenderRowIndex++, 5);
      printReceipt(new ReceiptData(sale, false));
      addSpacerRow(multiTenderGrid, multiTenderRowIndex++, 5);
    }

  }

  public void printItems(final List items, final boolean printPrice) {
    // On null or empty input the items label, divider and grid keep their current visibility.
    if (items == null || items.isEmpty()) return;

    itemsLabelView.setVisibility(VISIBLE);
    itemsDivider.setVisibility(VISIBLE);
    itemsGrid.setVisibility(VISIBLE);

    for (final PaymentItem item : (List<PaymentItem>) items) {
      // Gives rows such as "2 x Coffee"; the price shown is the unit amount multiplied by the
      // quantity.
      final String number = String.format(Locale.getDefault(), "%d x %s", item.getQuantity(), item.getTitle());
      // Without printPrice the value column gets an empty string, so the row still has both cells.
      String price = "";
      if (printPrice) {
        price = CurrencyUtil.formatForUser(item.getAmount().multipliedBy(item.getQuantity()));
      }
      addLabelValueRow(itemsGrid, itemRowIndex++, number, price, false);
      final String variantInfo = item.getDescription();
      if (!TextUtils.isEmpty(variantInfo)) {
        // A description adds its own row, indented 18dp, under the item line.
        addIndentedText(itemsGrid, com.midavo.mobile.aprivapayplus.R.layout.receipt_textview_dark, itemRowIndex++, 18, variantInfo, false);
      }
    }
  }


  @Override
  public void printLabeledValue(final String label, final String value) {
    addSpacerRow(bottomFieldsGrid, bottomRowIndex++, 5);
    // A bold row framed by 5dp spacers, three row indexes per call.
    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, label, value, true);
    addSpacerRow(bottomFieldsGrid, bottomRowIndex++, 5);
  }


  @Override
  public void printLabelValue(final String message, final String value) {

  }


  @Override
  public void printLine(final String message) {

  }


  @Override
  public void printCenteredText(final String message) {

  }


  @Override
  public void printNote(final String message) {

  }


  @Override
  public void printTitle(final String message) {

  }


  @Override
  public void printTable(final String key, final String amount, final List notes) {
    // Brand settings can suppress invoice fields entirely, or only those whose amount is empty or
    // parses to zero.
    if (!BrandUtil.printsInvoiceFields()) return;

    if (BrandUtil.hidesZeroAmounts()) {
      if (TextUtils.isEmpty(amount) || CurrencyUtil.parseAmount(amount).isZero()) return;
    }

    String title = key;
    // Notes go on their own lines within the label, e.g. key "Tax" with notes ["A", "B"] gives
    // "Tax\nA\nB"; the label view is multi-line.
    if (notes != null) {
      final StringBuilder builder = new StringBuilder(key);
      for (final String note : (List<String>) notes) {
        builder.append("\n" + note);
      }
      title = builder.toString();
    }

    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, title, amount, false);
  }


  @Override
  public void printCode(final String message) {

  }


  @Override
  public void printMessage(final String message) {

  }


  @Override
  public void printSection(final String message) {

  }


  @Override
  public void printWarning(final String message) {

  }


  @Override
  public void printBarcode(final String message) {

  }


  @Override
  public void printSubtitle(final String message) {

  }


  @Override
  public void printMerchantHeader(final List list) {

  }


  @Override
  public void printPair(final String key, final String value) {

  }


  @Override
  public void printQrCodes(final List qrCodes) {

    printItems(qrCodes, true);
  }


  @Override
  public void printStatus(final String status) {

  }


  @Override
  public void printKeyValue(final String key, final String value) {

    // Same layout as printDetail: a 10dp spacer and then the row.
    addSpacerRow(bottomFieldsGrid,bottomRowIndex++, 10);
    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, key, value, false);
  }


  @Override
  public void printFooterLine(final String line) {

  }


  @Override
  public void printReceiptBody(final ReceiptData receiptData) {

  }


  @Override
  public void cutPaper() {

  }


  @Override
  public void feedPaper() {

  }


  @Override
  public void printRow(final String scheme, final String last4) {

    // Shows the scheme as the label and last4 as the right-aligned value after a 10dp gap.
    addSpacerRow(bottomFieldsGrid, bottomRowIndex++, 10);
    addLabelValueRow(bottomFieldsGrid, bottomRowIndex++, scheme, last4, false);
  }


  @Override
  public void printReceipt(final ReceiptData data) {
  }


  @Override
  public void printBalance(final ReceiptData data, final List fields) {

  }


  private void addIndentedText(final GridLayout grid, final int textViewLayout, final int rowIndex,
      final int addDpMarginStart, final String text, final boolean headerText) {

    // The inflated layout must have a RobotoText as its root, and inflating with the grid as
    // parent gives GridLayout.LayoutParams.
    final RobotoText textview = (RobotoText) inflater.inflate(textViewLayout, grid, false);
    final GridLayout.LayoutParams params = (GridLayout.LayoutParams) textview.getLayoutParams();
    params.rowSpec = GridLayout.spec(rowIndex);
    // Only column 0 is used, so the indented text sits under the label column and leaves the value
    // column empty.
    params.columnSpec = GridLayout.spec(0);
    params.setMarginStart(dpToPx(addDpMarginStart));
    textview.setSingleLine(false);
    textview.setText(text);
    // The 200dp cap matches the label column, so long text wraps there as well.
    textview.setMaxWidth(dpToPx(200));
    grid.addView(textview);
    if (headerText) {
      textview.setTypeface(null, Typeface.BOLD);
    }
  }

  private void addLabelValueRow(final GridLayout grid, final int index, final String label, final String value, final boolean boldText) {
    addLabelValuePair(grid, com.midavo.mobile.aprivapayplus.R.layout.receipt_textview_dark,
        com.midavo.mobile.aprivapayplus.R.layout.receipt_textview_dark,
        index, label, value, boldText);
  }

  /**
   * Add label and value text views to the supplied GridLayout
   *
   * @param grid            The GridLayout to add the views to
   * @param labelViewLayout the layout to inflate the label view
   * @param valueViewLayout the layout to inflate the value view
   * @param index           the index of the row to add this pair
   * @param label           the label text to display in the label view
   * @param value           the value text to display in the value view
   * @param headerText      true if label and value should display as header (BOLD)
   */
  private void addLabelValuePair(final GridLayout grid, final int labelViewLayout, final int valueViewLayout, final int index, final String label, final String value, final boolean headerText) {

    // Inflating against the grid without attaching yields GridLayout.LayoutParams, which are then
    // set to this row and column 0.
    final TextView labelView = (TextView) inflater.inflate(labelViewLayout, grid, false);

    final GridLayout.LayoutParams labelParams = (GridLayout.LayoutParams) labelView.getLayoutParams();

    labelParams.rowSpec = GridLayout.spec(index);
    labelParams.columnSpec = GridLayout.spec(0);
    labelView.setSingleLine(false);
    labelView.setText(label);
    // Capping the label at 200dp makes long labels wrap and leaves room for the value column.
    labelView.setMaxWidth(dpToPx(200));
    grid.addView(labelView);


    final RobotoText valueView = (RobotoText) inflater.inflate(valueViewLayout, grid, false);
    valueView.autoSize = true;

    final GridLayout.LayoutParams valueParams = (GridLayout.LayoutParams) valueView.getLayoutParams();
    // Zero width with FILL alignment and weight 1 lets the value column take all the space the
    // label column leaves.
    valueParams.width = 0;
    valueParams.rowSpec = GridLayout.spec(index);

    valueParams.columnSpec = GridLayout.spec(1, GridLayout.FILL, 1.0f);

    valueView.setText(value);
    // END gravity right-aligns values so amounts line up at the grid's right edge.
    valueView.setGravity(Gravity.END);

    grid.addView(valueView);

    if (headerText) {
      labelView.setTypeface(null, Typeface.BOLD);
      valueView.setTypeface(null, Typeface.BOLD);
    }
  }


  // Adds an empty row of the given height across both columns
  private void addSpacerRow(final GridLayout grid,  final int index, final int dpSize) {
    // One Space per column so the row takes the requested height in both columns.
    final Space space1 = new Space(getContext());
    GridLayout.LayoutParams spaceParams = new GridLayout.LayoutParams(GridLayout.spec(index), GridLayout.spec(0));
    spaceParams.height = dpToPx(dpSize);
    space1.setLayoutParams(spaceParams);
    grid.addView(space1);

    final View space2 = new Space(getContext());
    // The second Space uses the same weighted column spec as value views, so spacer rows do not
    // change how column 1 is sized.
    spaceParams = new GridLayout.LayoutParams(GridLayout.spec(index), GridLayout.spec(1, GridLayout.FILL, 1.0f));
    spaceParams.width = 0;
    spaceParams.height = dpToPx(dpSize);
    space2.setLayoutParams(spaceParams);
    grid.addView(space2);
  }

  @Override
  public void startReceipt() {

  }

  @Override
  public void endReceipt() {

  }

  @Override
  public void init() {

  }

  @Override
  public boolean isPrinterBusy() {

    return false;
  }

  @Override
  public void setPosition(final float topPadding, final float bottomPadding) {}

  @Override
  public void printLines(final List lines) {

  }


  @Override
  public void close() {

  }


  private int dpToPx(int dp)
  {
    float density = getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 2.625 is
    // 26.25 + 0.5 = 26.75, giving 26px.
    return (int)((float)dp * density + 0.5f);
  }


}
