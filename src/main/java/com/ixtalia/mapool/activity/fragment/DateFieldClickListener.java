package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * Opens a Date Picker when the text field has been clicked
 */
class DateFieldClickListener implements View.OnClickListener {

    final RegisterProfileFragment fragment;

    DateFieldClickListener(RegisterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the picker on every click, even when the field already has focus.
        fragment.showDatePicker();
    }

}
