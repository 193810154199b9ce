/*
 * Receives a Card from a Volley request, shows it in the payment fragment, and saves it to the
 * CardStore only when its validity is known.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.CardStore;
import com.ixtalia.mapool.api.mapping.Card;

class CardResponseListener implements Response.Listener<Card> {
    final MyPaymentFragment fragment;
    final CardStore cardStore;

    CardResponseListener(MyPaymentFragment fragment, CardStore cardStore) {
        this.fragment = fragment;
        this.cardStore = cardStore;
    }

    @Override
    public void onResponse(Card response) {
        handleCard(response);
    }

    public void handleCard(Card response) {
        // The card is shown before the validity check, so a card of unknown validity is still
        // displayed but not persisted.
        fragment.showCard(response);
        if (!response.isValidityUnknown()) {
            // only store cards whose validity is known
            cardStore.saveCard(response);
        }
    }
}
