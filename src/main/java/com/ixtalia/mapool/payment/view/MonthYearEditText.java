/*
 * Expiry field that holds up to four digits, pads an early month digit with a zero and marks a
 * separator after the month. The insertion flag set in onTextChanged tells the following
 * afterTextChanged whether the edit added text. Once four digits are present the field validates
 * itself and signals completion when valid.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * Card expiry as four digits MMYY, shown as MM/YY. A month digit that cannot start a two-digit
 * month gets a leading zero. Valid for months 01-12 of the current month or later.
 */
public class MonthYearEditText extends FormField {
    /**
     * Set by onTextChanged for each edit and read by the afterTextChanged of the same edit.
     */
    private boolean isInserting;

    public MonthYearEditText(Context context) {
        super(context);
        init();
    }

    public MonthYearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthYearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); // MMYY
    }

    /**
     * Two digits, or "" until the month is typed.
     */
    public String getMonth() {
        return getString().length() < 2 ? "" : getString().substring(0, 2);
    }

    /**
     * The last two digits of the year, or "" until they are typed.
     */
    public String getYear() {
        // Three digits give "" here while getMonth already returns the month.
        return getString().length() == 4 ? getString().substring(2) : "";
    }

    @Override
    public boolean isValid() {
        if (getMonth().isEmpty() || getYear().isEmpty()) {
            return false;
        }
        int month = Integer.parseInt(getMonth());
        // Two-digit years are read as 2000 to 2099, so "99" means 2099.
        int year = 2000 + Integer.parseInt(getYear());
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. A card that expires in the current month is
        // still accepted.
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Padding applies only when text was added, so deleting back to one digit keeps it as is.
        isInserting = lengthAfter > lengthBefore;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // "5" becomes "05": no two-digit month starts with 2 or more.
        if (isInserting && editable.length() == 1 && Character.getNumericValue(editable.charAt(0)) >= 2) {
            editable.insert(0, "0");
        }
        // Old separator spans are removed first so exactly one remains after every edit, and none
        // once the text shrinks below two digits.
        for (Object span : editable.getSpans(0, editable.length(), SeparatorSpan.class)) {
            editable.removeSpan(span);
        }
        // The "/" is drawn after the second month digit.
        if (editable.length() >= 2) {
            editable.setSpan(new SeparatorSpan(), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.afterTextChanged(editable);
        if (editable.length() == 4) {
            validate();
            if (isValid()) {
                onInputComplete();
            }
        }
    }

    private String getString() {
        Editable text = getText();
        // A null text becomes "", so getMonth and getYear never call length on null.
        return text != null ? text.toString() : "";
    }
}
