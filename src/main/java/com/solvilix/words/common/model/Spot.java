/*
 * Model for one spot, convertible into the SpotData form.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class Spot extends Model {

    public String example;
    public String id;
    public String title;
    public String translation;
    public long vocabId;

    /**
     * Copies example, id, translation and title into a new SpotData; vocabId is not carried over.
     */
    public SpotData toSpotData() {
        SpotData data = new SpotData();
        data.setExample(this.example);
        data.setId(this.id);
        data.setTranslation(this.translation);
        data.setTitle(this.title);
        return data;
    }
}
