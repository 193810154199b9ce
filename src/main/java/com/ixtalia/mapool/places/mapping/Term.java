/*
 * Read-only after parsing, with no setters; value holds the text of the section.
 */
package com.ixtalia.mapool.places.mapping;

/**
 * One section of a prediction's description, starting at offset in the description.
 */
public class Term {

    private int offset;
    private String value;

    public int getOffset() {
        return offset;
    }

    public String getValue() {
        return value;
    }
}
