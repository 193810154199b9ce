/*
 * Callback for profile changes: one method reports a new auth token with a phone number, and the
 * other reports a changed member.
 */
package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Member;

public interface ProfileUpdateCallback {
    void onPersonalDetailsChanged(String authToken, String phoneNumber);

    void onMemberChanged(Member member);
}
