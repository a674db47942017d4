/*
 * Drives the launched app to check where Help and the portal's Reports page lead. Help can be
 * reached from the Login screen's menu or from the drawer after logging in, and the test compares
 * the page each one loads with the URL the current environment holds. loadedUrl reads the page
 * from the Robolectric shadow of the activity's first WebView, so the tests check the URL the app
 * asked that view to load, not anything rendered.
 */
package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.base.activity.EmbeddedBrowserActivity;
import com.midavo.mobile.aprivapay.help.HelpActivity;
import com.midavo.mobile.aprivapay.login.LoginActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help (from the Login menu and the drawer) and the merchant web portal: the pages each one opens. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPortalJobTest {

    @Test
    public void helpFromTheLoginMenuOpensTheHelpPages() throws Exception {
        AppDriver app = AppDriver.launch();
        app.waitFor(LoginActivity.class, 300);
        BackOffice.menu(app, R.id.help);
        HelpActivity help = app.waitFor(HelpActivity.class, 100);
        assertEquals(Application.getInstance().getEnvironment().getHelpUrl().toExternalForm(), loadedUrl(help));
    }

    @Test
    public void drawerOpensHelpAndThePortalReports() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Help");
        HelpActivity help = app.waitFor(HelpActivity.class, 100);
        assertEquals(Application.getInstance().getEnvironment().getHelpUrl().toExternalForm(), loadedUrl(help));
        // Leaves Help before the drawer is opened again for the portal's Reports entry.
        app.back();

        BackOffice.drawer(app, "Web Companion Portal", "Reports");
        EmbeddedBrowserActivity portal = app.waitFor(EmbeddedBrowserActivity.class, 100);
        assertEquals(Application.getInstance().getEnvironment().getStatisticsUrl().toExternalForm(), loadedUrl(portal));
        // Besides the URL, the portal's title has to show on the screen.
        app.waitFor("Web Companion Portal", 20);
    }

    /**
     * Takes the first WebView found in the activity and returns the last URL that its shadow
     * recorded being loaded.
     */
    static String loadedUrl(Activity activity) {
        return shadowOf(BackOffice.first(activity, WebView.class)).getLastLoadedUrl();
    }
}
