/*
 * Describes a payment card resource with its pre-authorization and classifies its validity string
 * against three constants, ignoring case.
 */
package com.ixtalia.mapool.api.mapping;

import android.text.TextUtils;

import java.util.Date;

public class Card extends ApiResourceData {

    public static String UNKNOWN = "UNKNOWN";
    public static String VALID = "VALID";
    public static String INVALID = "INVALID";

    private PreAuthorization pre_authorization;
    private Date created_at;
    private String expiration_date;
    private String alias;
    private boolean active;
    private String currency;
    /**
     * Raw validity text from the API. Test it through the three checks below, which ignore case,
     * rather than comparing it directly.
     */
    private String validity;

    Card() {}

    public PreAuthorization getPreAuthorization() {
        return pre_authorization;
    }

    public Date getCreatedAt() {
        return created_at;
    }

    public String getExpirationDate() {
        return expiration_date;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isActive() {
        return active;
    }

    public String getCurrency() {
        return currency;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * The three checks do not cover every value. "valid" passes isValid, and null or "" counts
     * only as unknown. A value such as "EXPIRED" makes all three return false.
     */
    public boolean isValid() {
        return VALID.equalsIgnoreCase(validity);
    }

    public boolean isInvalid() {
        return INVALID.equalsIgnoreCase(validity);
    }

    public boolean isValidityUnknown() {
        return TextUtils.isEmpty(validity) || UNKNOWN.equalsIgnoreCase(validity);
    }

}
