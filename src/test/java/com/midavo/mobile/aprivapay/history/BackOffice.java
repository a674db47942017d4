/*
 * Two kinds of helpers. Some submit sales, refunds and reversals straight through the
 * application's remote data source, with no screens. Others find and tap views in the top
 * activity's window: the drawer, toolbar menus, digit keys, the history list. View searches are
 * depth-first from the decor view; firstIn skips any subtree that is not VISIBLE, while walk and
 * findIn look at every view. Failed searches throw an AssertionError that lists the shown texts.
 */
package com.midavo.mobile.aprivapay.history;

import android.app.Activity;
import android.view.MenuItem;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.joda.money.Money;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData;
import com.midavo.mobile.aprivapay.common.data.models.internal.RevTransactionData;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequest;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests;
import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.Payment;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

/** Back-office test steps: the app from its launcher into demo mode, then an entry of the navigation drawer. */
public final class BackOffice {

    private BackOffice() {
    }

    /** The app logged in against the gateway stand-in, on the sale screen. */
    public static AppDriver loggedIn() throws Exception {
        return AppDriver.loggedIn();
    }

    /** A cash sale of one item, submitted through the app's own data source as the sale flow does. */
    public static TransactionResponse cashSale(String title, String amount, int quantity) throws Exception {
        // The CashPayment is built with no amount. The sale gets one item and no subtotal or tax
        // set here.
        return Application.getInstance().getRemoteDataSource().submitSale(sale(title, amount, quantity, new CashPayment()));
    }

    /** A keyed card sale of one item, submitted through the app's own data source as the sale flow does. */
    public static Sale cardSale(String title, String amount) throws Exception {
        Sale sale = sale(title, amount, 1, new ManualCardPayment("4111111111111111", "1239", false, "123"));
        TransactionResponse response = Application.getInstance().getRemoteDataSource().submitSale(sale);
        // The sale keeps the database id the response returned, because refund builds its Refund
        // from the sale and reverse names the original by that id.
        sale.setTransactionDbId(response.getTransactionResultData().getTransactionDbId());
        sale.setRefundableSubTotalAmount(sale.getSubtotal()); // as the sales history reports it
        sale.setRefundableTaxAmount(sale.getTax());
        return sale;
    }

    /** The whole of a sale refunded to its card, through the app's own data source. */
    public static TransactionResponse refund(Sale sale) throws Exception {
        Refund refund = new Refund(sale);
        // The sale's items, subtotal and tax are copied whole, so this is always a full refund.
        refund.setPaymentItems(sale.getPaymentItems());
        refund.setSubtotal(sale.getSubtotal());
        refund.setTax(sale.getTax());
        refund.setPayment(new ManualCardPayment("4111111111111111", "1239", false, "123"));
        return Application.getInstance().getRemoteDataSource().submitRefund(refund);
    }

    /** The sale reversed (voided), through the app's own data source as the sale flow's Reverse does. */
    public static void reverse(Sale sale) throws Exception {
        // One reversal request, carrying the sale's guid and the current time. It names the
        // original only by its transaction database id, so the sale must come from cardSale or
        // otherwise have that id set.
        Application.getInstance().getRemoteDataSource().submitReversals(new ReversalRequests(List.of(new ReversalRequest(
                new RevTransactionData(sale.getGuid(), new java.util.Date()), null, new OriginalTransactionData(null, sale.getTransactionDbId())))));
    }

    private static Sale sale(String title, String amount, int quantity, Payment payment) {
        PaymentItem item = new PaymentItem();
        item.setTitle(title);
        // The amount is in the user's currency, and the string is parsed exactly, so "2.50" keeps
        // two decimals.
        item.setAmount(Money.of(User.getCurrencyUnit(), new BigDecimal(amount)));
        item.setQuantity(quantity);
        Sale sale = new Sale();
        sale.setPaymentItems(new ArrayList<>(List.of(item)));
        sale.setPayment(payment);
        return sale;
    }

    /** Presses these digit keys on the shown field with this id, as a user types them. */
    public static AppDriver keys(AppDriver app, int id, String digits) throws Exception {
        View field = app.view(id);
        // The field takes focus first so that the key events reach its input handling.
        field.requestFocus();
        for (char digit : digits.toCharArray()) {
            // For example, '7' gives KEYCODE_0 plus 7, which is KEYCODE_7, since the digit key
            // codes are consecutive; only the characters '0' to '9' map to digit keys.
            int code = KeyEvent.KEYCODE_0 + digit - '0';
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        return app.steps(2);
    }

    /** Drawer > Sales History, then the receipt of the (newest) transaction listed with this amount. */
    public static AppDriver receipt(AppDriver app, String amount) throws Exception {
        drawer(app, "Sales History");
        app.waitFor(HistoryActivity.class, 200);
        // Taps the first view found with the amount's text.
        return app.waitFor(amount, 200).click(amount).steps(10);
    }

    /** Waits until the history list holds this many rows (day headers included), then scrolls it to the newest. */
    public static AppDriver listed(AppDriver app, int rows) throws Exception {
        RecyclerView list = (RecyclerView) app.view(R.id.history_list);
        // The count includes day headers. The list is polled for up to 200 steps, and if the count
        // never arrives it goes on without failing.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < rows; i++) {
            app.steps(1);
        }
        // Position 0 holds the newest row, which is scrolled into view.
        list.scrollToPosition(0);
        return app.steps(4);
    }

    /** A receipt's menu action that asks for the user's password first, then the password. */
    public static AppDriver withPassword(AppDriver app, int itemId) throws Exception {
        menu(app, itemId);
        return app.type(R.id.password, AppDriver.PASSWORD).click("NEXT");
    }

