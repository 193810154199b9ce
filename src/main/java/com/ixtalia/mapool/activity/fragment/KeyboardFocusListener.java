/*
 * Hides the soft keyboard when a watched view of the profile fragment loses focus; gaining focus
 * does nothing.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardFocusListener implements View.OnFocusChangeListener {
    final MyProfileFragment fragment;

    KeyboardFocusListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final Activity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached, and the system service lookup
        // needs an activity.
        if (activity != null) {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (!hasFocus) {
                // The window token is taken from the fragment's root view rather than from v, so
                // the keyboard is hidden for that whole window.
                mgr.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
            }
        }
    }
}
