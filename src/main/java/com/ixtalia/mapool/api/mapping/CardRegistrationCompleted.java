/*
 * Result of finishing a card registration: the new card's url and any pre-authorization,
 * read-only.
 */
package com.ixtalia.mapool.api.mapping;

public class CardRegistrationCompleted {
    private String card_url;
    private PreAuthorization pre_authorization;

    CardRegistrationCompleted() { }

    public String getCardUrl() {
        return card_url;
    }

    public PreAuthorization getPreAuthorization() {
        return pre_authorization;
    }
}
