/*
 * Tests how the parameter receiver follows deep-link changes. A changed query in the activity's
 * intent goes to the callback once, and an unchanged query is not sent again. A missing query is
 * stored as an empty string with no call, and setParameters writes back into the intent's data.
 * Each test launches with level=3, registers m_sent::add and then clears the stored value, so the
 * first relaunch counts as a change.
 */
package com.jaltezo.ryandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentParametersChangeMessengerTest {

    private ActivityController<Activity> m_controller;
    private IntentParametersChangeMessenger m_receiver;
    /**
     * Collects every parameter string the receiver passes to its callback.
     */
    private final List<String> m_sent = new ArrayList<>();

    @Before
    public void start() {
        m_controller = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rygame://open?level=3"))).setup();
        PluginManager.initialize(m_controller.get());
        m_receiver = PluginManager.getParameterReceiver();
        m_receiver.register(m_sent::add);
        // The receiver lives as long as the process: start each test from an empty value.
        m_receiver.setParameters("");
    }

    /** The game activity comes back with a new deep link, as the engine's activity does. */
    private void relaunch(String uri) {
        // The new intent is set while the activity is stopped, so the receiver sees it during the
        // restart and resume.
        m_controller.pause().stop();
        m_controller.get().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        m_controller.restart().resume();
    }

    @Test
    public void changedQueryReachesTheCallback() {
        relaunch("rygame://open?level=4");

        assertEquals(List.of("level=4"), m_sent);
    }

    @Test
    public void sameQueryIsNotResentAndEmptyIsStoredOnly() {
        relaunch("rygame://open?level=4");
        relaunch("rygame://open?level=4");
        assertEquals(List.of("level=4"), m_sent);

        // A URI without a query has a null query; the receiver stores it as an empty string and
        // sends nothing.
        relaunch("rygame://open");
        assertEquals("", m_receiver.getParameters());
        assertEquals(List.of("level=4"), m_sent);
    }

    @Test
    public void withoutCallbackNothingIsStored() {
        // With the callback cleared the stored value also stays put, so the empty string set in
        // start remains.
        m_receiver.register(null);

        relaunch("rygame://open?level=4");

        assertEquals("", m_receiver.getParameters());
    }

    @Test
    public void setParametersReplacesTheIntentQuery() {
        m_receiver.setParameters("level=5&mode=solo");

        assertEquals("level=5&mode=solo", m_receiver.getParameters());
        assertEquals("level=5&mode=solo", m_controller.get().getIntent().getData().getQuery());
    }

    @Test
    public void setParametersWithoutDataOnlyStores() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin is now initialized with an activity whose intent has no data, so
        // setParameters can change only the stored value.
        PluginManager.initialize(plain);

        m_receiver.setParameters("level=5");

        assertEquals("level=5", m_receiver.getParameters());
        assertNull(plain.getIntent().getData());
    }
}
