/*
 * Hosts a RegisterBankAccountFragment in UPDATE mode as the whole content, and closes once the
 * profile is reported ready or Up is pressed.
 */
package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixtalia.mapool.activity.fragment.RegisterBankAccountFragment;
import com.ixtalia.mapool.activity.fragment.UserProfileReadyListener;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.ChangeType;

public class UpdateBankAccountActivity extends BaseActivity
		implements UserProfileReadyListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
    		RegisterBankAccountFragment fragment =
    		        RegisterBankAccountFragment.newInstance(ChangeType.UPDATE);

	        getSupportFragmentManager()
	        		.beginTransaction()
	        		.add(android.R.id.content, fragment)
	        		.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes this screen instead of navigating to a parent activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Any ready profile, whatever its content, ends the screen.
	 */
	@Override
	public void onUserProfileReady(UserProfile userProfile) {
		finish();
	}
}
