/*
 * Holds a card registration resource. It merges the access key and data given by the server with
 * card details typed by the user into a form for registration_url.
 */
package com.ixtalia.mapool.api.mapping;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CardRegistration extends ApiResourceData {
    private Date created_at;
    private String access_key_ref;
    private String data;
    private String registration_url;

    CardRegistration() { }

    public Date getCreatedAt() {
        return created_at;
    }

    public String getRegistrationUrl() {
        return registration_url;
    }

    /**
     * Builds a new HashMap on each call under fixed camelCase keys. Null arguments are stored as
     * null values.
     */
    public Map<String, String> getRegistrationParams(String cardNumber, String cardExpirationDate, String cardCvx) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessKeyRef", access_key_ref);
        params.put("data", data);
        params.put("cardNumber", cardNumber);
        params.put("cardExpirationDate", cardExpirationDate);
        params.put("cardCvx", cardCvx);
        return params;
    }
}
