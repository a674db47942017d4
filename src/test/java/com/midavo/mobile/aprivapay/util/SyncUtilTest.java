/*
 * Runs SyncUtil's category and inventory resyncs against the demo user's data. It changes that
 * data through the app's remote data source as the back office would, then checks the local Room
 * tables after the next resync. Kotlin suspend functions are called from Java with
 * BuildersKt.runBlocking on the IO dispatcher, passing its continuation through, so each call
 * blocks the test until the coroutine finishes. The last test instead starts a real sync and polls
 * the stored item until the rename arrives.
 */
package com.midavo.mobile.aprivapay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.internal.Category;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.data.room.DBCategory;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** Sync's category and inventory steps (run off the main thread, as the sync does) against the demo user's server. */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilTest {

    /**
     * Cleared after every test, pass or fail, so the next test does not start as the demo user.
     */
    @After
    public void leaveDemo() {
        User.setDemoUser(false);
    }

    private static void resyncCategories() throws InterruptedException {
        // The lambda gets the coroutine scope and the continuation c, and hands c to the suspend
        // function.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> SyncUtil.INSTANCE.resyncCategories(c));
    }

    /** The stored name of a category, read off the main thread as the screens' view models do. */
    private static String storedName(CategoryDao local, String uid) throws InterruptedException {
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> {
            DBCategory category = local.getByUuid(uid);
            // Null when no row has this uid, which is how a removed category shows.
            return category == null ? null : category.getName();
        });
    }

    @Test
    public void categoryResyncTakesRenamesAndRemovals() throws Exception {
        User.setDemoUser(true);
        CategoryDao local = MidavoDatabase.Companion.getDatabase(Application.getInstance()).categoryDao();
        resyncCategories();
        List<Category> served = Application.getInstance().getRemoteDataSource().getCategories().getCategories();
        // The served list needs at least two categories: the first is renamed and the second
        // removed.
        Category renamed = served.get(0);
        Category removed = served.get(1);
        assertEquals(renamed.getTitle(), storedName(local, renamed.getUid()));

        // The back office renames one category and deletes another; the next sync brings both over.
        Application.getInstance().getRemoteDataSource().updateCategory(
                new Category("Renamed " + renamed.getTitle(), renamed.getUid(), renamed.getColor()));
        Application.getInstance().getRemoteDataSource().fetchChangedCategories(removed.getUid());
        resyncCategories();

        assertEquals("Renamed " + renamed.getTitle(), storedName(local, renamed.getUid()));
        assertNull(storedName(local, removed.getUid()));
    }

    @Test
    public void inventoryResyncTakesTheServersChanges() throws Exception {
        User.setDemoUser(true);
        InventoryDao local = MidavoDatabase.Companion.getDatabase(Application.getInstance()).inventoryDao();
        resyncCategories(); // as a sync does: the items point at their categories
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> SyncUtil.INSTANCE.resyncInventory(c));
        // The first item the server returns, stored by the resync above, is renamed and sent back.
        InventoryItem served = Application.getInstance().getRemoteDataSource().fetchInventory().getItems().get(0);
        served.setTitle("Renamed " + served.getTitle());
        Application.getInstance().getRemoteDataSource().updateInventory(Collections.singletonList(served));
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> SyncUtil.INSTANCE.resyncInventory(c));

        // findByUuid is a suspend function, so it too is called through runBlocking.
        DBInventoryItem stored = BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> local.findByUuid(served.getUid(), c));
        // The stored name follows the server's renamed title.
        assertEquals(served.getTitle(), stored.getName());
    }

    /** A sync asked for while a settings change still waits to be pushed runs once the push is done. */
    @Test
    public void syncAskedForDuringAPendingSettingsPushStillRuns() throws Exception {
        User.setDemoUser(true);
        InventoryDao local = MidavoDatabase.Companion.getDatabase(Application.getInstance()).inventoryDao();
        resyncCategories();
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> SyncUtil.INSTANCE.resyncInventory(c));
        InventoryItem served = Application.getInstance().getRemoteDataSource().fetchInventory().getItems().get(0);
        served.setTitle("Renamed " + served.getTitle());
        Thread.sleep(10); // the back office's change is dated after the last sync
        Application.getInstance().getRemoteDataSource().updateInventory(Collections.singletonList(served));

        SyncUtil.INSTANCE.requestSync(); // a setting changed: its push waits a few seconds
        SyncUtil.INSTANCE.startSync(false); // as the sale screen does when it starts
        String name = null;
        // Polls at most 100 times, 100 ms apart, about ten seconds in all, and stops as soon as
        // the stored name matches the served title.
        for (int i = 0; i < 100 && !served.getTitle().equals(name); i++) {
            Thread.sleep(100);
            DBInventoryItem stored = BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> local.findByUuid(served.getUid(), c));
            name = stored.getName();
        }
        // If the sync never ran, name holds the last stored name read and the assertion fails.
        assertEquals(served.getTitle(), name);
    }
}
