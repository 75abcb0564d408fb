/*
 * Drives one full session of the app inside Robolectric. It sets canned server answers, builds
 * MainActivity, clicks through the privacy and permission dialogs and grants every requested
 * permission. It then calls login, purchase, pay check, redeem, missions, an event, a popup and
 * exit in the order a game script would, printing what comes back. Each step that may post work to
 * the main looper or a worker thread is followed by settle(), so the next step sees its effects.
 */
package com.mellevex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.mellevex.east2westsdk.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android (Robolectric) launches MainActivity, and this plays the game's side. It calls
 * MainActivity's methods as the game's scripts do and answers the dialogs as a player would; the
 * Unity stand-in prints each UnitySendMessage the scripts get back. The servers the app names by
 * host are answered by a local server reached through the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void play() throws Exception {
        try (LocalServer servers = new LocalServer()) {
            // Each path gets a fixed JSON body; "adv" is "0", so the parameter fetch in
            // Utils.getParamUrl computes optInt("adv", 0) > 0 as false and reports no ads.
            servers.answer("/param", "{\"curVersion\":\"1.0\",\"miniVersion\":\"1.0\",\"pkgUrl\":\"\",\"announcementUrl\":\"\",\"adv\":\"0\"}");
            servers.answer("/exchange", "{\"code\":\"0\",\"msg\":[{\"coin1000\":\"1\"}]}");
            // The /index/index answer depends on the request body: a body naming "registerUser"
            // gets a gameUserId, and every other call to that path gets a plain ok.
            servers.answer("/index/index", r -> r.body.contains("\"registerUser\"")
                    ? "{\"errorNum\":0,\"gameUserId\":\"player-1\"}" : "{\"errorNum\":0,\"action\":\"ok\",\"message\":\"ok\"}");
            // The phone's Android ID, the player's id in this build.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d18");

            // setup() runs the activity through create, start and resume before any dialog is
            // looked up.
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            System.out.println("player agrees to the privacy policy");
            click(ShadowDialog.getLatestDialog(), "btn_positive");
            System.out.println("player accepts the permission explanation");
            click(ShadowDialog.getLatestDialog(), "btn_positive");
            String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
            shadowOf(game.getApplication()).grantPermissions(asked);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted.
            int[] granted = new int[asked.length];
            // Const.CODE_PERMISSION is the request code Utils.requestPermissions uses, so the
            // activity treats this as the answer to its own request.
            game.onRequestPermissionsResult(Const.CODE_PERMISSION, asked, granted);
            settle();

            System.out.println("getInstance: " + MainActivity.getInstance() + ", channel " + MainActivity.channel);
            System.out.println("GetDeviceID: " + game.GetDeviceID() + ", getChannelID: " + game.getChannelID()
                    + ", getVersion: " + game.getVersion() + ", GetNetworkTime: " + game.GetNetworkTime());
            game.Login();
            settle();
            game.purchaseProduct("coin1000");
            settle();
            game.PayCheck();
            settle();

            game.Exchange();
            settle();
            AlertDialog redeem = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(redeem).getView()).setText("GIFT2024");
            redeem.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();

            game.StartMission("level-1");
            game.EndMission("level-1", "3");
            game.TDAction("shop", "open");
            game.AndroidActionPopup("Title", "Play again?", "Yes", "No", "nil");
            settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            settle();

            game.ExitGame();
            settle();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("ExitGame asks: " + shadowOf(exit).getMessage());
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // requests.size() counts every request the local server received during the session.
            System.out.println("game finished: " + game.isFinishing() + "; requests the servers got: " + servers.requests.size());
        }
    }

    private static void click(Dialog dialog, String name) {
        // getIdentifier looks the view id up by resource name in the app's package; a name that is
        // not in the dialog's layout gives a null view, and performClick then throws.
        View view = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
        view.performClick();
        settle();
    }

    /** Lets the main looper and the app's worker threads run for a moment. */
    private static void settle() {
        // Twenty rounds of idling the main looper and sleeping 25 ms give worker threads about
        // half a second to finish and post their results, which a later idle then runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
