/*
 * Click handler on the invite-friends screen for the share action, the counterpart of
 * InviteFriendsDetailsClickListener for the dialog.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class InviteFriendsShareClickListener implements View.OnClickListener {
    final InviteFriendsFragment inviteFragment;

	InviteFriendsShareClickListener(InviteFriendsFragment fragment) {
		this.inviteFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Every click shares the invitation through the fragment.
        inviteFragment.shareInvitation();
    }
}
