package com.solvilix.bay.biz.words.model;

/**
 * The film an example sentence comes from.
 */
public class Movie {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
