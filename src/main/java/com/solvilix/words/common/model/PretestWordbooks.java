/*
 * Wordbooks tied to a pretest string id, each described only by a large cover URL.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class PretestWordbooks extends Model {

    public String strId;
    public List<Wordbook> wordbooks;


    public class Wordbook extends Model{
        public String largeCoverUrl;
    }
}
