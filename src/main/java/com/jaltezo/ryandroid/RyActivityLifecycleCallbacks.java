/*
 * Reacts to lifecycle events of every activity in the app once PluginManager.initialize registers
 * it on the Application. Only onActivityStarted does work. It reads the query of the started
 * activity's intent URI and passes it to the shared IntentParametersChangeMessenger, which decides
 * whether it is a change. Every other callback just logs.
 */
package com.jaltezo.ryandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class RyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityCreated!");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityStarted!");

        // Each start rereads the activity's current intent, so returning to the app checks the
        // query again, and a query equal to the last one seen does not reach the registered
        // callback.
        Intent intent = activity.getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Log.d(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks::Intent Action: " + action);

            Uri data = intent.getData();
            if (data != null) {
                // getQuery gives null for a URI without a query, and invokeCallback turns that
                // into an empty string.
                String parameterString = data.getQuery();
                Log.d(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks::Intent uri parameter: " + parameterString);
                PluginManager.getParameterReceiver().invokeCallback(parameterString);
            } else {
                Log.d(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks::Intent uri is null");
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityResumed!");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityPaused!");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityStopped!");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivitySaveInstanceState!");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(PluginManager.LOGTAG, "RyActivityLifecycleCallbacks onActivityDestroyed!");
    }
}
