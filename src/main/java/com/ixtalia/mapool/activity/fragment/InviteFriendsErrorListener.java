/*
 * Volley error listener that ignores the error details and calls InviteFriendsFragment.showCredits
 * with null, so showCredits has to accept null.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InviteFriendsErrorListener implements Response.ErrorListener {
    final InviteFriendsFragment inviteFragment;

    InviteFriendsErrorListener(InviteFriendsFragment fragment) {
        this.inviteFragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        inviteFragment.showCredits(null);
    }
}
