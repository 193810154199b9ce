/*
 * Callback from CardEditText carrying the newly detected brand, sent only when it differs from the
 * previous one.
 */
package com.ixtalia.mapool.payment.view;

import com.ixtalia.mapool.payment.card.CardType;

/**
 * Told when the card number field recognises another card brand.
 */
public interface CardTypeChangedListener {
    void onCardTypeChanged(CardType cardType);
}
