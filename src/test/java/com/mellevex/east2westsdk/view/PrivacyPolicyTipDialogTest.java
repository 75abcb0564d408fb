/*
 * Walks the first run end to end. Agreeing in the consent dialog stores PricacyPllicy_key,
 * dismisses the dialog and lets startup continue to the permission dialog, which is then
 * confirmed. A second MainActivity built afterwards opens no new dialog.
 */
package com.mellevex.east2westsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.mellevex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTipDialogTest {

    @Test
    public void agreeStoresTheConsentAndTheStartGoesOn() {
        DialogTests.start();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        DialogTests.<Button>view(consent, "btn_positive").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(consent.isShowing());
        assertEquals("agree", DialogTests.pref("PricacyPllicy_key"));
        // the start went on: init, then the permission explanation dialog
        Dialog permissions = ShadowDialog.getLatestDialog();
        // The presence of rl_per identifies the newest dialog as the permission list rather than
        // another consent dialog.
        assertNotNull(DialogTests.view(permissions, "rl_per"));
        DialogTests.<Button>view(permissions, "btn_positive").performClick();
        ShadowLooper.idleMainLooper();

        // a later start asks nothing again
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // If the second start had shown any dialog, that dialog would now be the latest, and this
        // identity check would fail.
        assertSame(permissions, ShadowDialog.getLatestDialog());
    }
}
