/*
 * Collects optional query parameters in a mutable map through chained calls, and exposes them as a
 * read-only view that callers merge into a request's own parameters; a later call with the same
 * name replaces the earlier value.
 */
package com.ixtalia.mapool.places;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlaceQueryBuilder {

    private Map<String, String> params = new HashMap<>();

    public static PlaceQueryBuilder create() {
        return new PlaceQueryBuilder();
    }

    public PlaceQueryBuilder language(String language) {
        return addParam("language", language);
    }

    public PlaceQueryBuilder addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public Map<String, String> toMap() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * Joins the types with '|', so ("a", "b") becomes "a|b"; calling it with no arguments stores
     * an empty value.
     */
    public PlaceQueryBuilder types(String... types) {
        StringBuilder typesStr = new StringBuilder();
        for (String type : types) {
            if (typesStr.length() != 0) {
                typesStr.append('|');
            }
            typesStr.append(type);
        }
        return addParam("types", typesStr.toString());
    }

}
