/*
 * Dialog button handler that cancels the dialog it belongs to, whatever button index it receives.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

class InviteFriendsCancelListener implements DialogInterface.OnClickListener {
    final InviteFriendsFragment inviteFragment;

	InviteFriendsCancelListener(InviteFriendsFragment fragment) {
		this.inviteFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
