/*
 * Opens the library's PermissionRequestDialog directly on an activity that already has privacy and
 * permission consent stored, passing three permissions and a completion callback. The test reads
 * the adapter's beans and the rendered rows. It checks that phone and storage are required and
 * preselected while location is neither, and that the positive button follows the required rows.
 * It also checks that confirming runs the callback and stores agreement only for the chosen
 * groups.
 */
package com.mellevex.east2westsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** com.mellevex.sdk.view.PermissionRequestDialog, the version with required groups, opened as a library call. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPermissionRequestDialogTest {

    @Test
    public void phoneAndStorageAreRequiredAndTheButtonWaitsForThem() {
        Activity activity = DialogTests.start("PricacyPllicy_key", "Permission_agree");
        // A one-element array lets the lambda record the call, because a lambda can only capture
        // effectively final locals.
        final boolean[] done = {false};
        new com.mellevex.sdk.view.PermissionRequestDialog(activity, "Give It Up 2",
                Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                o -> done[0] = true).show();
        // Idling before any query lets the work posted by show() finish, so the list rows exist
        // for getChildAt.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = DialogTests.view(dialog, "rl_per");
        Button button = DialogTests.view(dialog, "btn_positive");
        assertEquals(3, list.getCount());
        // Positions 0 and 1 are the two required groups, and location is last. The test relies on
        // the list keeping that order.
        for (int i = 0; i < 2; i++) {
            PrivacyPermissionBean required = (PrivacyPermissionBean) list.getItemAtPosition(i);
            assertTrue(required.isMust() && required.isChoose());
            assertEquals("必需", DialogTests.<TextView>view(list.getChildAt(i), "tv_per_flag").getText().toString());
        }
        PrivacyPermissionBean location = (PrivacyPermissionBean) list.getItemAtPosition(2);
        assertEquals("LOCATION", location.getKey());
        assertFalse(location.isMust() || location.isChoose());

        // One click on a required row deselects it, and the button is disabled while a required
        // group is unchosen. A second click reselects the row and enables the button again.
        list.getChildAt(0).performClick();
        assertFalse(button.isEnabled());
        list.getChildAt(0).performClick();
        assertTrue(button.isEnabled());

        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(done[0]);
        // Stored keys are "permission_" plus the group key. The unchosen location group keeps the
        // "" default.
        assertEquals("agree", DialogTests.pref("permission_PHONE"));
        assertEquals("agree", DialogTests.pref("permission_STORAGE"));
        assertEquals("", DialogTests.pref("permission_LOCATION"));
    }
}
