/*
 * Builds native Android alert dialogs and short toasts on the Activity given at construction, and
 * opens a store page for a package. Each dialog method wires its buttons to one click listener and
 * the back key to a key listener. Both listeners dismiss the dialog and report a single int to the
 * caller's IDialogResultCallback. The dialogs are non-cancelable, so the buttons and the back key
 * handler are their only ways to close.
 */
package com.jaltezo.ryandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Class containing functions relevant for notifications.
 */
public class DialogProvider {

    /**
     * Used as the Context for every toast, dialog builder and startActivity call;
     * PluginManager.initialize supplies it.
     */
    private Activity m_unityActivity;

    public DialogProvider(Activity unityActivity) {
        this.m_unityActivity = unityActivity;
        Log.i(PluginManager.LOGTAG, "DialogProvider initialized");
    }

    /**
     * Receives -1 for positive, -2 for negative and -3 for neutral, or 0 when the back key closed
     * the dialog.
     */
    public interface IDialogResultCallback {
        void ButtonClicked(int buttonIndex);
    }

    // BUTTON EVENT FUNCTIONS FOR DIALOGS
    private DialogInterface.OnClickListener getDialogClickListener(final IDialogResultCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is -1 for YES = positive;
                // which is -2 for NO = negative;
                // which is -3 for neutral;
                dialog.dismiss();
                // The dismiss is requested before the callback runs, so the caller can react, for
                // example by opening another dialog, without closing this one itself.
                callback.ButtonClicked(which);
            }
        };
    }

    // KEY EVENT FUNCTION FOR DIALOGS
    private DialogInterface.OnKeyListener getDialogKeyListener(final IDialogResultCallback callback) {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // setCancelable(false) stops the back key from closing the dialog by itself, so
                // this branch dismisses it and reports 0, a value no button uses.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    callback.ButtonClicked(0);
                }
                // Returning false leaves the event unconsumed, so other keys and later handlers
                // still see it.
                return false;
            }
        };
    }

    public void ShowToast(String message) {
        Toast.makeText(this.m_unityActivity, message, Toast.LENGTH_SHORT).show();
        Log.i(PluginManager.LOGTAG, "Show Toast with: " + message);
    }

    public void ShowMessage(String title, String message, String buttonLabel, final IDialogResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m_unityActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonLabel, this.getDialogClickListener(callback));
        builder.setOnKeyListener(this.getDialogKeyListener(callback));
        builder.setCancelable(false);
        builder.show();
    }

    public void ShowDialog(String title, String message, String positiveLabel, String negativeLabel, final IDialogResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m_unityActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        // One listener serves both buttons, and its which argument tells them apart, so the
        // callback sees -1 or -2.
        DialogInterface.OnClickListener listener = this.getDialogClickListener(callback);
        builder.setPositiveButton(positiveLabel, listener);
        builder.setNegativeButton(negativeLabel, listener);
        builder.setOnKeyListener(this.getDialogKeyListener(callback));
        builder.setCancelable(false);
        builder.show();
    }

    public void ShowDialogNeutral(String title, String message, String positiveLabel, String negativeLabel, String neutralLabel, final IDialogResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m_unityActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        DialogInterface.OnClickListener listener = this.getDialogClickListener(callback);
        builder.setPositiveButton(positiveLabel, listener);
        builder.setNegativeButton(negativeLabel, listener);
        // With the neutral button added, the callback can receive -1, -2, -3 or 0.
        builder.setNeutralButton(neutralLabel, listener);
        builder.setOnKeyListener(this.getDialogKeyListener(callback));
        builder.setCancelable(false);
        builder.show();
    }

    public void OpenMarketOrPlayStore(String androidPackageName) {

        try {
            // Open MarketApp via external application:
            Uri marketUri = Uri.parse("market://details?id=" + androidPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            this.m_unityActivity.startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            //if open in Android Browser
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + androidPackageName);
            // When no activity handles the market scheme, the same package id goes to the https
            // store page, which a browser can open.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            this.m_unityActivity.startActivity(marketIntent);
        }

    }
}
