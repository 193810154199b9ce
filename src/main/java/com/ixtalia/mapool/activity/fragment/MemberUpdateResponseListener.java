package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Member;

/**
 * Saves the member returned by a profile update.
 */
class MemberUpdateResponseListener implements Response.Listener<Member> {
    final MyProfileFragment fragment;

    MemberUpdateResponseListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Member response) {
        handleUpdatedMember(response);
    }

    /**
     * The returned member is handed to saveMember.
     */
    public void handleUpdatedMember(Member response) {
        fragment.saveMember(response);
    }
}
