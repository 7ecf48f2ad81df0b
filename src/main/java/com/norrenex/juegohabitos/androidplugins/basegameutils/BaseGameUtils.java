/*
 * Turns a failed Play services connection into either a started resolution screen or an error
 * dialog. The boolean tells the caller whether a result will later arrive in onActivityResult.
 */
package com.norrenex.juegohabitos.androidplugins.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for the Games sign-in flow.
 */
public class BaseGameUtils {

    /**
     * Starts the resolution of a failed connection for requestCode and answers true; its outcome
     * comes back to the activity's onActivityResult. Where the result has no resolution, or it
     * can no longer be sent, answers false; without one, fallbackErrorMessage shows in a dialog.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution was cancelled before it was sent: connect again for a new result.
                client.connect();
                // False tells the caller that no resolution screen is pending. The retry reports
                // its outcome through the client's own listeners, not through this return value.
                return false;
            }
        }
        // Reached only when the result has no resolution. The OK button only closes the dialog,
        // because its listener is null.
        new AlertDialog.Builder(activity)
                .setMessage(fallbackErrorMessage)
                .setNeutralButton(android.R.string.ok, null)
                .show();
        return false;
    }
}
