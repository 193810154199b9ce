/*
 * Read-only once parsed: with offset 0 and length 3 the match is the first three characters of the
 * description.
 */
package com.ixtalia.mapool.places.mapping;

/**
 * The part of a prediction's description, offset and length, that matches the query.
 */
public class MatchedSubstring {

    private int length;
    private int offset;

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }
}
