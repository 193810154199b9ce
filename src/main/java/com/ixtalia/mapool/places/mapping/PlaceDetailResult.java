/*
 * Extends the status carried by Result with a list of attribution strings and the one PlaceDetail
 * of a details reply.
 */
package com.ixtalia.mapool.places.mapping;

import java.util.List;

public class PlaceDetailResult extends Result {

    private List<String> htmlAttributions;
    private PlaceDetail result;

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }

    public PlaceDetail getResult() {
        return result;
    }
}
