/*
 * Exercises the app's inventory, category, tax and user-setting DAOs against a fresh in-memory
 * database for each test. Suspend DAO methods are run through the await helper. Blocking ones are
 * called directly, which the builder allows on the test thread. Rows for a second account are
 * mixed in throughout, to show that queries and deletes keep to the account they are given.
 */
package com.midavo.mobile.aprivapay.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.midavo.mobile.aprivapay.data.room.DBCategory;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.data.room.Tax;
import com.midavo.mobile.aprivapay.data.room.UserSetting;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The app's database (MidavoDatabase_Impl and its DAOs) on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MidavoDatabaseDaoTest {

    /**
     * Two account ids. Rows under the other one must never appear in, or be removed by, calls made
     * for the first.
     */
    private static final String ACCOUNT = "acct-1";
    private static final String OTHER = "acct-2";

    private MidavoDatabase db;

    /**
     * Adapts a lambda that passes a continuation to a suspend DAO method, so await can run it with
     * a typed result.
     */
    interface Suspending<T> {
        Object call(Continuation<? super T> continuation);
    }

    /**
     * Runs the suspend call inside runBlocking and returns its result on the calling thread.
     */
    static <T> T await(Suspending<T> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.call(continuation));
    }

    /**
     * Every item shares the same price, taxable flag and trailing numbers. Only the uid, account,
     * name, barcode, pending-image flag and category vary.
     */
    static DBInventoryItem item(String uid, String account, String name, String upc, boolean needsImage, String category) {
        return new DBInventoryItem(uid, account, name, null, "2.50", true, upc, null, needsImage, null, null, category,
                null, 4, 2);
    }

    /**
     * Each test gets a new database, so rows never carry over from one test to another.
     */
    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        db = Room.inMemoryDatabaseBuilder(context, MidavoDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    private static List<String> names(List<DBInventoryItem> items) {
        List<String> names = new ArrayList<>();
        for (DBInventoryItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void inventoryLookUpsByAccountBarcodeAndPendingImage() throws Exception {
        InventoryDao dao = db.inventoryDao();
        await(c -> dao.bulkUpsert(Arrays.asList(
                item("i-zeta", ACCOUNT, "Zeta tea", null, false, null),
                item("i-alpha", ACCOUNT, "Alpha coffee", "0123456789012", true, null),
                item("i-other", OTHER, "Bagel", "0123456789012", true, null)), c));

        // Zeta was inserted first, yet Alpha comes back first, so this query returns the items
        // ordered by name.
        assertEquals(Arrays.asList("Alpha coffee", "Zeta tea"), names(dao.getItemsForAccount(ACCOUNT)));
        // Both accounts hold an item with this barcode. Only the one under the given account is
        // returned.
        assertEquals("barcode look-up stays in the account",
                Arrays.asList("Alpha coffee"), names(dao.getItemsByUuids(ACCOUNT, "0123456789012")));
        assertEquals("items whose image is still to upload",
                Arrays.asList("Alpha coffee"), names(dao.getLowStockItems(ACCOUNT)));
        // After this call, as the next assertion shows, no item in the account still has its
        // pending-image flag set.
        dao.updateQuantity(ACCOUNT, "i-alpha");
        assertTrue("uploaded image clears the flag", dao.getLowStockItems(ACCOUNT).isEmpty());
        // This call stores the given value as the item's image checksum, which is read back by
        // uid.
        dao.updateLocation("i-alpha", "md5-of-image");
        assertEquals("md5-of-image", await((Suspending<DBInventoryItem>) c -> dao.findByUuid("i-alpha", c)).getImageCheckSum());

        // A second sync renames one item and drops the one the server no longer has.
        await(c -> dao.upsert(item("i-alpha", ACCOUNT, "Alpha espresso", null, false, null), c));
        // Deletes every item in the account whose uid is not in the list. The other account's item
        // survives even though it is not listed.
        await(c -> dao.deleteAllExcept(ACCOUNT, Arrays.asList("i-alpha"), c));
        assertEquals(Arrays.asList("Alpha espresso"), names(dao.getItemsForAccount(ACCOUNT)));
        assertEquals("another account's items stay", 1, dao.getItemsForAccount(OTHER).size());
    }

    @Test
    public void categoryLookUpAndRemoval() throws Exception {
        CategoryDao categories = db.categoryDao();
        InventoryDao inventory = db.inventoryDao();
        await(c -> categories.bulkUpsert(Arrays.asList(
                new DBCategory("c-drinks", ACCOUNT, "Drinks", "#FF0000"),
                new DBCategory("c-food", ACCOUNT, "Food", "#00FF00")), c));
        // The tea item points at the drinks category, so the later delete can be checked against
        // it.
        await(c -> inventory.insert(item("i-tea", ACCOUNT, "Tea", null, false, "c-drinks"), c));
        // An upsert on an existing uid replaces the row: the name changes while the uid stays the
        // same.
        await(c -> categories.upsert(new DBCategory("c-drinks", ACCOUNT, "Hot drinks", "#FF0000"), c));

        assertEquals("Hot drinks", categories.getByUuid("c-drinks").getName());
        // An unknown uid gives null rather than throwing.
        assertNull(categories.getByUuid("c-none"));

        // Deletes every category in the account except the listed one, which removes the drinks
        // category.
        await(c -> categories.deleteExceptUuids(ACCOUNT, Arrays.asList("c-food"), c));
        assertNull(categories.getByUuid("c-drinks"));
        assertEquals("Food", categories.getByUuid("c-food").getName());
        assertNull("the item loses its deleted category",
                await((Suspending<DBInventoryItem>) c -> inventory.findByUuid("i-tea", c)).getCategoryUUID());
        // The call returns the number of rows removed. Here it is passed a category uid and
        // reports 1.
        assertEquals(1, (int) await((Suspending<Integer>) c -> categories.deleteByAccountId("c-food", c)));
    }

    @Test
    public void taxesAndUserSettingsPerOwner() {
        // An id of 0 lets the database assign the key when the row is inserted.
        db.taxDao().insertAll(Arrays.asList(
                new Tax(0, ACCOUNT, "State", "0.0600", true, false, "t-state"),
                new Tax(0, ACCOUNT, "City", "0.0125", false, true, "t-city"),
                new Tax(0, OTHER, "County", "0.0100", true, true, "t-county")));
        List<Tax> taxes = db.taxDao().getTaxesForAccount(ACCOUNT);
        assertEquals(2, taxes.size());
        // The test does not rely on result order, so it picks the City row by name.
        Tax city = taxes.get(0).getName().equals("City") ? taxes.get(0) : taxes.get(1);
        // Equal to a tax built with the assigned id, so every other field round-trips unchanged.
        assertEquals(new Tax(city.getId(), ACCOUNT, "City", "0.0125", false, true, "t-city"), city);
        assertTrue("ids are assigned", city.getId() > 0);

        db.userSettingDao().insert(new UserSetting(0, "ann", "tipping", "on"));
        // A null value is stored and read back as null.
        db.userSettingDao().insert(new UserSetting(0, "ann", "signature", null));
        db.userSettingDao().insert(new UserSetting(0, "bob", "tipping", "off"));
        List<UserSetting> ann = db.userSettingDao().getSettingsForUser("ann");
        assertEquals(2, ann.size());
        for (UserSetting setting : ann) {
            assertEquals("ann", setting.getUsername());
            if (setting.getName().equals("signature")) {
                assertNull(setting.getValue());
            }
        }
    }
}
