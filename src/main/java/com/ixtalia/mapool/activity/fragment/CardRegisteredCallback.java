/*
 * Implemented by whatever must react once a card registration yields its URL.
 */
package com.ixtalia.mapool.activity.fragment;

/**
 * Callback that receives the URL of a newly registered card.
 */
public interface CardRegisteredCallback {
    void onCardRegistered(String cardUrl);
}
