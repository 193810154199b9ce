/*
 * Handles a failed member update. It logs the error, dismisses the profile fragment's progress
 * dialog and shows a long toast saying the update failed.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.R;

class ProfileUpdateErrorListener implements Response.ErrorListener {
    final MyProfileFragment fragment;

    ProfileUpdateErrorListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(MyProfileFragment.TAG, "Failed to update Member:" + error);

        // The dialog must be dismissed here, since no success callback will follow.
        fragment.mProgressDialog.dismiss();

        Toast.makeText(fragment.getActivity(), R.string.profile_update_failed, Toast.LENGTH_LONG).show();
    }
}
