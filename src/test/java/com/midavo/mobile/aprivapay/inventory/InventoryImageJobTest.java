/*
 * Drives the app end to end under Robolectric to check that a gallery picture attached to an
 * inventory item goes through the crop screen, reaches the gateway and comes back to a device that
 * lacks it. The test writes a 40×20 red PNG into the cache and registers the nested Gallery
 * activity for the image ACTION_GET_CONTENT intent, so the picker resolves to Gallery. It taps the
 * crop screen's Compose buttons through tap. It then polls the gateway on a worker thread until a
 * file appears and checks the rotated size. Last, it empties the local image directory and waits
 * for the item's list row to drop its default icon.
 */
package com.midavo.mobile.aprivapay.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InventoryImageJobTest {

    /**
     * A picture chosen from the gallery for an item is turned a quarter right in the crop screen,
     * accepted and saved: the gateway then holds it for the item, upright (20 wide, 40 high).
     */
    @Test
    public void pickedPictureIsCroppedAndUploaded() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Inventory");
        InventoryActivity inventory = app.waitFor(InventoryActivity.class, 200);
        // The suffix runs from 0 to 9999 and makes a clash with items left by earlier runs
        // unlikely, since later steps find the item by this name alone.
        String name = "Framed " + System.nanoTime() % 10000;
        BackOffice.addInventoryItem(app.steps(20), name, "3.00", null).click(name);
        app.steps(10);

        File picture = new File(inventory.getCacheDir(), "gallery.png");
        // The picture is wider than it is high (40×20). A quarter turn right swaps the sides,
        // which is why the stored image is expected to be 20 wide and 40 high.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No gallery app is installed: a stand-in gallery (another app) opens for the picker's intent and returns the picture.
        ComponentName gallery = new ComponentName(inventory, Gallery.class);
        // Gallery is added as an activity and then given the image filter below, so the package
        // manager can resolve the picker's GET_CONTENT intent for image types to it.
        shadowOf(inventory.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addCategory(Intent.CATEGORY_OPENABLE);
        images.addDataType("image/*");
        shadowOf(inventory.getPackageManager()).addIntentFilterForActivity(gallery, images);
        app.click(R.id.add_image_fab);
        app.waitFor(InventoryActivity.class, 50);
        app.steps(10);
        tap(app, "Rotate right");
        tap(app, "Crop Image");
        app.click(R.id.save_button);

        MidavoDatabase db = MidavoDatabase.Companion.getDatabase(Application.getInstance());
        File dir = new File(inventory.getCacheDir(), "fetched");
        dir.mkdirs();
        // For each local item with this name, passes the item's uid and dir to
        // uploadInventoryImage. It then returns the first file found in dir, or null while dir is
        // still empty.
        Callable<File> fetched = () -> {
            for (DBInventoryItem each : db.inventoryDao().getItemsForAccount(User.getAccountId())) {
                if (each.getName().equals(name)) {
                    Application.getInstance().getRemoteDataSource().uploadInventoryImage(UUID.fromString(each.getUid()), dir);
                }
            }
            File[] files = dir.listFiles();
            return files != null && files.length > 0 ? files[0] : null;
        };
        File image = null;
        // Polls at most 100 times, with two app steps after each poll so the app's pending work
        // can go on. Each poll uses a new single-thread executor, and get() blocks until the
        // callable has finished.
        for (int i = 0; i < 100 && image == null; i++) {
            image = Executors.newSingleThreadExecutor().submit(fetched).get();
            app.steps(2);
        }
        assertTrue("the gateway holds no image for " + name, image != null);
        byte[] bytes = Files.readAllBytes(image.toPath());
        Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(20, stored.getWidth());
        assertEquals(40, stored.getHeight());

        // a device without the picture file fetches it from the gateway on its next sync and shows it in the item's row
        for (File each : inventory.getDir("inventory", 0).listFiles()) {
            each.delete();
        }
        BackOffice.drawer(app.back().steps(40), "Inventory"); // the sale screen syncs as it starts
        app.waitFor(InventoryActivity.class, 200);
        android.widget.ImageView icon = null;
        // Steps up to 200 times and stops once a row for the name exists whose icon drawable is no
        // longer DefaultInventoryIcon. icon stays null while no such row is found.
        for (int i = 0; i < 200 && (icon == null || icon.getDrawable() instanceof DefaultInventoryIcon); i++) {
            app.steps(1);
            View row = app.findText(name);
            // Walks up from the matched text view to the enclosing InventoryItemView, whose
            // R.id.icon view holds the item's picture.
            while (row != null && !(row instanceof InventoryItemView)) {
                row = (View) row.getParent();
            }
            icon = row == null ? null : row.findViewById(R.id.icon);
        }
        assertTrue("the list shows no picture for " + name, icon != null && !(icon.getDrawable() instanceof DefaultInventoryIcon));
    }

    /** The gallery app: it opens for the picker's intent and returns the picture in it. */
    public static final class Gallery extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Returns the file the test wrote under the same cache name, as a file Uri with
            // RESULT_OK. It finishes at once, so the result goes back to the caller that started
            // the picker.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(getCacheDir(), "gallery.png"))));
            finish();
        }
    }

    /** Clicks the crop screen's Compose button with this content description, shown on screen. */
    @SuppressWarnings("unchecked")
    private static void tap(AppDriver app, String description) throws Exception {
        // Retries for up to 100 steps because the button may not be composed or laid out yet. A
        // node must carry the description, an onClick action and non-zero bounds in the window, so
        // nodes that are not drawn are passed over.
        for (int i = 0; i < 100; i++) {
            RootForTest root = (RootForTest) ((ViewGroup) app.view(R.id.composeView)).getChildAt(0);
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, false)) {
                if (node.getConfig().contains(SemanticsProperties.INSTANCE.getContentDescription())
                        && node.getConfig().get(SemanticsProperties.INSTANCE.getContentDescription()).contains(description)
                        && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                        && node.getBoundsInWindow().getWidth() > 0 && node.getBoundsInWindow().getHeight() > 0) {
                    ((AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>>)
                            node.getConfig().get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
                    // The ten steps after invoking the click let the crop screen react before the
                    // caller's next tap.
                    app.steps(10);
                    return;
                }
            }
            app.steps(1);
        }
        // Reached only when no matching node appeared within the 100 steps.
        throw new AssertionError("no crop button " + description);
    }
}
