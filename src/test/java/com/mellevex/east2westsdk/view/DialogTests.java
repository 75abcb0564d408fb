/*
 * Shared helpers for the dialog tests. They write and read consent answers in one preferences file
 * around a Robolectric start of MainActivity, and they resolve view ids from resource names at run
 * time.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.mellevex.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the host does and finds the dialogs' views by the names the code uses. */
final class DialogTests {
    /**
     * Every consent and permission answer the tests check lives in this one private preferences
     * file of the Robolectric application.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
    }

    /** Stores "agree" under the given keys, then starts MainActivity. */
    static Activity start(String... agreed) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : agreed) {
            editor.putString(key, "agree");
        }
        // commit() writes synchronously, so MainActivity already sees the stored answers when it
        // is created on the next line.
        editor.commit();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup(), so any dialog that startup shows exists before the
        // caller looks for it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String pref(String key) {
        // A key that was never written reads as "". The tests rely on this to show that a group
        // was not agreed.
        return prefs().getString(key, "");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Dialog dialog, String name) {
        Context context = dialog.getContext();
        // getIdentifier returns 0 for a name with no id resource. The cast is unchecked, so a
        // wrong T only fails with a ClassCastException where the caller assigns the result.
        return (T) dialog.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View row, String name) {
        Context context = row.getContext();
        // The same lookup scoped to one list row, so each row's own child views are found instead
        // of the first match anywhere in the dialog.
        return (T) row.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }
}
