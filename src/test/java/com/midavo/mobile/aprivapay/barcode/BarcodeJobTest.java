/*
 * Drives the app end to end under Robolectric. It creates inventory items with fresh barcodes in
 * the back office, opens the sale screen's scanner, and passes detections to it through its view
 * model. It then checks the sale after a single match, after a pick between two items sharing one
 * barcode, and after an unknown code, and that the settings screen opens. The sale is read from
 * the shared SaleRevisionManager, which is reset before scanning so that only scanned items count.
 */
package com.midavo.mobile.aprivapay.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.midavo.mobile.aprivapay.barcode.settings.BarcodeScannerSettingsActivity;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeJobTest {

    /**
     * The sale screen's Scan opens the scanner; a detected code is looked up by the items' barcode:
     * one match goes into the sale, several are offered to pick from, none says so; its settings
     * open from it. (The camera and ML Kit's detector are device parts: the detection is handed to
     * the scanner's view model as the detector would.)
     */
    @Test
    public void scanLooksItemsUpByBarcodeIntoTheSale() throws Exception {
        // ML Kit starts from the manifest's provider, which Robolectric does not install by itself.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.midavo.mobile.aprivapayplus.mlkitinitprovider");
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Inventory");
        app.waitFor(InventoryActivity.class, 200);
        // Each code is 12 digits made unique per run from the clock: 400000000000 plus nanoTime
        // mod 10^8 gives, say, 400012345678. Items left over from earlier runs therefore cannot
        // match, and the twins code differs in its leading 5.
        String upc = String.valueOf(400000000000L + System.nanoTime() % 100000000L);
        String twins = String.valueOf(500000000000L + System.nanoTime() % 100000000L);
        BackOffice.addInventoryItem(app.steps(20), "Scan Lamp", "3.25", upc);
        BackOffice.addInventoryItem(app.steps(20), "Twin Lamp A", "1.00", twins);
        // Both items carry the same code, so scanning it yields more than one match and the
        // scanner offers a choice.
        BackOffice.addInventoryItem(app.steps(20), "Twin Lamp B", "2.00", twins);
        app.back();
        app.waitFor(SaleActivity.class, 100);
        // Clears anything the earlier steps left in the current sale, so titles() sees only
        // scanned items.
        SaleRevisionManager.Companion.getManager().reset();

        // The inventory page of the sale screen offers Scan in its toolbar.
        app.click(R.id.inventory_icon).steps(10).click("Scan");
        BarcodeScannerActivity scanner = app.waitFor(BarcodeScannerActivity.class, 100);
        // The camera (stopped while an item is shown) reads a code once the scanner asks for one.
        String prompt = "Point your camera at a barcode";
        app.waitFor(prompt, 100);
        // Hands the view model a Barcode built from Detected, the same type the detector passes.
        scanner.getViewModel().onDetected(new Barcode(new Detected(upc)));
        // Once the match is shown the prompt returns, and the next detection waits for it.
        app.waitFor("Scan Lamp", 100).waitFor(prompt, 100);
        scanner.getViewModel().onDetected(new Barcode(new Detected(twins)));
        // Picking B from the list adds only B, so the sale holds the first scan and B, in the
        // sorted order titles() returns.
        app.waitFor("Twin Lamp A", 100).click("Twin Lamp B").steps(10);
        assertEquals(List.of("Scan Lamp", "Twin Lamp B"), titles());

        app.waitFor(prompt, 100);
        // A code that no item carries adds nothing, which the count staying at 2 confirms.
        scanner.getViewModel().onDetected(new Barcode(new Detected("000000000000")));
        app.waitFor("Item not found in inventory", 100);
        assertEquals(2, titles().size());

        app.click(R.id.settings_button).waitFor(BarcodeScannerSettingsActivity.class, 100);
        app.waitFor("Scan sound", 100);
    }

    /**
     * Sorted so the assertions do not depend on the order in which items were added.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object item : SaleRevisionManager.Companion.getManager().currentSale().getPaymentItems()) {
            titles.add(((PaymentItem) item).getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /** What the detector reports for a UPC-A code. */
    public static final class Detected implements BarcodeSource {
        private final String value;

        public Detected(String value) {
            this.value = value;
        }

        @Override public int getFormat() { return Barcode.FORMAT_UPC_A; }
        @Override public int getValueType() { return Barcode.TYPE_PRODUCT; }
        @Override public Rect getBoundingBox() { return new Rect(0, 0, 10, 10); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return value; }
        @Override public String getRawValue() { return value; }
        @Override public byte[] getRawBytes() { return value.getBytes(); }
        @Override public Point[] getCornerPoints() { return new Point[0]; }
    }
}
