/*
 * Holds a spot's id, title, example sentence and translation in private fields that are filled
 * through setters, with no getters here.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * A spot (a word's picked example) as Spot.toSpotData hands it on.
 */
public class SpotData extends Model {
    private String id;
    private String title;
    private String example;
    private String translation;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
