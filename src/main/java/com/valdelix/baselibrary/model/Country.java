/*
 * An immutable holder for one country code; the text is neither validated nor case-normalised.
 */
package com.valdelix.baselibrary.model;

/**
 * A country by its ISO 3166 alpha-2 code.
 */
public class Country {
    private final String id;

    public Country(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
