/*
 * Holds one process-wide instance that keeps the Unity activity, the dialog helper, the
 * intent-parameter messenger and the lifecycle callbacks. initialize must run first. It stores the
 * activity, builds the DialogProvider and registers the lifecycle callbacks on the activity's
 * Application. Until then, getDialogProvider returns null and getLaunchParameters returns an empty
 * string. Messages to C# go through UnitySendMessage to the object named by setInstanceName.
 */
package com.jaltezo.ryandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * It contains the main plugin functionality, such as get and set of the main activity.
 * From this class, you can control access to all feature specific helper classes that regular C# code can call.
 */
public class PluginManager {


    /**
     * Unity Generic info used in Log messages
     */
    static final String LOGTAG = "Unity";

    private Activity m_UnityActivity = null;

    private DialogProvider m_DialogProvider;

    /**
     * Singleton accessors and members
     */
    static PluginManager getInstance()
    {
        return s_instance;
    }
    /**
     * Created during class initialization, which runs the constructor and so fixes the start time
     * used by getElapsedTime.
     */
    private final static PluginManager s_instance = new PluginManager();

    /**
     * Constructor
     * Private for singleton
     */
    private PluginManager()
    {
        s_startTime = System.currentTimeMillis();

        // The current UnityPlayer activity is only checked and logged here; m_UnityActivity stays
        // null until initialize.
        Activity activity = UnityPlayer.currentActivity;
        if(activity != null)
        {
            Log.d(LOGTAG, "RyAndroidPlugin:: Found active UnityPlayer Activity!");

            Application app = activity.getApplication();
            if(app != null)
            {
                Log.d(LOGTAG, "RyAndroidPlugin:: Unity App found!");
            }
        }
    }

    Activity getUnityActivity()
    {
        return m_UnityActivity;
    }

    public static DialogProvider getDialogProvider()
    {
        return s_instance.m_DialogProvider;
    }

    private final IntentParametersChangeMessenger m_ParameterReceiver = new IntentParametersChangeMessenger();
    static IntentParametersChangeMessenger getParameterReceiver()
    {
        return s_instance.m_ParameterReceiver;
    }

    private final RyActivityLifecycleCallbacks m_LifecycleCallbacks = new RyActivityLifecycleCallbacks();
    private Application m_App;


    /**
     * Start of accessors and helpers for Unity
     */
    public static void initialize(Activity mainActivity)
    {
        s_instance.m_UnityActivity = mainActivity;
        Log.i(LOGTAG, mainActivity != null ? "Initialize Set MainActivity" : "Failed To Set MainActivity");

        s_instance.m_DialogProvider = new DialogProvider(mainActivity);

        //Register activity lifecycle callbacks
        s_instance.m_App = s_instance.m_UnityActivity.getApplication();
        if(s_instance.m_App != null)
        {
            s_instance.m_App.registerActivityLifecycleCallbacks(s_instance.m_LifecycleCallbacks);
        }
    }

    /**
     * Start of accessors and helpers for communication with C#
     */
    private static String s_NativeAgentInstanceName = "__App";
    /**
     * The name must match the C# object that has a RyLogNativeMessage method; until this is
     * called, messages go to __App.
     */
    public static void setInstanceName(String name)
    {
        s_NativeAgentInstanceName = name;
        Log.d(LOGTAG, "RyAndroidPlugin:: Native Agent Instance Name set to: " + name);
        ryLog("RyAndroidPlugin Communication established");
    }

    static void ryLog(String message)
    {
        UnityPlayer.UnitySendMessage(s_NativeAgentInstanceName, "RyLogNativeMessage", message);
    }

    public static String getLaunchParameters() {
        String parameters = "";
        if (s_instance.m_UnityActivity != null) {
            Intent intent = s_instance.m_UnityActivity.getIntent();
            if (intent == null) {
                Log.d(LOGTAG, "RyAndroidPlugin::Intent is null");
                return parameters;
            }

            Uri uri = intent.getData();
            if (uri != null) {
                // Replaces the empty default with the URI's query, including any value written
                // through IntentParametersChangeMessenger.setParameters.
                parameters = uri.getQuery();
            } else {
                Log.d(LOGTAG, "RyAndroidPlugin::Intent uri is null");
            }
        }

        return parameters;
    }

    /**
     * Has no initializer; static fields initialize in text order after s_instance, so adding one
     * would overwrite the value the constructor stored.
     */
    private static long s_startTime;
    public static double getElapsedTime()
    {
        long currentTime = System.currentTimeMillis();
        // Dividing the long millisecond difference by a float gives seconds; for example, 2500 ms
        // yields 2.5.
        return (currentTime - s_startTime) / 1000f;
    }
}
