/*
 * Default error handler for JsonRequester. It picks a short message by testing the Volley error's
 * subtype, shows it as a toast only when the app is debuggable, and prints the stack trace in
 * every case. It reads the requester's package-private context field, so it has to stay in the
 * same package.
 */
package com.ixtalia.mapool.volley;

import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.util.AppInfo;

class ErrorToastListener implements ErrorListener {
    final JsonRequester requester;

    ErrorToastListener(JsonRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This generic text is what ServerError, ParseError and any other subtype end up with,
        // since those branches leave msg unchanged.
        String msg = "Error while getting JSON: " + error.getMessage();
        // NoConnectionError is a NetworkError, so it is tested first.
        if (error instanceof NoConnectionError) {
            msg = "No connection!";
        } else if (error instanceof NetworkError) {
            msg = "NetworkError: " + error.getMessage();
        } else if (error instanceof TimeoutError) {
            msg = "Timeout!";
        } else if (error instanceof AuthFailureError) {
            msg = "AuthFailureError";
        } else if (error instanceof ServerError) {

        } else if (error instanceof ParseError) {

        }
        if (AppInfo.isDebuggable(requester.mContext)) {
            Toast.makeText(requester.mContext, msg, Toast.LENGTH_SHORT).show();
        }
        error.printStackTrace();
    }
}
