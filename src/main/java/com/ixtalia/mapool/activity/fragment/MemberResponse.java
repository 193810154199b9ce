/*
 * Volley success callback for saving the member with a profile picture. The returned Member goes
 * through handleMember to RegisterProfilePictureFragment.onMemberSaved.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Member;

class MemberResponse implements Response.Listener<Member> {

    final RegisterProfilePictureFragment fragment;

    MemberResponse(RegisterProfilePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Member response) {
        handleMember(response);
    }

    public void handleMember(Member member) {
        fragment.onMemberSaved(member);
    }
}
