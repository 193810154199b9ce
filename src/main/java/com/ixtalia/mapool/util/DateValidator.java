/*
 * Checks a day, month and year typed as separate strings by letting a strict Calendar reject the
 * combination.
 */
package com.ixtalia.mapool.util;

import android.text.TextUtils;

import java.util.Calendar;

public class DateValidator {

    /**
     * True when the three parts name a real calendar day, e.g. "29", "02", "2016"; false for a
     * missing part, a non-number or a day the month does not have.
     */
    public static boolean isValidDate(String day, String month, String year) {
        if (TextUtils.isEmpty(day) || TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Not lenient, so 31/02 is rejected instead of rolling over to March.
            calendar.setLenient(false);
            // Calendar months count from 0, hence month - 1, so "02" becomes 1, which is February.
            calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            // A non-lenient Calendar checks its fields only when it computes the time, so this
            // call is what throws for 31/02; the returned Date is not needed.
            calendar.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException too.
            return false;
        }
    }
}
