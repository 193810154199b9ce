/*
 * Profile form for finishing registration: first and last name, birthday, gender and email. The
 * birthday is entered in one of two ways. On most devices a plain text field opens a
 * DatePickerDialog on click or focus, and onDateSet writes the picked date back into that field.
 * On French-language Samsung devices with SDK 21 or 22, a DateEditText is shown instead.
 * collectFormData reads whichever birthday field is visible and parses it with the device's date
 * format, then builds the map of API field names to values.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.widget.DateEditText;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RegisterProfileFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener {


    /**
     * These view references are set in onCreateView, so collectFormData, onPause and onStop need
     * the view to have been created.
     */
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText birthdayEdit;
    private DateEditText birthdayDateEdit;
    private RadioGroup genderGroup;
    private EditText emailEdit;

    /**
     * Built once in onCreateView and reused by every showDatePicker call, so the picker remembers
     * the last date chosen.
     */
    private DatePickerDialog datePickerDialog;

    public RegisterProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_profile_finish_inscription,
                container, false);

        firstNameEdit = (EditText) rootView.findViewById(R.id.add_profile_firstname_edittext);
        lastNameEdit = (EditText) rootView.findViewById(R.id.add_profile_lastname_edittext);
        // Both birthday fields are in the layout; only one is visible, and which one decides where
        // collectFormData reads the date from.
        birthdayDateEdit = (DateEditText) rootView.findViewById(R.id.add_profile_birthday_date_edittext);
        birthdayEdit = (EditText) rootView.findViewById(R.id.add_profile_birthday_edittext);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender_radiobutton_container);
        emailEdit = (EditText) rootView.findViewById(R.id.add_profile_email_edittext);

        // Use a text date field on Samsung devices in French running SDK 21 or 22
        if (usesTextDateInput()) {
            // Hiding the picker-backed field also makes collectFormData read from
            // birthdayDateEdit, because it tests this field's visibility.
            birthdayEdit.setVisibility(View.GONE);
            birthdayDateEdit.setVisibility(View.VISIBLE);
        }
        else {  // Other devices use the DatePicker
            // Both listeners are needed: a click opens the picker when the field already has
            // focus, and the focus listener opens it when focus first arrives.
            birthdayEdit.setOnClickListener(new DateFieldClickListener(this));
            birthdayEdit.setOnFocusChangeListener(new DateFieldFocusListener(this));
        }

        // Time.month is zero-based, like the month DatePickerDialog expects, so it is passed
        // through unchanged.
        final Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        // Initialize the date by subtracting 18 years
        datePickerDialog = new DatePickerDialog(getActivity(),
                this, time.year - 18, time.month, time.monthDay);

        // The picker opens at the same month and day eighteen years before today; only the year is
        // shifted.
        return rootView;
    }


    final void showDatePicker() {
        // Hide the keyboard first
        Activity activity = getActivity();
        if (activity != null) {
            View view = getView();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Done before show so the soft keyboard does not stay open over the dialog. It is
            // skipped when the fragment has no activity.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Call the DatePicker
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (datePickerDialog != null) {
            // Dismissed by hand before the date is formatted.
            datePickerDialog.dismiss();
        }
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based, which matches Calendar.set, so no shift is needed. The
        // time of day stays at the current time, and the formatter shows only the date.
        calendar.set(year, month, day);
        java.text.DateFormat formatter = android.text.format.DateFormat
                .getDateFormat(getActivity().getApplicationContext());

        // It uses the same device date format that collectFormData parses with, so a picked date
        // round-trips back into a Date.
        birthdayEdit.setText(formatter.format(calendar.getTime()));
    }




    public HashMap<String, String> collectFormData() {
        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(getActivity().getApplicationContext());

        // Keys are the API field names: first_name, last_name, birth_date, gender and email.
        HashMap<String, String> formData = new HashMap<String, String>();

        // Any state other than the male button checked, including no selection, is sent as
        // "female".
        String gender = (genderGroup.getCheckedRadioButtonId() == R.id.add_sexe_male_radiobutton) ?
                "male" : "female";

        formData.put("first_name", firstNameEdit.getText().toString());
        formData.put("last_name", lastNameEdit.getText().toString());

        String birthStr = (birthdayEdit.getVisibility() == View.VISIBLE) ?
                birthdayEdit.getText().toString() : birthdayDateEdit.getFormattedDate();
        Date birthDate = null;
        try {
            // An empty or malformed date throws ParseException here.
            birthDate = dateFormat.parse(birthStr);
        }
        catch (ParseException ex) {
            // On failure birthDate stays null, and that null is what formatDate receives for
            // birth_date.
            Log.d("ApiDataForm", "Failed to parse Date ");
        }
        formData.put("birth_date", ApiFormatUtils.formatDate(birthDate));
        formData.put("gender", gender);
        formData.put("email", emailEdit.getText().toString());
        return formData;
    }




    @Override
    public void onPause() {
        super.onPause();
        // Remove any focus from the date fields
        birthdayDateEdit.clearFocus();
        birthdayEdit.clearFocus();
    }

    @Override
    public void onStop() {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the fragment stops; this relies on the view still existing at
        // onStop.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onStop();
    }


    /**
     * Returns true if the language is French and the phone is a Samsung running
     * SDK 21 or 22.
     */
    private boolean usesTextDateInput() {
        // Compared case-insensitively with the language code from the default locale.
        String lang = Locale.getDefault().getLanguage();
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                lang.equalsIgnoreCase("fr")) {
            // LOLLIPOP and LOLLIPOP_MR1 are SDK 21 and 22; any other SDK level uses the picker
            // even on a French Samsung device.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                return true;
            }
        }
        return false;
    }
}
