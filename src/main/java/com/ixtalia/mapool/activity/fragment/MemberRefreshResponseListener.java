/*
 * Volley success callback for the profile refresh request. onResponse only delegates to
 * handleRefreshedMember, which can also be called directly.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Member;

/**
 * Saves the member returned by a profile refresh.
 */
class MemberRefreshResponseListener implements Response.Listener<Member> {
    final MyProfileFragment fragment;

    MemberRefreshResponseListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Member response) {
        handleRefreshedMember(response);
    }

    /**
     * The returned member is handed to saveMember.
     */
    public void handleRefreshedMember(Member response) {
        // There is no null check, so a null response reaches saveMember as is.
        fragment.saveMember(response);
    }
}
