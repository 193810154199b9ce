/*
 * Shows a payment fragment and closes the screen once a card is registered through
 * CardRegisteredCallback or the up button is pressed. The fragment is created with
 * newInstance(true) and fills the whole content area.
 */
package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixtalia.mapool.activity.fragment.MyPaymentFragment;
import com.ixtalia.mapool.activity.fragment.CardRegisteredCallback;

public class AddPaymentActivity extends BaseActivity implements CardRegisteredCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation: after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            MyPaymentFragment fragment = MyPaymentFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onCardRegistered(String cardUrl) {
        // A registered card closes this screen. Its URL is not used here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this activity, so the user returns to whatever screen opened
                // it.
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
