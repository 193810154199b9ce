/*
 * Volley success listener for member registration: onResponse routes the returned Member through
 * handleMember to RegisterMemberActivity.onRegistered, so direct callers of handleMember get the
 * same effect.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Member;

class MemberRegisterSuccessListener implements Response.Listener<Member> {
    final RegisterMemberActivity registerMemberActivity;
    MemberRegisterSuccessListener(RegisterMemberActivity registerMemberActivity) {
        this.registerMemberActivity = registerMemberActivity;
    }
    @Override
    public void onResponse(Member response) {
        handleMember(response);
    }
    public void handleMember(Member member) {
        registerMemberActivity.onRegistered(member);
    }
}
