/*
 * Receives the Member returned by a Volley profile request and passes it to the profile fragment's
 * onMemberUpdated through handleMember, which can also be called directly.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Member;

class MemberResponseListener implements Response.Listener<Member> {
    final MyProfileFragment fragment;

    MemberResponseListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Member response) {
        handleMember(response);
    }

    public void handleMember(Member response) {
        fragment.onMemberUpdated(response);
    }
}
