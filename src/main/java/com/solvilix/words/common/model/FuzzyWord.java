/*
 * A fuzzy-match word suggestion. Gson fills define from the JSON key defn.
 */
package com.solvilix.words.common.model;

import com.google.gson.annotations.SerializedName;
import com.solvilix.base.http.Model;

public class FuzzyWord extends Model {

    public String word;
    @SerializedName("defn")
    public String define;
}
