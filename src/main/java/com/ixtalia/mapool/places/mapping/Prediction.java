package com.ixtalia.mapool.places.mapping;

import java.util.List;
import java.util.Set;

/**
 * One autocomplete suggestion. Fields are filled through PlacesGsonRequest's underscore policy, so
 * the key "matched_substrings" lands in matchedSubstrings.
 */
public class Prediction {

    private String description;
    private String id;
    private List<MatchedSubstring> matchedSubstrings;
    private String placeId;
    private String reference;
    private List<Term> terms;
    /**
     * Because this is a Set, duplicate type strings in the JSON collapse into one entry.
     */
    private Set<String> types;

    public String getDescription() {
        return description;
    }

    /**
     * An opaque identifier for the place.
     *
     * @deprecated See {@link #getPlaceId()}
     */
    @Deprecated
    public String getId() {
        return id;
    }

    /**
     * A List of individual substrings which match the search request.
     */
    public List<MatchedSubstring> getMatchedSubstrings() {
        return matchedSubstrings;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * A unique stable identifier denoting this place. This identifier may not be used to
     * retrieve information about this place, but can be used to consolidate data about this
     * place, and to verify the identity of a place across separate searches.
     *
     * @deprecated See {@link #getPlaceId}
     */
    @Deprecated
    public String getReference() {
        return reference;
    }

    /**
     * full breakdown of each section of the description, which can be used
     * (for example) to highlight the differences between the query and searched place
     */
    public List<Term> getTerms() {
        return terms;
    }

    /**
     * Contains the types that apply to this place. For example: [ "political",
     * "locality" ] or [ "establishment", "geocode" ].
     */
    public Set<String> getTypes() {
        return types;
    }

    @Override
    public String toString() {
        // Lists that render items through toString show the description. The result is null when
        // the JSON has no description.
        return description;
    }
}
