/*
 * Drives License and its remote-error callback on a plain activity. Each code handed to the game
 * is recorded in codes, with 0 meaning licensed. Without privacy agreement, checkLicense shows an
 * error alert whose button ends the game with 5002. Each mapped remote error shows its own
 * message, and its button gives the mapped code. Error -4 ends the game at once with a toast, and
 * an unmapped error changes nothing.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Builds a fresh activity on each call, but codes is a field, so codes from every license()
     * call in one test accumulate there.
     */
    private License license(boolean agreed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new License(activity, true, agreed, new LicenseCallBack() {
            @Override
            public void onLicensed() {
                codes.add(0);
            }

            @Override
            public void onFinishApp(int errorCode) {
                codes.add(errorCode);
            }
        });
    }

    /** Presses the latest dialog's button; returns the code the game was given. */
    private int pressButton() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the last recorded code. If the click did not reach the game callback, this is
        // the previous code.
        return codes.get(codes.size() - 1);
    }

    @Test
    public void withoutConsentTheSdkErrorDialogEndsTheGame() {
        license(false).checkLicense();
        assertEquals("SDK接入错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(5002, pressButton());
    }

    @Test
    public void remoteErrorsShowTheirDialogOrEndTheGame() {
        // The callback a remote service would call, wired to the check task of a license that has
        // consent.
        LicenseCallbackImpl remote = new LicenseCallbackImpl(new LicenseCheckTask(license(true)));
        // Pairs of remote error and expected game code. For example, -3 from the service must end
        // the game with 4001 once the alert's button is pressed.
        int[][] errorToCode = {{-1, 1000}, {-2, 1001}, {-3, 4001}, {5810, 5001}};
        Set<CharSequence> messages = new HashSet<>();
        for (int[] c : errorToCode) {
            remote.onError(c[0]);
            messages.add(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(c[1], pressButton());
        }
        // Four distinct messages mean each mapped error shows its own text.
        assertEquals(4, messages.size());

        // Counted before the last two errors, to show that neither of them opens a dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        remote.onError(-4);
        assertEquals(Integer.valueOf(4003), codes.get(codes.size() - 1));
        assertEquals("安全验证出错，请重启游戏重新验证", ShadowToast.getTextOfLatestToast());
        remote.onError(7);
        // Still five codes: the four from the loop plus 4003. Error 7 has no mapping, so nothing
        // reaches the game.
        assertEquals(5, codes.size());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