    /** Opens the navigation drawer by its button and taps the entry with this text (expanding its header first if named). */
    public static AppDriver drawer(AppDriver app, String... path) throws Exception {
        // The DrawerLayout is found without regard to visibility, since a closed drawer may be
        // hidden. The open button must be visible and carry the Open_Navigation content
        // description.
        Activity sale = app.top();
        DrawerLayout drawer = findIn(sale.getWindow().getDecorView(), DrawerLayout.class);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            String open = sale.getString(R.string.Open_Navigation);
            View button = firstIn(sale.getWindow().getDecorView(), View.class,
                    v -> v.getContentDescription() != null && open.contentEquals(v.getContentDescription()));
            if (button == null) {
                throw new AssertionError("no " + open + " button; texts: " + app.texts());
            }
            app.click(button);
            // the drawer slides in as frames are drawn (its settling runs in computeScroll)
            for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
                app.steps(1);
            }
        }
        ExpandableListView drawerList = findIn(drawer, ExpandableListView.class);
        for (String entry : path) {
            View text = app.findText(entry);
            // rows below the drawer's height are laid out only once the list scrolls to them
            for (int p = 0; text == null && drawerList != null && p < drawerList.getCount(); p++) {
                drawerList.setSelection(p);
                app.steps(1);
                text = app.findText(entry);
            }
            if (text == null) {
                throw new AssertionError("no drawer entry " + entry + "; texts: " + app.texts());
            }
            // The entries in path are tapped in order, so a header named first unfolds before its
            // child entry is looked for.
            app.click(text).steps(6); // a header's entries unfold as frames are drawn
        }
        return app.steps(10);
    }

    /** From the inventory list: adds an item with this name, price and barcode and waits for it to be listed. */
    public static AppDriver addInventoryItem(AppDriver app, String name, String price, String upc) throws Exception {
        app.click(R.id.add_fab);
        app.type(R.id.itemNameInput, name);
        app.paste(R.id.priceInput, price.replace(".", "")); // the digits in one piece
        if (upc != null) {
            app.type(R.id.barcodeInput, upc);
        }
        app.click(R.id.save_button);
        return app.waitFor(name, 200);
    }

    /** Taps a menu item of the screen's toolbar: its action button where it shows one, else through the overflow menu. */
    public static AppDriver menu(AppDriver app, int itemId) throws Exception {
        View decor = app.top().getWindow().getDecorView();
        // A toolbar whose item is visible is preferred. Failing that, any toolbar holding the item
        // is taken, so the check below can report it as not offered.
        Toolbar toolbar = firstIn(decor, Toolbar.class, t -> t.getMenu().findItem(itemId) != null && t.getMenu().findItem(itemId).isVisible());
        if (toolbar == null) {
            toolbar = firstIn(decor, Toolbar.class, t -> t.getMenu().findItem(itemId) != null);
        }
        if (toolbar == null) {
            throw new AssertionError("no menu item " + app.top().getResources().getResourceName(itemId) + "; texts: " + app.texts());
        }
        MenuItem item = toolbar.getMenu().findItem(itemId);
        if (!item.isVisible()) {
            throw new AssertionError("menu item " + item.getTitle() + " not offered");
        }
        // A menu item shown as an action button is a view with the item's id.
        View action = firstIn(toolbar, View.class, v -> v.getId() == itemId);
        if (action != null) {
            return app.click(action).steps(2);
        }
        // AppCompat's overflow button is found by its content description.
        String more = app.top().getString(androidx.appcompat.R.string.abc_action_menu_overflow_description);
        View overflow = firstIn(toolbar, View.class, v -> v.getContentDescription() != null && more.contentEquals(v.getContentDescription()));
        if (overflow == null) {
            throw new AssertionError("menu item " + item.getTitle() + " neither shown nor in an overflow menu");
        }
        // Waits up to 20 steps for the popup to show the item's title, then taps it.
        app.click(overflow).waitFor(item.getTitle().toString(), 20);
        return app.click(item.getTitle().toString()).steps(2);
    }

    /** The first shown view of this type in the top activity's window. */
    public static <T extends View> T first(AppDriver app, Class<T> type) {
        T found = firstIn(app.top().getWindow().getDecorView(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown; texts: " + app.texts());
        }
        return found;
    }

    /** The first view of this type in the activity's window (shown or not). */
    public static <T extends View> T first(Activity activity, Class<T> type) {
        // Unlike the AppDriver overload, this search does not skip hidden views and returns null
        // rather than failing.
        return findIn(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T firstIn(View view, Class<T> type) {
        return firstIn(view, type, v -> true);
    }

    private static <T extends View> T firstIn(View view, Class<T> type, Predicate<T> test) {
        // A view that is invisible or gone ends the search of its whole subtree, children
        // included.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstIn(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view under this view that reads the text, or null. */
    public static TextView textIn(View view, String text) {
        // contentEquals compares the full character sequence, so styled text matches too, but only
        // as a whole, not as a substring.
        return (TextView) walk(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static <T extends View> T findIn(View view, Class<T> type) {
        // The cast cannot fail, because walk returns only a view that passed isInstance, or null.
        return type.cast(walk(view, type::isInstance));
    }

    /** The first view under this view (itself included) that passes the test, or null. */
    private static View walk(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = walk(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view's left edge on the screen. */
    public static int x(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills the array with x, then y.
        view.getLocationOnScreen(at);
        return at[0];
    }
}
