/*
 * Plain holder for a card pre-authorization: amount, currency, status, result code, expiry, and
 * whether a secure-mode step is needed along with its redirect url. It is not Parcelable, and its
 * package-private constructor limits creation to this package or to reflection-based parsing.
 */
package com.ixtalia.mapool.api.mapping;

import java.util.Date;

public class PreAuthorization {
    private Date created_at;
    private Date expiration_date;
    private int amount;
    private String currency;
    private String status;
    private int result_code;
    private boolean secure_mode_needed;
    private String secure_mode_redirect_url;

    PreAuthorization() { }

    public Date getCreatedAt() {
        return created_at;
    }

    public Date getExpirationDate() {
        return expiration_date;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public int getResultCode() {
        return result_code;
    }

    public boolean isSecureModeNeeded() {
        return secure_mode_needed;
    }

    public String getSecureModeRedirectUrl() {
        return secure_mode_redirect_url;
    }
}
