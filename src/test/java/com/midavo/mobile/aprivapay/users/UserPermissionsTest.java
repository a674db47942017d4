/*
 * Checks User's edit rights for a sub-user and for the master user, switching between them by
 * loading user details from a small JSON string.
 */
package com.midavo.mobile.aprivapay.users;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.util.SyncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a user may change: the master user edits users and settings; a sub-user only settings the admin leaves open. */
@RunWith(RobolectricTestRunner.class)
public class UserPermissionsTest {

    /**
     * Only the user id and the master flag are set; every other detail stays at Gson's default.
     */
    private static void signIn(boolean master) {
        User.initPayliteUserDetails(new Gson().fromJson(
                "{\"PayliteUserId\":7,\"User\":{\"IsMasterUser\":" + master + "}}", PayliteUserDetails.class));
    }

    @Test
    public void subUserEditsOnlyOpenSettingsAndNeverPushesThem() {
        try {
            signIn(false);
            assertFalse(CanEditMasterUser.INSTANCE.invoke());
            User.setAdminControlledSettings(false);
            assertTrue(User.canEditSettings());
            User.setAdminControlledSettings(true);
            assertFalse(User.canEditSettings());
            // A cloud setting changed by a sub-user schedules no push: only the master user writes the account's settings.
            User.setTipsEnabled(true);
            assertFalse(SyncUtil.INSTANCE.isSyncScheduled());

            signIn(true);
            assertTrue(CanEditMasterUser.INSTANCE.invoke());
            // The master user may edit even while admin-controlled settings are still on.
            assertTrue(User.canEditSettings());
        } finally {
            // The flags are reset while signed in as a sub-user, so by the rule above the reset
            // schedules no push; the master user is signed in again at the end.
            signIn(false);
            User.setAdminControlledSettings(false);
            User.setTipsEnabled(false);
            signIn(true);
        }
    }
}
