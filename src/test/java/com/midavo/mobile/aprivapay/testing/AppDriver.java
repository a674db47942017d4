/*
 * Drives the app by keeping its own back stack of ActivityControllers. steps() runs the main
 * looper in 50 ms steps, draws the windows, starts over the top one each activity the app asked
 * for, and then lets closeFinished() tear down finished ones, restarting the one below and handing
 * over pending results. Lookups search the top activity's windows from the top down, through both
 * View trees and Compose semantics nodes. Actions refuse a target that is disabled or off screen,
 * then step so the app can react. Every failure goes through fail(), and the gateway's TLS
 * properties and the frame bitmap are shared by the whole JVM.
 */
package com.midavo.mobile.aprivapay.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.data.GlobalSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Drives the app in a Robolectric test as a user would: the manifest's Application, the launcher by its
 * intent, the activities it starts (each set up over the one below, which stops), the windows on screen.
 * The gateway stand-in runs beside it on the ports the app's development environment names, the Login
 * screen's host setting pointing at this machine.
 */
public final class AppDriver {

    /**
     * The host, accounts, code and minimum version below are what startGateway hands the gateway,
     * so tests sign in with exactly these values.
     */
    public static final String HOST = "localhost";
    public static final String USER = "merchant@example.com";
    public static final String PASSWORD = "Secret#2024";
    /** The activation code of USER's merchant (its sign-up code). */
    public static final String ACTIVATION_CODE = "4711001";
    /** A user with two-factor on and a verified email (each test device must verify once). */
    public static final String TWO_FACTOR_USER = "verify@example.com";
    /** A user with two-factor on and no contact yet (goes to contact enrollment). */
    public static final String ENROLL_USER = "enroll@example.com";
    /** The gateway's oldest supported app version (an older one gets the force-upgrade message). */
    public static final String MIN_APP_VERSION = "5.0";
    /**
     * Each step sleeps this long in real time and idles the main looper by the same simulated
     * time.
     */
    private static final long STEP_MS = 50;

    /**
     * Controllers from bottom to top; the last one is the activity that top(), windows() and
     * lifecycle changes work on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers already paused and stopped because something was started over them;
     * closeFinished uses membership to tell a running top from a covered one.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** For each activity started for a result, the delivery of its result to the activity that asked for it. */
    private final Map<ActivityController<? extends Activity>, Runnable> results = new HashMap<>();
    /**
     * Reused across draw() calls and replaced only when a window outgrows it; nothing reads its
     * pixels.
     */
    private static Bitmap frame;

