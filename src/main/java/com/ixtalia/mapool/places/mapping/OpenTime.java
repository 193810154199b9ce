package com.ixtalia.mapool.places.mapping;

import java.text.DateFormatSymbols;

public class OpenTime {

    private int day;
    private String time;

    public int getDay() {
        return day;
    }

    /**
     * Returns the full day of the week (according to the default locale).
     * For example "Monday"
     */
    public String getLocalizedDay() {
        // The weekday array is indexed from Calendar.SUNDAY = 1, so day 0 maps to index 1, Sunday.
        // Days outside 0–6 fall off the array.
        return new DateFormatSymbols().getWeekdays()[getDay() + 1];
    }

    public String getShortLocalizedDay() {
        // Uses the same day-to-index shift as getLocalizedDay.
        return new DateFormatSymbols().getShortWeekdays()[getDay() + 1];
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return getLocalizedDay() + " at " + getTime();
    }
}
