/*
 * Hosts a RegisterProfilePictureFragment in UPDATE mode as the full content. The screen finishes
 * when the fragment reports a profile update or when the user taps Up.
 */
package com.ixtalia.mapool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixtalia.mapool.activity.fragment.ProfileUpdateListener;
import com.ixtalia.mapool.activity.fragment.RegisterProfilePictureFragment;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.ChangeType;

public class UpdateProfilePictureActivity extends BaseActivity
		implements ProfileUpdateListener {

    /**
     * Starts the screen from any Context with a plain explicit intent and no extras.
     */
    public static void launch(Context context) {
        Intent launchIntent = new Intent(context, UpdateProfilePictureActivity.class);
        context.startActivity(launchIntent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, so adding it again would create a second copy.
		if (savedInstanceState == null) {
    		RegisterProfilePictureFragment fragment =
    		        RegisterProfilePictureFragment.newInstance(ChangeType.UPDATE);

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
	 * Any profile update, whatever its content, closes the screen.
	 */
	@Override
	public void onProfileUpdated(UserProfile userProfile) {
		finish();
	}
}
