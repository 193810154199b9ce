/*
 * Pairs an opening and a closing OpenTime; a field absent from parsed data stays null.
 */
package com.ixtalia.mapool.places.mapping;

public class OpenPeriod {

    private OpenTime close;
    private OpenTime open;

    public OpenTime getClose() {
        return close;
    }

    public OpenTime getOpen() {
        return open;
    }
}
