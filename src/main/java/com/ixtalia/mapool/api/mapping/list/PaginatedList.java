/*
 * Generic holder for one page of a list response; the getters expose only the total count and this
 * page's results, which Gson fills from the JSON keys.
 */
package com.ixtalia.mapool.api.mapping.list;

import java.util.List;

/**
 * One page of an API list: the total count, the next and previous page URLs (null at the ends)
 * and this page's results. Gson resolves T through the typed subclasses.
 */
public class PaginatedList<T> {
    private int count;
    private String next;
    private String previous;
    private List<T> results;

    PaginatedList() {
    }

    public int getCount() {
        return count;
    }

    public List<T> getResults() {
        return results;
    }
}
