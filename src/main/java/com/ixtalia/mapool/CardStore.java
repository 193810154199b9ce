/*
 * Process-wide singleton that stores one Card as JSON under the key "card" in package-named prefs
 * and reads it back. Generic private helpers do the Gson conversion.
 */
package com.ixtalia.mapool;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtalia.mapool.api.mapping.ApiResourceData;
import com.ixtalia.mapool.api.mapping.Card;
import com.ixtalia.mapool.util.Prefs;

import java.lang.reflect.Type;

public class CardStore {
    private static CardStore instance;

    /**
     * synchronized so concurrent first calls create one instance. Only the first call's context is
     * used; later ones are ignored.
     */
    public static synchronized CardStore getInstance(Context context) {
        if (instance == null) {
            instance = new CardStore(context);
        }
        return instance;
    }

    Prefs prefs;
    Gson gson;

    private CardStore(Context context) {
        String prefName = context.getApplicationContext().getPackageName();
        prefs = Prefs.open(context, prefName, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    private void save(String key, ApiResourceData data) {
        String json = gson.toJson(data);
        prefs.edit().putString(key, json).commit();
    }

    private <T extends ApiResourceData> T load(String key, Type type) {
        T data = null;

        String json = prefs.getString(key, null);
        // A missing or empty string returns null instead of being parsed.
        if (!TextUtils.isEmpty(json)) {
            data = gson.fromJson(json, type);
        }

        return data;
    }

    public void saveCard(Card card) {
        save("card", card);
    }

    public Card loadCard() {
        return this.<Card> load("card", Card.class);
    }
}
