/*
 * Exercises the Categories screen end to end. One test adds two items in Inventory, creates a
 * category with one item tapped into it, confirms the stored link by reading Room off the main
 * thread, and then checks the sale screen's Search list; the other picks a colour for a new
 * category and reads it back from the remote data source. Names get a System.nanoTime suffix so
 * repeated runs against the same store seldom collide. Stored values are polled, stepping the app
 * between attempts, since they may land only after Save is tapped.
 */
package com.midavo.mobile.aprivapay.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.internal.Category;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesJobTest {

    /** A category made from the list, with an item tapped into it, is listed and becomes that item's category. */
    @Test
    public void createCategoryAndAssignItems() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Inventory");
        app.waitFor(InventoryActivity.class, 200);
        // nanoTime modulo 10000 gives a suffix from 0 to 9999; a value ending in 4321 names the
        // item "Shade 4321".
        String itemName = "Shade " + System.nanoTime() % 10000;
        // Twenty steps let the Inventory screen settle before the first item is added.
        BackOffice.addInventoryItem(app.steps(20), itemName, "2.00", null);
        // This price is the one later looked for on the Search list as $12.49.
        BackOffice.addInventoryItem(app, "Bulb " + System.nanoTime() % 10000, "12.49", null);
        app.back();

        BackOffice.drawer(app, "Categories");
        app.waitFor(CategoriesActivity.class, 200);
        // The first floating action button on screen opens a new category form.
        app.steps(20).click(BackOffice.first(app, FloatingActionButton.class));
        String name = "Lamps " + System.nanoTime() % 10000;
        app.type(R.id.nameInput, name);
        // Tapping the item in the form's list is what assigns it to the new category.
        app.waitFor(itemName, 100).click(itemName);
        // The cart is empty, so no changed item is in it: the save goes ahead without the cart notice.
        app.click("Save").steps(20);
        assertNull(app.texts().toString(), app.findText("Items already in the cart are not affected by this change."));
        app.waitFor(name, 200);
        // Back on the list leaves the screen.
        app.back().waitFor(SaleActivity.class, 50);

        // Room refuses the main thread: read the stored assignment as a background job would.
        MidavoDatabase db = MidavoDatabase.Companion.getDatabase(Application.getInstance());
        // Returns the category name of the first matching item that has a category UUID; null
        // means the save hasn't landed yet, which keeps the loop below polling.
        Callable<String> stored = () -> {
            for (DBInventoryItem each : db.inventoryDao().getItemsForAccount(User.getAccountId())) {
                if (each.getName().equals(itemName) && each.getCategoryUUID() != null) {
                    return db.categoryDao().getByUuid(each.getCategoryUUID()).getName();
                }
            }
            return null;
        };
        String category = null;
        for (int i = 0; i < 50 && category == null; i++) {
            // Each attempt runs on a new single-thread executor and get() blocks until it ends; up
            // to 50 attempts, two steps apart.
            category = Executors.newSingleThreadExecutor().submit(stored).get();
            app.steps(2);
        }
        assertEquals(name, category);

        // Search (its list opens under the Uncategorized header): the header drawn over the filtered list is its first row's
        app.click(R.id.inventory_icon).steps(10).click("Search").waitFor(SaleInventorySearchActivity.class, 100);
        // The unfiltered list must show the Uncategorized header before filtering.
        app.waitFor("Uncategorized", 100);
        assertTrue(app.texts().toString(), app.shows("$12.49")); // the price pasted in one piece (1249), kept whole
        // Typing "shade" filters the list to the Shade item, whose row is now in the new category,
        // so the Uncategorized header must disappear.
        app.type(androidx.appcompat.R.id.search_src_text, "shade").steps(10);
        assertNull(app.texts().toString(), app.findText("Uncategorized"));
        RecyclerView list = (RecyclerView) app.view(R.id.item_list);
        // The first visible row must look the same inside the list as it does on its own.
        assertTrue(drawnAsItsOwnRow(list, list.getChildAt(0)));
    }

    /** Whether the list, as drawn with what it draws over its rows, shows this row as the row draws itself. */
    private static boolean drawnAsItsOwnRow(View list, View row) {
        // The list is drawn whole, with anything drawn over its rows, into one bitmap, and the row
        // alone into another of the row's size.
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        Bitmap own = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(own));
        // Each row pixel is compared with the list pixel at the row's offset inside the list; the
        // first difference means something is drawn over the row.
        for (int x = 0; x < own.getWidth(); x++) {
            for (int y = 0; y < own.getHeight(); y++) {
                if (drawn.getPixel(row.getLeft() + x, row.getTop() + y) != own.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A colour picked in a category's detail is saved with it: the gateway holds the category in that colour. */
    @Test
    public void pickedColourIsSavedWithTheCategory() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Categories");
        app.waitFor(CategoriesActivity.class, 200);
        assertNotNull(app.steps(20).findText("Categories"));
        app.click(BackOffice.first(app, FloatingActionButton.class));
        String name = "Hues " + System.nanoTime() % 10000;
        app.type(R.id.nameInput, name);
        // Tapping the colour field opens the picker dialog, awaited by its title for up to 50
        // steps.
        app.click(R.id.category_color).waitFor("Select Category Color", 50);
        ArrayList<View> swatch = new ArrayList<>();
        // Every shown window is searched, since the dialog is a window of its own; swatches are
        // matched by content description and the first match is tapped.
        for (View window : app.shownWindows()) {
            window.findViewsWithText(swatch, "#2196F3", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        app.click(swatch.get(0)).click("OK");
        app.click("Save");

        Callable<String> stored = () -> {
            // Lists the categories from the remote data source and returns the colour of the one
            // titled with the new name, or null while it isn't there.
            for (Category each : Application.getInstance().getRemoteDataSource().getCategories().getCategories()) {
                if (name.equals(each.getTitle())) {
                    return each.getColor();
                }
            }
            return null;
        };
        String colour = null;
        // Up to 100 attempts, two steps apart, for the saved category to appear.
        for (int i = 0; i < 100 && colour == null; i++) {
            colour = Executors.newSingleThreadExecutor().submit(stored).get();
            app.steps(2);
        }
        assertEquals("#2196F3", colour);
    }
}
