/*
 * Volley error listener that passes the VolleyError unchanged to
 * RegisterMemberActivity.onRegistrationError, leaving all handling of the failure to the activity.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MemberRegisterErrorListener implements Response.ErrorListener {
    final RegisterMemberActivity registerMemberActivity;
    MemberRegisterErrorListener(RegisterMemberActivity registerMemberActivity) {
        this.registerMemberActivity = registerMemberActivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        registerMemberActivity.onRegistrationError(error);
    }
}
