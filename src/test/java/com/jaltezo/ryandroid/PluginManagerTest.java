/*
 * Tests PluginManager's static entry points on Robolectric activities: the log channel that
 * setInstanceName opens, the launch query read from the starting intent, and the elapsed-time
 * clock. startWith initializes the manager again with a freshly set-up activity for each launch
 * intent.
 */
package com.jaltezo.ryandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    private static void startWith(Intent intent) {
        PluginManager.initialize(Robolectric.buildActivity(Activity.class, intent).setup().get());
    }

    @Test
    public void setInstanceNameOpensTheLogChannelToThatObject() {
        PluginManager.setInstanceName("RyAgent");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        String sent = logs.get(logs.size() - 1).msg;
        assertTrue(sent, sent.contains("RyAgent") && sent.contains("RyLogNativeMessage")
                && sent.contains("RyAndroidPlugin Communication established"));
    }

    @Test
    public void launchParametersAreTheQueryOfTheLaunchUri() {
        startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("rygame://open?level=3&mode=coop")));

        assertEquals("level=3&mode=coop", PluginManager.getLaunchParameters());
    }

    @Test
    public void launchParametersWithoutDataOrQuery() {
        startWith(new Intent(Intent.ACTION_MAIN));
        // With no data the result is an empty string, but a URI without a query gives null, as
        // Uri.getQuery does.
        assertEquals("", PluginManager.getLaunchParameters());

        startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("rygame://open")));
        assertNull(PluginManager.getLaunchParameters());
    }

    @Test
    public void elapsedTimeCountsSeconds() throws InterruptedException {
        double before = PluginManager.getElapsedTime();
        Thread.sleep(250);
        // The clock counts seconds, so a 250 ms sleep adds about 0.25; counted in milliseconds it
        // would add about 250 and pass the ceiling.
        double slept = PluginManager.getElapsedTime() - before;

        // A generous ceiling: only a wrong unit, not a slow machine, reaches it.
        assertTrue("elapsed " + slept, slept >= 0.249 && slept < 60);
    }
}
