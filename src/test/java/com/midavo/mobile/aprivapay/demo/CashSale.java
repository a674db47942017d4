package com.midavo.mobile.aprivapay.demo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** Test steps shared by the demo and gateway jobs: paying the cart in cash from the sale screen. */
public final class CashSale {

    private CashSale() {
    }

    /** From the cart: the total bar, CASH on the payment selection, the tendered amount, Finish; waits for success. */
    public static void pay(AppDriver app, String tendered) throws Exception {
        app.click(R.id.totalText).steps(10);
        assertEquals(State.PAYMENT_SELECTION, SaleFlowController.Companion.getInstance().getCurrentState());
        clickCompose("More Payment Methods");
        app.steps(10);
        clickCompose("CASH");
        app.steps(10);
        app.type(R.id.tenderedAmount, tendered);
        app.click(R.id.continue_button);
        for (int i = 0; i < 200 && SaleFlowController.Companion.getInstance().getCurrentState() != State.SALE_SUCCESS; i++) {
            app.steps(1);
        }
        assertEquals(app.texts().toString(), State.SALE_SUCCESS, SaleFlowController.Companion.getInstance().getCurrentState());
    }

    /** From the finished sale: back to the sale screen, Sales History from the drawer, which lists the sale's amount. */
    public static void findInHistory(AppDriver app, String amount) throws Exception {
        org.robolectric.Shadows.shadowOf(app.top()).clickMenuItem(android.R.id.home);
        app.steps(20);
        com.midavo.mobile.aprivapay.history.BackOffice.drawer(app, "Sales History");
        app.waitFor(com.midavo.mobile.aprivapay.history.HistoryActivity.class, 200);
        app.waitFor(amount, 200);
        org.junit.Assert.assertTrue(app.shows(amount));
    }

    /** Steps until the sale screen's keypad is shown (the home fragments come after the activity). */
    public static AppDriver keypad(AppDriver app) throws Exception {
        for (int i = 0; i < 400 && app.top().findViewById(R.id.keypad_1) == null; i++) {
            app.steps(1);
        }
        if (app.top().findViewById(R.id.keypad_1) == null) {
            throw new AssertionError("no keypad on " + app.top() + " in state " + SaleFlowController.Companion.getInstance().getCurrentState() + "; texts: " + app.texts());
        }
        return app.steps(2);
    }

    /** Clicks the Compose node whose text contains the piece. */
    @SuppressWarnings("unchecked")
    static void clickCompose(String piece) {
        List<String> seen = new ArrayList<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<SemanticsNode> nodes = new ArrayList<>();
            collect(roots.get(i), nodes);
            for (SemanticsNode node : nodes) {
                SemanticsConfiguration config = node.getConfig();
                if (!config.contains(SemanticsProperties.INSTANCE.getText())) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (AnnotatedString s : (List<AnnotatedString>) config.get(SemanticsProperties.INSTANCE.getText())) {
                    text.append(s.getText()).append(' ');
                }
                seen.add(text.toString());
                if (text.toString().toUpperCase().contains(piece.toUpperCase()) && config.contains(SemanticsActions.INSTANCE.getOnClick())) {
                    ((AccessibilityAction<Function0<Boolean>>) config.get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
                    return;
                }
            }
        }
        throw new AssertionError("no clickable \"" + piece + "\" in " + seen);
    }

    private static void collect(View view, List<SemanticsNode> nodes) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RootForTest) {
            nodes.addAll(SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), true, true));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }
}
