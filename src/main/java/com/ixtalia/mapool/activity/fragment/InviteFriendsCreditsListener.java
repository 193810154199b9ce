/*
 * Volley success listener that hands the fetched UserCredits to InviteFriendsFragment.showCredits;
 * the matching error listener calls that same method with null.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.UserCredits;

class InviteFriendsCreditsListener implements Response.Listener<UserCredits> {
    final InviteFriendsFragment inviteFragment;

	InviteFriendsCreditsListener(InviteFriendsFragment fragment) {
		this.inviteFragment = fragment;
	}

	@Override
	public void onResponse(UserCredits userCredits) {
        showCredits(userCredits);
    }

    /**
     * Public so credits can also be pushed into the fragment without a network response.
     */
    public void showCredits(UserCredits userCredits) {
        inviteFragment.showCredits(userCredits);
    }
}
