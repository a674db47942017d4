package com.midavo.mobile.aprivapay.history;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.money.Money;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.login.LoginActivity;
import com.midavo.mobile.aprivapay.widgets.CurrencyEditText;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

/** Back-office test steps: the app from its launcher into demo mode, then an entry of the navigation drawer. */
public final class BackOffice {

    private BackOffice() {
    }

    /** The app logged in against the gateway stand-in, on the sale screen. */
    public static AppDriver loggedIn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.waitFor(LoginActivity.class, 300);
        app.type(R.id.usernameInput, AppDriver.USER);
        app.type(R.id.passwordInput, AppDriver.PASSWORD);
        app.click(R.id.btn_login);
        app.waitFor(SaleActivity.class, 400);
        return app;
    }

    /** A cash sale of one item, submitted through the app's own data source as the sale flow does. */
    public static TransactionResponse cashSale(String title, String amount, int quantity) throws Exception {
        PaymentItem item = new PaymentItem();
        item.setTitle(title);
        item.setAmount(Money.of(User.getCurrencyUnit(), new BigDecimal(amount)));
        item.setQuantity(quantity);
        Sale sale = new Sale();
        sale.setPaymentItems(new ArrayList<>(List.of(item)));
        sale.setPayment(new CashPayment());
        return Application.getInstance().getRemoteDataSource().submitSale(sale);
    }

    /** Opens the navigation drawer and taps the entry with this text (expanding its header first if named). */
    public static AppDriver drawer(AppDriver app, String... path) throws Exception {
        Activity sale = app.top();
        DrawerLayout drawer = findIn(sale.getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(GravityCompat.START, false);
        app.steps(2);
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
            View row = text;
            while (!(row.getParent() instanceof ExpandableListView)) {
                row = (View) row.getParent();
            }
            ExpandableListView list = (ExpandableListView) row.getParent();
            if (row.hasOnClickListeners()) {
                row.performClick();
            } else {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
            app.steps(4);
        }
        return app.steps(10);
    }

    /** From the inventory list: adds an item with this name, price and barcode and waits for it to be listed. */
    public static AppDriver addInventoryItem(AppDriver app, String name, String price, String upc) throws Exception {
        app.click(R.id.add_fab);
        app.type(R.id.itemNameInput, name);
        ((CurrencyEditText) app.view(R.id.priceInput)).setValue(Money.of(User.getCurrencyUnit(), new BigDecimal(price)));
        if (upc != null) {
            app.type(R.id.barcodeInput, upc);
        }
        app.click(R.id.save_button);
        return app.waitFor(name, 200);
    }

    /** Taps a menu item of the screen: on the detail toolbar when it holds the item, else the activity's menu. */
    public static AppDriver menu(AppDriver app, int itemId) throws Exception {
        View toolbar = app.top().findViewById(R.id.extended_toolbar);
        if (toolbar instanceof Toolbar && ((Toolbar) toolbar).getMenu().findItem(itemId) != null) {
            ((Toolbar) toolbar).getMenu().performIdentifierAction(itemId, 0);
        } else {
            org.robolectric.Shadows.shadowOf(app.top()).clickMenuItem(itemId);
        }
        return app.steps(6);
    }

    /** The first shown view of this type in the top activity's window. */
    public static <T extends View> T first(AppDriver app, Class<T> type) {
        T found = firstIn(app.top().getWindow().getDecorView(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown; texts: " + app.texts());
        }
        return found;
    }

    private static <T extends View> T firstIn(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
