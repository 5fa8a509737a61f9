package com.jaltezo.ryandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's part once: starts the plugin on a deep-linked activity and calls each job,
 * printing what comes back. Run it with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rygame://open?level=3&mode=coop"))).setup();
        Activity activity = controller.get();
        UnityPlayer.currentActivity = activity;

        PluginManager.initialize(activity);
        PluginManager.setInstanceName("RyAgent");
        System.out.println("getLaunchParameters: " + PluginManager.getLaunchParameters());
        System.out.println("getElapsedTime: " + PluginManager.getElapsedTime());

        DialogProvider dialogs = PluginManager.getDialogProvider();
        dialogs.ShowToast("Hello from the game");
        System.out.println("ShowToast shows: " + ShadowToast.getTextOfLatestToast());

        dialogs.ShowDialog("Quit", "Leave the game?", "Yes", "No",
                buttonIndex -> System.out.println("ShowDialog callback got: " + buttonIndex));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the queued click handling, so the callback prints -2 for the negative button and
        // the dialog closes before its state is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog showing after the click: " + dialog.isShowing());

        dialogs.OpenMarketOrPlayStore("com.jaltezo.game");
        // Resolvers are not checked here, so the market URI is the one started and printed.
        System.out.println("OpenMarketOrPlayStore started: " + shadowOf(activity).getNextStartedActivity().getData());

        IntentParametersChangeMessenger receiver = PluginManager.getParameterReceiver();
        receiver.register(parameters -> System.out.println("SetParameters got: " + parameters));
        // Uses the same order as the messenger test (stop, new intent, restart) so the changed
        // level=4 query is offered to the callback registered above.
        controller.pause().stop();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rygame://open?level=4")));
        controller.restart().resume();

        receiver.setParameters("level=5&mode=solo");
        System.out.println("getParameters: " + receiver.getParameters()
                + ", intent query now: " + activity.getIntent().getData().getQuery());
    }
}
