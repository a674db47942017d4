/*
 * Runs the single start test through JUnitCore from a main method, so the app can be started from
 * the command line and its screen captured. The arguments go to the test as system properties,
 * because the test runs in Robolectric's class loader. The test launches the app through AppDriver
 * with the given host, steps it, then writes a PNG of the shown windows and a text file with one
 * visible text per line. The process exits with 2 on bad usage, 1 if the test failed and 0 on
 * success.
 */
package com.midavo.mobile.aprivapay.start;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavo.mobile.aprivapay.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Starts the app under Robolectric as Android would: the manifest's Application, then the
 * launcher activity by its launcher intent, following the activities it starts. After the given
 * number of steps it writes what the screen shows into a folder: screen.png (the windows' decor
 * views) and screen.txt (the visible texts, one per line).
 *
 * <p>Arguments: output folder, gateway host (the Login screen's host setting), steps (100 ms each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The length of one STEPS unit; since AppDriver steps in 50 ms, each unit is two driver steps.
     */
    private static final long STEP_MS = 100;

    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("usage: StartApp OUTPUT_FOLDER HOST STEPS");
            System.exit(2);
        }
        // The test runs in Robolectric's own class loader: the arguments go over as properties.
        System.setProperty("start.out", args[0]);
        System.setProperty("start.host", args[1]);
        System.setProperty("start.steps", args[2]);
        // Request.method runs only the start test, and the failure traces are printed before the
        // exit code is set.
        org.junit.runner.Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out"));
        int steps = Integer.parseInt(System.getProperty("start.steps"));
        // The Login screen's host setting, saved and applied the way the Login screen does it; then the
        // launcher by its intent, and each activity it starts (AppDriver's steps are 50 ms).
        AppDriver driver = AppDriver.launch(System.getProperty("start.host"));
        // For example, STEPS 30 becomes 30 × (100 / 50) = 60 driver steps, about three seconds of
        // looper and wall time.
        driver.steps(steps * (int) (STEP_MS / 50));

        // The folder is created before the PNG and text writers open files in it.
        out.mkdirs();
        // Windows come bottom to top, so screen.txt lists the texts of lower windows before those
        // of dialogs over them.
        List<View> windows = driver.shownWindows();
        driver.screenshot(new File(out, "screen.png"));
        try (PrintWriter texts = new PrintWriter(new File(out, "screen.txt"), StandardCharsets.UTF_8)) {
            for (View window : windows) {
                writeTexts(window, texts);
            }
        }
    }

    /** The texts on screen (or, for an empty field, its hint) in layout order. */
    private static void writeTexts(View view, PrintWriter texts) {
        // Returns before recursing, so a hidden or fully clipped view hides its whole subtree from
        // the dump.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty field is listed by its hint instead.
            if (text == null || text.length() == 0) {
                text = textView.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                // Folds line breaks and the spaces around them into one space, so each text takes
                // exactly one line of screen.txt.
                texts.println(text.toString().replaceAll("\\s*\\n\\s*", " ").trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), texts);
            }
        }
    }
}