    /** Starts the gateway once for the JVM, with these options beside its accounts (a later Robolectric sandbox
     *  finds its ports taken and uses it). */
    public static void startGateway(String... extraOptions) throws Exception {
        // A free port 9455 means no gateway runs in this JVM yet, so one is started with the fixed
        // ports, the three accounts, the minimum version and the caller's options.
        if (portFree(9455)) {
            List<String> args = new ArrayList<>(List.of("--host", HOST, "--api-port", "9455", "--oauth-port", "9464",
                    "--account", USER + ":" + PASSWORD + ":activation=" + ACTIVATION_CODE,
                    "--account", TWO_FACTOR_USER + ":" + PASSWORD + ":twofactor=true,email=" + TWO_FACTOR_USER,
                    "--account", ENROLL_USER + ":" + PASSWORD + ":twofactor=true",
                    "--min-app-version", MIN_APP_VERSION));
            args.addAll(List.of(extraOptions));
            gateway.Gateway g = gateway.Gateway.start(args.toArray(new String[0]));
            // Sets the JVM's default TLS trust store to the gateway's, so the app's HTTPS calls to
            // it are trusted.
            System.setProperty("javax.net.ssl.trustStore", g.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", g.trustStorePassword());
        } else if (System.getProperty("javax.net.ssl.trustStore") == null) {
            // The port is taken, so an earlier sandbox started the gateway; if the trust store is
            // not set yet, it points at the file under target/gateway.
            System.setProperty("javax.net.ssl.trustStore", new File("target/gateway/gateway-trust.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    private static boolean portFree(int port) {
        // Binding and closing the socket tests the port without keeping it; any failure, such as
        // the port being in use, counts as taken.
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app from its launcher, against the gateway stand-in. */
    public static AppDriver launch() throws Exception {
        startGateway();
        return launch(HOST);
    }

    /** The app from its launcher, the Login screen's host setting pointing at the given gateway host. */
    public static AppDriver launch(String host) throws Exception {
        // The host is saved before the Application is reinitialized.
        GlobalSettings.getInstance().setDevAib(host);
        ((Application) RuntimeEnvironment.getApplication()).reinitialize();
        AppDriver driver = new AppDriver();
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the launcher intent to this app, and start() resolves it through the
        // package manager like any other intent.
        driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // 20 steps, about one second, let the first screen come up before the driver is returned.
        driver.steps(20);
        return driver;
    }

    /** Types the user and password into the Login screen's fields and clicks Sign In. */
    public AppDriver login(String user, String password) throws Exception {
        // Waits up to 200 steps (ten seconds) for the Login screen before typing.
        waitFor(com.midavo.mobile.aprivapay.login.LoginActivity.class, 200);
        type(com.midavo.mobile.aprivapayplus.R.id.usernameInput, user);
        type(com.midavo.mobile.aprivapayplus.R.id.passwordInput, password);
        return click(com.midavo.mobile.aprivapayplus.R.id.btn_login);
    }

    /** The app launched and logged in with USER / PASSWORD, on the screen that follows login (the sale screen). */
    public static AppDriver loggedIn() throws Exception {
        AppDriver driver = launch().login(USER, PASSWORD);
        // Up to 400 steps (twenty seconds) for the sign-in round trip and the move to the sale
        // screen.
        driver.waitFor(com.midavo.mobile.aprivapay.sale.SaleActivity.class, 400);
        return driver;
    }

    /** Runs the main looper (and lets background work go on) for n steps, following started activities. */
    public AppDriver steps(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // The real sleep lets background threads make progress while the looper runs for the
            // same simulated time.
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            // Drawn every step, because Compose places some content only while drawing.
            draw();
            Intent next;
            // Drains every start recorded so far, including starts made by activities launched
            // earlier in this loop.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // the same start as the caller's shadow records it, with its request code (-1: no result asked)
                Activity caller = top();
                // The caller is read before start(next) changes the top, and its own shadow holds
                // the request code for the same start.
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                start(next);
                // A negative request code means no result was asked for, so only real requests get
                // a delivery, keyed by the new top controller.
                if (asked != null && asked.requestCode >= 0) {
                    Activity started = top();
                    results.put(stack.get(stack.size() - 1), () -> {
                        // A caller that has finished meanwhile gets no result.
                        if (!caller.isFinishing()) {
                            shadowOf(caller).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                        }
                    });
                }
            }
            // Run once per step, after all pending starts, so an activity that started and
            // finished in the same step is still closed.
            closeFinished();
        }
        return this;
    }

    /** Draws the shown windows once, as a device draws each frame (Compose places popups and animated content as it draws). */
    public static void draw() {
        // Every window known to the window manager is drawn, not just the top activity's.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown() && window.getWidth() > 0 && window.getHeight() > 0) {
                // For example, a frame of 1080×1920 followed by a 1080×2400 window is replaced by
                // a 1080×2400 one; smaller windows reuse the larger frame.
                if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                window.draw(new Canvas(frame));
            }
        }
    }

    /** Steps until the screen shows the text; fails after maxSteps. */
    public AppDriver waitFor(String text, int maxSteps) throws Exception {
        for (int i = 0; i < maxSteps; i++) {
            // Matches a view's text or hint, or any Compose node's text, trimmed and ignoring
            // case, checked before each step so an already shown text returns at once.
            if (findText(text) != null
                    || composeNode(n -> composeTexts(n).stream().anyMatch(t -> t.trim().equalsIgnoreCase(text.trim()))) != null) {
                return this;
            }
            steps(1);
        }
        // The message names the top activity and lists every shown text.
        throw fail("\"" + text + "\" not shown on " + describe() + "; texts: " + texts());
    }

    /** Steps until the top activity is of the given type; fails after maxSteps. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> type, int maxSteps) throws Exception {
        for (int i = 0; i < maxSteps; i++) {
            // isInstance(null) is false, so an empty stack keeps stepping until the limit.
            if (type.isInstance(top())) {
                return (T) top();
            }
            steps(1);
        }
        throw fail(type.getSimpleName() + " not reached; on " + describe() + "; texts: " + texts());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Clicks the shown view with this text (or its nearest clickable parent), scrolled into view, then steps. */
    public AppDriver click(String text) throws Exception {
        // Views are tried first, and only one whose tap would reach a handler counts; otherwise
        // Compose nodes are searched.
        View view = reachable(textTest(text).and(AppDriver::tappable));
        if (view == null) {
            // a Compose element by its text, or an icon by its description
            SemanticsNode node = composeNode(n -> (composeTexts(n).stream().anyMatch(t -> t.trim().equalsIgnoreCase(text.trim()))
                    || n.getConfig().contains(SemanticsProperties.INSTANCE.getContentDescription())
                    && n.getConfig().get(SemanticsProperties.INSTANCE.getContentDescription()).contains(text))
                    && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()));
            // A node counts when its text or content description matches and it carries an onClick
            // action.
            if (node == null) {
                throw fail("no \"" + text + "\" to click on " + describe() + "; texts: " + texts());
            }
            // Runs the onClick action directly, without a touch or hit test, and then steps four
            // times.
            node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return steps(4);
        }
        return click(view);
    }

