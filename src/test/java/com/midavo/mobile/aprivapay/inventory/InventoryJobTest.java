package com.midavo.mobile.aprivapay.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.midavo.mobile.aprivapay.barcode.BarcodeJobTest;
import com.midavo.mobile.aprivapay.barcode.BarcodeScannerActivity;
import com.midavo.mobile.aprivapay.categories.CategoriesActivity;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.widgets.QuantityEditText;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InventoryJobTest {

    /**
     * An item added from the inventory list is listed; its stock dialog adds, recounts and removes,
     * and a removal past the stock leaves the count below zero as the gateway keeps it (the list shows
     * it); its UPC field takes a code scanned in the scanner's UPC mode.
     */
    @Test
    public void addItemThenAddRecountAndRemoveStock() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Inventory");
        app.waitFor(InventoryActivity.class, 200);
        assertNotNull(app.steps(20).findText("Inventory"));
        String name = "Stock Lamp " + System.nanoTime() % 10000;
        BackOffice.addInventoryItem(app, name, "4.50", null).click(name);
        app.steps(10);

        assertEquals(Integer.valueOf(5), changeStock(app, R.id.add_stock, "5"));
        assertEquals(Integer.valueOf(2), changeStock(app, R.id.stock_recount, "2"));
        changeStock(app, R.id.remove_stock, "5");

        // The UPC field's scan opens the scanner in UPC mode, whose code comes back into the field as the scanner closes
        // (what the detector, native code, reads is handed to the scanner).
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.midavo.mobile.aprivapayplus.mlkitinitprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapScanIcon((TextView) app.view(R.id.barcodeInput));
        BarcodeScannerActivity scanner = app.waitFor(BarcodeScannerActivity.class, 100);
        scanner.getViewModel().onDetected(new Barcode(new BarcodeJobTest.Detected("036000291452")));
        app.waitFor(InventoryActivity.class, 100);
        assertEquals("036000291452", ((TextView) app.steps(4).view(R.id.barcodeInput)).getText().toString());

        app.back().waitFor("Qty: -3", 100);
    }

    /** A category picked from an item's category list after the device turned with the list open becomes the item's category. */
    @Test
    public void categoryPickedAfterTurningTheDevice() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Categories");
        app.waitFor(CategoriesActivity.class, 200);
        app.steps(20).click(BackOffice.first(app, FloatingActionButton.class));
        String category = "Lamps " + System.nanoTime() % 10000;
        app.type(R.id.nameInput, category);
        app.click("Save").waitFor(category, 200);
        app.back().waitFor(SaleActivity.class, 50);

        BackOffice.drawer(app, "Inventory");
        app.waitFor(InventoryActivity.class, 200);
        String name = "Shade " + System.nanoTime() % 10000;
        BackOffice.addInventoryItem(app.steps(20), name, "2.00", null).click(name);
        app.steps(10).click("Add Category").waitFor(category, 50);
        app.top().recreate(); // the device turns
        app.steps(20).click(category).steps(10);
        assertNotNull(app.texts().toString(), BackOffice.textIn(app.view(R.id.edit_category), category));
    }

    /** Touches the field's drawable at its end (the scan icon) where a finger would, on screen. */
    private static void tapScanIcon(TextView field) {
        Drawable icon = field.getCompoundDrawables()[2];
        assertTrue("no scan icon in the UPC field", icon != null && icon.getBounds().width() > 0);
        float x = field.getWidth() - field.getPaddingRight() - icon.getBounds().width() / 2f;
        float y = field.getHeight() / 2f;
        Rect shown = new Rect();
        int[] at = new int[2];
        field.getLocationInWindow(at);
        assertTrue("the scan icon is not on screen", field.getGlobalVisibleRect(shown)
                && shown.contains(at[0] + (int) x, at[1] + (int) y));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            field.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static Integer changeStock(AppDriver app, int method, String quantity) throws Exception {
        app.click(R.id.edit_quantity).steps(6);
        app.click(method).steps(6);
        app.type(R.id.quantityInput, quantity);
        app.click(R.id.ok_button).steps(30);
        return ((QuantityEditText) app.view(R.id.quantityInput)).getQuantity();
    }
}
