/*
 * Tests the dialog provider that PluginManager hands out on a Robolectric activity: a toast,
 * alerts with one, two and three buttons, the back key, and opening a store listing. Each test
 * sets up a fresh activity, and start initializes PluginManager with it. The helpers then act on
 * the dialog Robolectric recorded most recently. Button callbacks append to m_clicked, so the
 * order of presses is the order of the values.
 */
package com.jaltezo.ryandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogProviderTest {

    private Activity m_activity;
    private DialogProvider m_dialogs;
    /**
     * Receives each value a dialog callback reports, in order, since m_clicked::add is passed as
     * the callback; a test compares the whole list once at the end.
     */
    private final List<Integer> m_clicked = new ArrayList<>();

    @Before
    public void start() {
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager.initialize(m_activity);
        m_dialogs = PluginManager.getDialogProvider();
    }

    private static AlertDialog latest() {
        // Valid only after this test has shown a dialog, and the cast expects the provider to
        // build an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String label(int which) {
        return latest().getButton(which).getText().toString();
    }

    /** Presses a button of the latest dialog and checks that the dialog closed. */
    private static void press(int which) {
        AlertDialog dialog = latest();
        dialog.getButton(which).performClick();
        // Button clicks are handled through messages on the main looper, so idling it runs the
        // listener and the dismissal before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTheMessage() {
        m_dialogs.ShowToast("Level complete");

        assertEquals("Level complete", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void buttonsReportTheirValues() {
        m_dialogs.ShowMessage("Info", "Saved", "OK", m_clicked::add);
        assertEquals("OK", label(AlertDialog.BUTTON_POSITIVE));
        press(AlertDialog.BUTTON_POSITIVE);

        m_dialogs.ShowDialog("Quit", "Leave?", "Yes", "No", m_clicked::add);
        assertEquals(List.of("Yes", "No"), List.of(label(AlertDialog.BUTTON_POSITIVE), label(AlertDialog.BUTTON_NEGATIVE)));
        press(AlertDialog.BUTTON_NEGATIVE);

        m_dialogs.ShowDialogNeutral("Save", "Keep changes?", "Save", "Discard", "Later", m_clicked::add);
        assertEquals(List.of("Save", "Discard", "Later"), List.of(label(AlertDialog.BUTTON_POSITIVE),
                label(AlertDialog.BUTTON_NEGATIVE), label(AlertDialog.BUTTON_NEUTRAL)));
        press(AlertDialog.BUTTON_NEUTRAL);

        // -1, -2 and -3 are AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL, so
        // the callback gets the constant of the pressed button, not its place among the labels.
        assertEquals(List.of(-1, -2, -3), m_clicked);
    }

    @Test
    public void backReportsZeroAndCloses() {
        m_dialogs.ShowDialog("Quit", "Leave?", "Yes", "No", m_clicked::add);
        AlertDialog dialog = latest();

        // Only the key-down event is sent, and the test expects that alone to report 0 and close
        // the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of(0), m_clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storePageOpensTheMarketListing() {
        m_dialogs.OpenMarketOrPlayStore("com.jaltezo.game");

        // Resolvers are not checked here, so the first intent the provider starts, the market one,
        // is recorded.
        Intent started = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.jaltezo.game", started.getDataString());
    }

    @Test
    public void storePageFallsBackToHttpsWithoutAMarketApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jaltezo.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https listing resolves. With checkActivities on, starting the market intent
        // finds no activity and fails, which leaves the provider its web fallback.
        shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(m_activity.getApplication()).checkActivities(true);

        m_dialogs.OpenMarketOrPlayStore("com.jaltezo.game");

        assertEquals(web.getDataString(), shadowOf(m_activity).getNextStartedActivity().getDataString());
    }
}