    /** Whether a tap on the view reaches a handler, as click(View) looks for one (a screen's title with a button's words is no target). */
    private static boolean tappable(View view) {
        // Climbs from the view to the root, succeeding at a clickable view, a Checkable or a row
        // of an AdapterView, and failing once the parent is no longer a View.
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.isClickable() || v instanceof Checkable || v.getParent() instanceof AdapterView) {
                return true;
            }
            if (!(v.getParent() instanceof View)) {
                return false;
            }
        }
    }

    /** Clicks the shown view with this id, then steps. */
    public AppDriver click(int id) throws Exception {
        return click(view(id));
    }

    /** Clicks the view (or its nearest clickable parent, or the list row that holds it), as a person can: enabled and on screen. */
    public AppDriver click(View view) throws Exception {
        View target = view;
        // Climbs to the nearest clickable ancestor but stops at a list's row, so a label inside a
        // row clicks the row rather than the list.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        // Both the view and the target must be enabled and on screen, which also catches a label
        // hidden inside a visible row.
        usable(view);
        usable(target);
        boolean handled;
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            // a tap on a list's row picks it (a drawer's entry, a menu's item)
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            // INVALID_POSITION means the row is not one of the list's current children, and the
            // click counts as unhandled.
            int position = list.getPositionForView(target);
            handled = position != AdapterView.INVALID_POSITION
                    && list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            // a tap checks a radio button or check box though no click listener is set
            handled = target.performClick() || target instanceof Checkable;
        }
        // A click nothing handles fails instead of passing silently.
        if (!handled) {
            throw fail("click not handled: " + view);
        }
        return steps(4);
    }

    /** Clicks the shown icon button with this description (a toolbar's close X), once its icon is seen: drawn in
     *  its window, the button's area holds more than one colour (not white on white); then steps. */
    public AppDriver clickIcon(String description) throws Exception {
        // String.valueOf turns a missing description into "null", so only a real matching
        // description is found.
        View icon = reachable(v -> description.contentEquals(String.valueOf(v.getContentDescription())));
        if (icon == null) {
            throw fail("no icon \"" + description + "\" on " + describe() + "; texts: " + texts());
        }
        // One colour over the whole area means the icon blends into its background, for example
        // white on white.
        if (drawnColours(icon).size() < 2) {
            throw fail("icon \"" + description + "\" not seen (its area is one colour) on " + describe());
        }
        return click(icon);
    }

    /** The colours that the view's window, as drawn, shows where the view is. */
    public static Set<Integer> drawnColours(View view) {
        View root = view.getRootView();
        // A fresh bitmap the size of the root is drawn each call, so the colours reflect the
        // window as it is now.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        Set<Integer> colours = new HashSet<>();
        // Reads every pixel of the view's visible area in window coordinates, collecting distinct
        // ARGB values.
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                colours.add(shot.getPixel(x, y));
            }
        }
        return colours;
    }

    /** Clicks the shown part with this text or description that a view draws itself (a day of a calendar's month),
     *  through the view's accessibility node provider as an accessibility service taps it: enabled and visible; then steps. */
    public AppDriver clickDrawn(String text) throws Exception {
        for (View window : windows()) {
            List<View> hosts = new ArrayList<>();
            // Only on-screen views with an accessibility node provider are searched, since they
            // draw parts that have no child views.
            collect(window, v -> onScreen(v, new Rect()) && v.getAccessibilityNodeProvider() != null, hosts);
            for (View host : hosts) {
                AccessibilityNodeProvider provider = host.getAccessibilityNodeProvider();
                // The host node lists the virtual children, and each child id is unpacked with
                // getVirtualDescendantId before the provider is asked for that part.
                AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
                for (int i = 0; node != null && i < node.getChildCount(); i++) {
                    int id = AccessibilityNodeInfo.getVirtualDescendantId(node.getChildId(i));
                    AccessibilityNodeInfo part = provider.createAccessibilityNodeInfo(id);
                    // A part is clicked only if it is visible, enabled and matches by text or
                    // description, and only a click the provider reports as performed ends the
                    // search.
                    if (part != null && part.isVisibleToUser() && part.isEnabled()
                            && (text.equals(String.valueOf(part.getText())) || text.equals(String.valueOf(part.getContentDescription())))
                            && provider.performAction(id, AccessibilityNodeInfo.ACTION_CLICK, null)) {
                        return steps(4);
                    }
                }
            }
        }
        throw fail("no drawn \"" + text + "\" to click on " + describe() + "; texts: " + texts());
    }

    /** Types the text into the shown view with this id, as a person can: enabled and on screen. */
    public AppDriver type(int id, String text) throws Exception {
        TextView field = (TextView) view(id);
        usable(field);
        // Focus comes first so focus listeners run as they would for a user.
        field.requestFocus();
        // setText replaces the whole content at once, without key events or a cursor position.
        field.setText(text);
        return steps(2);
    }

    /** Pastes the text into the shown field with this id, at its cursor, through the field's own Paste. */
    public AppDriver paste(int id, String text) throws Exception {
        TextView field = (TextView) view(id);
        usable(field);
        field.requestFocus();
        ((android.content.ClipboardManager) field.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, text));
        // Going through the field's Paste menu item lets the field's own paste handling insert the
        // clipboard text at its cursor.
        field.onTextContextMenuItem(android.R.id.paste);
        return steps(2);
    }

    /** The view with this id, scrolled into view: an on-screen one first, in the top window first. */
    public View view(int id) {
        // An on-screen match is preferred; any match, even off screen, is the fallback, so
        // usable() can later report where it is.
        View view = reachable(v -> v.getId() == id);
        if (view == null) {
            view = find(v -> v.getId() == id, false);
        }
        if (view == null) {
            // Fails with the id's resource name and the top activity.
            throw fail("no view " + RuntimeEnvironment.getApplication().getResources().getResourceName(id)
                    + " on " + describe());
        }
        return view;
    }

    /** Fails unless a person could act on the view: enabled, and on screen with a visible area once scrolled to. */
    private void usable(View view) {
        // Scrolls first, so a view below the fold of a scrolling parent counts as usable.
        scrollTo(view);
        Rect visible = new Rect();
        if (!view.isEnabled() || !onScreen(view, visible)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Says whether the view is disabled or off screen, with its window position, size and
            // visible area.
            throw fail((view.isEnabled() ? "not on screen: " : "disabled: ") + name(view) + " at " + at[0] + "," + at[1]
                    + " size " + view.getWidth() + "x" + view.getHeight() + ", visible " + visible.toShortString()
                    + " on " + describe());
        }
    }

    private static void scrollTo(View view) {
        // A zero-size view has no area to bring on screen; after the request, the looper is idled
        // so the scroll is applied before anything is measured.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the view shows on screen with a non-zero visible area in its window. */
    private static boolean onScreen(View view, Rect visible) {
        // isShown needs the view and every ancestor visible, and a zero-width or zero-height
        // visible area counts as off screen.
        return view.isShown() && view.getGlobalVisibleRect(visible) && visible.width() > 0 && visible.height() > 0;
    }

    /** The first view, top window first, that passes the test and is on screen once scrolled to. */
    private View reachable(Predicate<View> test) {
        // All matches of a window are collected before any is tried, so a later match that scrolls
        // into view still wins over an earlier one that cannot.
        for (View window : windows()) {
            List<View> hits = new ArrayList<>();
            collect(window, test, hits);
            for (View hit : hits) {
                scrollTo(hit);
                if (onScreen(hit, new Rect())) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String name(View view) {
        try {
            // Views without an id are named by class; an id with no resource name falls back to
            // class plus the number.
            return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName() + "#" + view.getId();
        }
    }

    /** The shown TextView whose text (or hint) equals the given text, ignoring case and spaces at the ends. */
    public View findText(String text) {
        return find(textTest(text), true);
    }

    private static Predicate<View> textTest(String text) {
        String wanted = text.trim();
        // A view matches by its text or, only when its text is empty, by its hint.
        return v -> v instanceof TextView && (wanted.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())
                || ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null
                && wanted.equalsIgnoreCase(((TextView) v).getHint().toString().trim()));
    }

    /** Whether some shown text contains the given piece. */
    public boolean shows(String piece) {
        // Unlike findText, this is a case-sensitive substring test over views and Compose nodes.
        return find(v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(piece), true) != null
                || composeNode(n -> composeTexts(n).stream().anyMatch(t -> t.contains(piece))) != null;
    }

    /** Every shown text, top window first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            // collect only serves as a walk here; the predicate returns false, so nothing is
            // collected and on-screen texts are gathered in tree order.
            collect(window, v -> {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0 && onScreen(v, new Rect())) {
                    texts.add(((TextView) v).getText().toString());
                }
                return false;
            }, new ArrayList<>());
        }
        // Compose texts are appended after all view texts rather than window by window.
        for (SemanticsNode node : composeNodes()) {
            texts.addAll(composeTexts(node));
        }
        return texts;
    }

    /** Types into the shown Compose text field whose label or placeholder is the given text, then steps. */
    public AppDriver type(String label, String text) throws Exception {
        // The field must accept setText and show the label among its texts, trimmed and ignoring
        // case.
        SemanticsNode node = composeNode(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())
                && composeTexts(n).stream().anyMatch(t -> t.trim().equalsIgnoreCase(label.trim())));
        if (node == null) {
            throw fail("no field \"" + label + "\" on " + describe() + "; texts: " + texts());
        }
        // Replaces the whole field content through its semantics action, with no spans or
        // paragraph styles.
        node.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        return steps(2);
    }

    /** The Compose semantics nodes (merged, as a user sees them) of the shown windows with a non-empty bounds in
     *  the window, top first. */
    private List<SemanticsNode> composeNodes() {
        List<View> roots = new ArrayList<>();
        for (View window : windows()) {
            // Views that implement RootForTest host Compose content, and their semantics owner
            // gives the nodes.
            collect(window, v -> v instanceof RootForTest, roots);
        }
        List<SemanticsNode> nodes = new ArrayList<>();
        for (View root : roots) {
            // Roots that are not on screen are skipped.
            if (!onScreen(root, new Rect())) {
                continue;
            }
            // The semantics tree is read merged, the way a user sees it.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) root).getSemanticsOwner(), true, false)) {
                androidx.compose.ui.geometry.Rect bounds = node.getBoundsInWindow();
                // Nodes with zero-size bounds, which are not laid out visibly, are dropped.
                if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    private SemanticsNode composeNode(Predicate<SemanticsNode> test) {
        for (SemanticsNode node : composeNodes()) {
            if (test.test(node)) {
                return node;
            }
        }
        return null;
    }

    private static List<String> composeTexts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        SemanticsConfiguration config = node.getConfig();
        // Every string of the Text property is listed; editable text only when it is non-empty.
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString text : config.get(SemanticsProperties.INSTANCE.getText())) {
                texts.add(text.getText());
            }
        }
        if (config.contains(SemanticsProperties.INSTANCE.getEditableText())) {
            String value = config.get(SemanticsProperties.INSTANCE.getEditableText()).getText();
            if (!value.isEmpty()) {
                texts.add(value);
            }
        }
        return texts;
    }

    /** The first view, top window first, that passes the test (and, if asked, is on screen). */
    private View find(Predicate<View> test, boolean onScreen) {
        for (View window : windows()) {
            List<View> hits = new ArrayList<>();
            // With onScreen asked for, the test is narrowed to on-screen views, so the first hit
            // is the first shown match in tree order.
            collect(window, onScreen ? test.and(v -> onScreen(v, new Rect())) : test, hits);
            if (!hits.isEmpty()) {
                return hits.get(0);
            }
        }
        return null;
    }

    private static void collect(View view, Predicate<View> test, List<View> hits) {
        // A view that is not VISIBLE is skipped with its whole subtree, and a parent is added
        // before its children, so hits come in pre-order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            hits.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, hits);
            }
        }
    }

    /** The windows over the top activity's (dialogs, menus) from the top down, then its own. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (stack.isEmpty()) {
            return windows;
        }
        // The top activity's decor view marks where its windows begin among the window manager's
        // roots, which are kept in the order they were added.
        View decor = top().getWindow().getDecorView();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // A decor view that is not found gives index -1, which becomes 0, so every shown window is
        // included.
        int base = Math.max(0, roots.indexOf(decor));
        // From the newest window down to the activity's own decor, keeping only shown ones.
        for (int i = roots.size() - 1; i >= base; i--) {
            View root = roots.get(i);
            if (root.isShown()) {
                windows.add(root);
            }
        }
        // the activity's own dialogs shown as it started, before its window was added: a device puts them over it
        for (int i = base - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.isShown() && activityOf(root.getContext()) == top()) {
                windows.add(windows.size() - 1, root);
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity or
        // the innermost context is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** An AssertionError; with -Dscreens=DIR the screen as it was is written to DIR/fail-N.png. */
    private AssertionError fail(String message) {
        // The screenshot is named by the current time in milliseconds; the error is only returned,
        // and each caller throws it.
        String dir = System.getProperty("screens");
        if (dir != null) {
            try {
                // A failed screenshot does not hide the original failure; its exception is added
                // to the message instead.
                File file = new File(dir, "fail-" + System.currentTimeMillis() + ".png");
                screenshot(file);
                message += " (screen: " + file + ")";
            } catch (Exception e) {
                message += " (no screen: " + e + ")";
            }
        }
        return new AssertionError(message);
    }

    /** The top activity's window and the windows over it, bottom to top. */
    public List<View> shownWindows() {
        List<View> windows = windows();
        // windows() lists windows top first, so reversing gives drawing order.
        java.util.Collections.reverse(windows);
        return windows;
    }

    /** Draws the shown windows bottom to top, each at its place on the screen, into a PNG file. */
    public void screenshot(File file) throws Exception {
        // Starting at 1 keeps the bitmap valid even with no windows.
        int width = 1;
        int height = 1;
        List<View> windows = shownWindows();
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // The canvas grows to reach every window's right and bottom edge at its screen
            // position.
            width = Math.max(width, at[0] + window.getWidth());
            height = Math.max(height, at[1] + window.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black shows wherever no window covers the screen.
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // Saving and restoring around the translation keeps each window's offset from carrying
            // over to the next.
            int saved = canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restoreToCount(saved);
        }
        // getAbsoluteFile gives a relative path a parent, so the folder can be created.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private String describe() {
        return top() == null ? "no activity" : top().getClass().getSimpleName();
    }

    /** Starts the activity the intent resolves to over the one on top, which pauses and stops. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // An intent that no activity resolves fails at once, naming the intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only a below activity that is still running is paused now and stopped after; one already
        // stopped is left alone.
        boolean running = below != null && !stopped.contains(below);
        if (running) {
            below.pause();
        }
        // setClassName makes the copied intent explicit for the resolved class, and setup() takes
        // the new activity through create, start and resume while the one below is paused.
        stack.add(Robolectric.buildActivity(type, new Intent(intent).setClassName(app, info.activityInfo.name)).setup());
        if (running) {
            // State is saved before the stop, and not for an activity that is already finishing.
            if (!below.get().isFinishing()) {
                below.saveInstanceState(new Bundle());
            }
            below.stop();
            stopped.add(below);
        }
    }

    /** Destroys finished activities, handing each one's result to the activity that asked for it (before that one
     *  resumes, as Android does); the one then on top comes back. */
    private void closeFinished() {
        // Walks from the top down, so removing an entry never shifts one not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                Runnable result = results.remove(controller);
                // A controller not in stopped was running, so it is paused and stopped; if it was
                // the top, for example B in [A, B] leaving i equal to the new size 1, the one
                // below restarts.
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                    if (!stack.isEmpty() && i == stack.size()) {
                        ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                        stopped.remove(back);
                        back.restart();
                        // The result reaches the returning activity after its restart and before
                        // its resume, and is then cleared so it is not delivered twice.
                        if (result != null) {
                            result.run();
                            result = null;
                        }
                        back.resume();
                    }
                }
                // A finished activity that was covered, or not on top, hands over its result
                // without any lifecycle step.
                if (result != null) {
                    result.run();
                }
                // Destroyed last, after its result has been read.
                controller.destroy();
            }
        }
    }

    /** Presses back on the top activity, then steps. */
    public AppDriver back() throws Exception {
        // Calls onBackPressed directly, then steps so a resulting finish is closed by
        // closeFinished().
        top().onBackPressed();
        return steps(4);
    }
}
