package com.ixtalia.mapool.places.mapping;

/**
 * Contains stuff common to most Google Places API web service calls.
 */
public class Result {

    private static final String OKAY_STATUS = "OK";
    private String status;

    public String getStatus() {
        return status;
    }

    public boolean isOkay() {
        // Any other status counts as not okay, and so does a missing one. The constant goes first
        // so a null status does not throw.
        return OKAY_STATUS.equals(getStatus());
    }

}
