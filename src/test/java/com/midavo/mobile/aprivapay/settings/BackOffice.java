/*
 * Helpers that let JVM tests drive back-office screens. step() advances the main looper and
 * redraws at a fixed 50 ms pace, while login and the drawer go through AppDriver. Compose screens
 * are read and clicked through their semantics trees: nodes() gathers every visible node from the
 * shown windows and text() flattens one node's text. find, waitForCompose, clickTag and
 * clickCompose build on those two, and every click is followed by six steps. Plain views are read
 * separately by viewTexts.
 */
package com.midavo.mobile.aprivapay.settings;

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

import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.List;

/** Back-office steps over AppDriver: log in, open a drawer entry, and read/click Compose screens. */
public final class BackOffice {

    private BackOffice() {
    }

    /** The activity started straight (while the login path is unavailable), stepped until it shows. */
    public static <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        // setup() takes the activity through create, start and resume; the 20 steps that follow,
        // about a second, let posted work run before the activity is returned.
        T activity = org.robolectric.Robolectric.buildActivity(type).setup().get();
        step(20);
        return activity;
    }

    /** Runs the main looper for n steps of 50 ms. */
    public static void step(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // The real sleep and the looper's idleFor both take 50 ms, so wall-clock time and
            // looper time move forward together on each step; n of 0 does nothing.
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            AppDriver.draw();
        }
    }

    /** Logs in (AppDriver.loggedIn), opens the navigation drawer and taps the entry with this text. */
    public static AppDriver fromDrawer(String entry) throws Exception {
        AppDriver app = AppDriver.loggedIn();
        drawer(app, entry);
        return app;
    }

    /** Opens the navigation drawer and taps the entry with this text. */
    public static void drawer(AppDriver app, String entry) throws Exception {
        // Delegates to the history package's BackOffice, so both packages use one drawer routine.
        com.midavo.mobile.aprivapay.history.BackOffice.drawer(app, entry);
    }

    /** Every Compose semantics node shown in the windows with a non-empty bounds in its window, as a person sees it. */
    static List<SemanticsNode> nodes() {
        List<SemanticsNode> nodes = new ArrayList<>();
        // Only shown window roots are walked, so a hidden window adds no nodes.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                collect(root, nodes);
            }
        }
        return nodes;
    }

    private static void collect(View view, List<SemanticsNode> nodes) {
        if (view instanceof RootForTest) {
            // The first false asks for unmerged nodes, so a label's text can sit on a node of its
            // own; this is why clickCompose climbs to a parent to find the click action.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), false, false)) {
                // A node with zero width or zero height takes no room on screen; both sides must
                // be positive for it to be kept.
                if (node.getBoundsInWindow().getWidth() > 0 && node.getBoundsInWindow().getHeight() > 0) {
                    nodes.add(node);
                }
            }
        }
        // Children are walked even below a Compose root, so a Compose view nested anywhere in a
        // view hierarchy is found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }

    /**
     * Joins the node's text list and its editable text with no separator: text "Rate" and editable
     * text "0.0000%" would give "Rate0.0000%". A node with neither gives the empty string.
     */
    static String text(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        StringBuilder out = new StringBuilder();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) {
                out.append(s.getText());
            }
        }
        if (config.contains(SemanticsProperties.INSTANCE.getEditableText())) {
            out.append(config.get(SemanticsProperties.INSTANCE.getEditableText()).getText());
        }
        return out.toString();
    }

    /** The texts of shown TextViews. */
    public static List<String> viewTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                viewTexts(root, texts);
            }
        }
        return texts;
    }

    private static void viewTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; because EditText is a TextView, the value typed in a field
        // is read too.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                viewTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts Compose shows. */
    public static List<String> composeTexts() {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes()) {
            String t = text(node);
            // Nodes whose text is empty are dropped, so the list holds only strings that can be
            // compared with what the screen shows.
            if (!t.isEmpty()) {
                texts.add(t);
            }
        }
        return texts;
    }

    static SemanticsNode find(String text) {
        for (SemanticsNode node : nodes()) {
            // Matches the whole trimmed text, ignoring case, so part of a longer text never
            // matches. The first match in window order and tree order wins.
            if (text(node).trim().equalsIgnoreCase(text)) {
                return node;
            }
        }
        return null;
    }

    /** Steps until Compose shows the text. */
    public static void waitForCompose(String text, int maxSteps) throws Exception {
        // Checks before each step, so text that is already shown returns with no step; after
        // maxSteps misses it fails, listing every Compose text.
        for (int i = 0; i < maxSteps; i++) {
            if (find(text) != null) {
                return;
            }
            step(1);
        }
        throw new AssertionError("\"" + text + "\" not shown; compose texts: " + composeTexts());
    }

    /** Clicks the Compose node with this test tag (a switch), then steps. */
    @SuppressWarnings("unchecked")
    public static void clickTag(String tag) throws Exception {
        // Only the first node with an equal test tag is clicked, and that node must carry an
        // OnClick action for the cast and the get to succeed.
        for (SemanticsNode node : nodes()) {
            SemanticsConfiguration config = node.getConfig();
            if (config.contains(SemanticsProperties.INSTANCE.getTestTag())
                    && tag.equals(config.get(SemanticsProperties.INSTANCE.getTestTag()))) {
                ((AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>>)
                        config.get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
                step(6);
                return;
            }
        }
        throw new AssertionError("no node tagged " + tag + "; compose texts: " + composeTexts());
    }

    /** Clicks the Compose node with this text (or its nearest clickable parent), then steps. */
    @SuppressWarnings("unchecked")
    public static void clickCompose(String text) throws Exception {
        // Waits up to 100 steps, so a screen that is still loading gets time to show the text
        // before find runs.
        waitForCompose(text, 100);
        SemanticsNode node = find(text);
        // The text often sits on a child of the clickable element, so parents are climbed until
        // one has OnClick; passing the root with none found fails the call.
        while (node != null && !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
        }
        if (node == null) {
            throw new AssertionError("nothing clickable at \"" + text + "\"");
        }
        AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>> click =
                node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        // Runs the click handler directly through the semantics action, with no touch event; the
        // boolean the handler returns is ignored.
        click.getAction().invoke();
        step(6);
    }
}
