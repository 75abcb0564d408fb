/*
 * Checks the very first start with nothing stored. setup() makes the activity the one returned by
 * MainActivity.getInstance(), and once the looper idles, the showing dialog is the privacy consent
 * one, recognised by its privacy_policy_tip_content view.
 */
package com.mellevex.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsTheConsentDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first ensures that dialogs posted during startup are shown before the lookup.
        ShadowLooper.idleMainLooper();

        assertSame(activity, MainActivity.getInstance());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(activity.getResources()
                .getIdentifier("privacy_policy_tip_content", "id", activity.getPackageName())));
    }
}
