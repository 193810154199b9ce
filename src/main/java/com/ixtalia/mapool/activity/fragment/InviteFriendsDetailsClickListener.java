/*
 * Click handler on the invite-friends screen; it keeps only the fragment and ignores the clicked
 * view.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class InviteFriendsDetailsClickListener implements View.OnClickListener {
    final InviteFriendsFragment inviteFragment;

	InviteFriendsDetailsClickListener(InviteFriendsFragment fragment) {
		this.inviteFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Every click opens the invite dialog.
        inviteFragment.showInviteDialog();
    }
}
