/*
 * Keeps the last known query string of the Unity activity's launch URI and forwards changes to one
 * registered callback. setParameters stores a new string and writes it into the intent's data URI.
 * invokeCallback, called on each activity start, compares the incoming query with the stored one.
 * Because both write the same field, a query set through setParameters is not reported back as a
 * change.
 */
package com.jaltezo.ryandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IntentParametersChangeMessenger {

    public interface IIntentParameterChangedCallback {
        void SetParameters(String parameters);
    }

    private IIntentParameterChangedCallback m_callback;
    /**
     * Starts empty, so a start whose URI has no query counts as unchanged.
     */
    private String m_parameters = "";

    public String getParameters() {
        return this.m_parameters;
    }

    public void register(IIntentParameterChangedCallback callback) {
        this.m_callback = callback;
        Log.i(PluginManager.LOGTAG, "IntentParameterCallback registered!");
    }

    public void setParameters(String parameters) {
        Log.i(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Set Parameters: " + parameters);

        this.m_parameters = parameters;

        Activity unityActivity = PluginManager.getInstance().getUnityActivity();
        if (unityActivity != null) {
            Intent intent = unityActivity.getIntent();
            if (intent != null) {
                Uri data = intent.getData();

                if (data != null) {
                    // Replacing the query on the intent itself means later getIntent readers, such
                    // as getLaunchParameters, get the new value from getQuery.
                    Uri.Builder uriBuilder = data.buildUpon().clearQuery();
                    uriBuilder.query(parameters);
                    intent.setData(uriBuilder.build());

                    Log.i(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Intent Uri Parameters Changed");
                } else {
                    Log.i(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Intent Uri was null");
                }
            } else {
                Log.i(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Intent is null");
            }
        }
    }

    public void invokeCallback(String parameters) {
        // A uri without query yields null
        if (parameters == null) {
            parameters = "";
        }
        // Without a registered callback the stored value is not updated, so the first query after
        // register is still compared against the old one.
        if (m_callback != null) {
            // For example, after setParameters("a=1"), a later start whose query is a=1 returns
            // here.
            if (m_parameters.contentEquals(parameters)) {
                Log.d(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Params unchanged:" + parameters);
                return;
            }

            Log.d(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Old Params:" + m_parameters);

            this.m_parameters = parameters;
            // An empty query is stored, so a later non-empty one counts as a change, but the
            // callback is never called with an empty string.
            if (m_parameters.isEmpty()) {
                Log.d(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: parameters empty:");
            } else {
                Log.d(PluginManager.LOGTAG, "IntentParametersChangeMessenger:: Send Params:" + m_parameters);
                m_callback.SetParameters(m_parameters);
            }
        } else {
            Log.i(PluginManager.LOGTAG, "IntentParametersChangeMessenger callback is null!");
        }
    }
}
