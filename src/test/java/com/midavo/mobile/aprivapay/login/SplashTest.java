/*
 * Runs the splash screen's start-up paths against process-wide settings. A session kept with Keep
 * me signed in is refreshed on the next launch. An expired refresh token falls back to Login with
 * a toast and clears the kept flag. A version set too low stops at the upgrade message. Biometrics
 * are turned off before the session tests, and every test restores GlobalSettings in finally,
 * because those settings are static and shared with later tests in the same JVM.
 */
package com.midavo.mobile.aprivapay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.Token;
import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.util.StickyTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

/** The splash steps: server message, session refresh, no session. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void keptSessionIsRefreshedOnTheNextStartWithoutLogin() throws Exception {
        withoutBiometrics();
        try {
            AppDriver first = AppDriver.launch();
            first.waitFor(LoginActivity.class, 200);
            first.click("Keep me signed in");
            first.login(AppDriver.USER, AppDriver.PASSWORD).waitFor(SaleActivity.class, 400);
            // The refresh token must be stored after the first login, or the second launch would
            // have nothing to refresh.
            assertTrue(GlobalSettings.getInstance().getHasRefreshToken());

            // A second launch in the same JVM, with no login call, must reach the sale screen on
            // the kept session alone.
            AppDriver next = AppDriver.launch();
            next.waitFor(SaleActivity.class, 400);
        } finally {
            forgetSession();
        }
    }

    @Test
    public void expiredRefreshTokenDropsTheKeptSessionAndOpensLogin() throws Exception {
        withoutBiometrics();
        // A session kept from long ago, as the Application finds it at start.
        Token expired = new Token("1001||1000", 3600, "bearer", "");
        GlobalSettings.getInstance().setAccessToken(expired);
        GlobalSettings.getInstance().setRefreshToken(expired);
        MidavoMobileInternalAPI.getInstance().getSession().setTokenStore(new StickyTokenStore());
        try {
            AppDriver app = AppDriver.launch();
            app.waitFor(LoginActivity.class, 200);
            // Read after Login shows, as the latest toast.
            assertEquals("Unable to restore your session", ShadowToast.getTextOfLatestToast());
            assertFalse(GlobalSettings.getInstance().getHasRefreshToken());
        } finally {
            forgetSession();
        }
    }

    /** A device without biometrics: the splash goes straight from the server message to the refresh. */
    private static void withoutBiometrics() {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(false);
    }

    /** Leaves no kept session to the next test in this JVM (settings and session are static). */
    private static void forgetSession() {
        // Turns off keep-me-signed-in, then clears the session's token store and both stored
        // tokens, so the next launch finds no session.
        GlobalSettings.getInstance().setKeepMeSignedIn(false);
        MidavoMobileInternalAPI.getInstance().getSession().getTokenStore().clear();
        GlobalSettings.getInstance().setAccessToken(null);
        GlobalSettings.getInstance().setRefreshToken(null);
    }

    @Test
    public void tooOldAppVersionGetsTheForceUpgradeMessageAndNoLogin() throws Exception {
        // Set as the app version for the splash's version check, and set back to null in finally.
        GlobalSettings.getInstance().setCustomAppVersion("4.0");
        try {
            AppDriver app = AppDriver.launch();
            app.waitFor("Update required", 200);
            assertTrue(app.shows("no longer supported"));
            // After 20 more steps the splash is still on top and Sign In is not shown, so the
            // message keeps the app from moving on.
            app.steps(20);
            assertTrue(app.top() instanceof SplashActivity);
            assertFalse(app.shows("Sign In"));
        } finally {
            GlobalSettings.getInstance().setCustomAppVersion(null);
        }
    }
}
