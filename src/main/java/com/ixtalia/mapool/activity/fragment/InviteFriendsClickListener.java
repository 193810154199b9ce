package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class InviteFriendsClickListener implements View.OnClickListener {
    final InviteFriendsFragment inviteFragment;

	InviteFriendsClickListener(InviteFriendsFragment fragment) {
		this.inviteFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Every click opens the invite dialog.
        inviteFragment.showInviteDialog();
    }
}
