/*
 * Checks that the consent dialog's negative button finishes the activity, stores an empty string
 * as the consent and exits with status 0. A SecurityManager whose checkExit throws turns
 * System.exit into a SecurityException, so the status can be read from its message.
 */
package com.mellevex.east2westsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ConsentDeclineTest {

    @Test
    @SuppressWarnings("removal")
    public void declineEndsTheApp() {
        Activity activity = DialogTests.start();
        TextView decline = DialogTests.view(ShadowDialog.getLatestDialog(), "btn_negative");
        // the dialog ends the process with System.exit: stop it there so the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so only exiting is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, decline::performClick);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally so a failed assertion can't leave System.exit blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals("", DialogTests.pref("PricacyPllicy_key"));
    }
}
