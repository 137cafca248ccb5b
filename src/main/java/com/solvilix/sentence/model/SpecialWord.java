/*
 * Featured word or phrase with its definition, notes and occurrences in Data, each carrying an id,
 * content and offset.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;

public class SpecialWord extends Model {

    public static class Data extends Model {
        public long id;
        public String content;
        public int offset;
    }

    public long id;
    public String def;
    public String notes;
    public ArrayList<Data> data;
}
