/*
 * Checks two plug-in helpers against a Robolectric activity: the storage paths it reports, and
 * whether it detects a television UI mode. Each test builds its own activity, asks the helper,
 * then changes shadowed system state and asks again.
 */
package com.zalronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.zalronex.android.checkfortv.AndroidTvChecker;
import com.zalronex.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The Unity plug-ins, called as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    @Test
    public void storagePaths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity.getFilesDir().getAbsolutePath(), Storage.GetInternalStoragePath(activity));

        // The external path is expected only while the shadowed storage state is mounted: the
        // external root plus Android/data/, the package name and files/, with a trailing slash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                + activity.getPackageName() + "/files/", Storage.GetExternalStoragePath(activity));
        // Once storage is removed, the same call must return an empty string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", Storage.GetExternalStoragePath(activity));
    }

    @Test
    public void tvCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A freshly set-up activity is not in television mode, so the check must start false.
        assertFalse(AndroidTvChecker.isRunningOnAndroidTv(activity));

        // Switching the shadowed UiModeManager to the television mode type is the only change
        // before the next assertion, so the result must follow that mode type.
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(AndroidTvChecker.isRunningOnAndroidTv(activity));
    }
}
