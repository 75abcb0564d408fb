/*
 * Covers the permission explanation dialog that MainActivity shows at startup once privacy consent
 * is stored. With storage already agreed, the list holds only phone and location. Choosing phone
 * recolours its row, and confirming stores phone but not location. With every group agreed, no
 * dialog appears, the activity writes Permission_agree itself, and the system request includes
 * location.
 */
package com.mellevex.east2westsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestDialogTest {

    /**
     * Reads the permission names from the latest requestPermissions call that Robolectric recorded
     * on the activity.
     */
    private static List<String> asked(Activity activity) {
        return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void listsTheGroupsNotYetAgreedAndStoresTheChosenOnes() {
        // Storing permission_STORAGE before the start takes storage out of the list, which is why
        // the count is 2 rather than 3.
        Activity activity = DialogTests.start("PricacyPllicy_key", "permission_STORAGE");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = DialogTests.view(dialog, "rl_per");
        assertEquals(2, list.getCount());
        PrivacyPermissionBean phone = (PrivacyPermissionBean) list.getItemAtPosition(0);
        assertEquals("PHONE", phone.getKey());
        assertEquals("LOCATION", ((PrivacyPermissionBean) list.getItemAtPosition(1)).getKey());

        View row = list.getChildAt(0);
        assertEquals("电话", DialogTests.<TextView>view(row, "tv_per_name").getText().toString());
        assertEquals("推荐", DialogTests.<TextView>view(row, "tv_per_flag").getText().toString());
        assertFalse(DialogTests.<TextView>view(row, "tv_per_desc").getText().toString().isEmpty());
        assertNotNull(DialogTests.<ImageView>view(row, "iv_per").getDrawable());
        // The row background is a GradientDrawable whose fill colour marks selection. It is read
        // before and after the click to show that the row changed state.
        int unchosen = ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
        row.performClick();
        assertTrue(phone.isChoose());
        assertTrue(unchosen != ((GradientDrawable) row.getBackground()).getColor().getDefaultColor());

        // Idling after the click lets the dismissal and the storing of the choices run before the
        // asserts.
        DialogTests.view(dialog, "btn_positive").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("agree", DialogTests.pref("permission_PHONE"));
        assertEquals("", DialogTests.pref("permission_LOCATION"));
        // the start went on: the system is asked for the agreed groups only
        assertTrue(asked(activity).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(asked(activity).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Test
    public void everyGroupAgreedSkipsTheDialog() {
        Activity activity = DialogTests.start("PricacyPllicy_key",
                "permission_PHONE", "permission_STORAGE", "permission_LOCATION");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // start() did not store Permission_agree, so this value proves the activity wrote it while
        // skipping the dialog.
        assertEquals("agree", DialogTests.pref("Permission_agree"));
        assertTrue(asked(activity).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
