/*
 * Holds a word, its id and an audio string.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 模糊发音获取结果
 */

public class WordCheck extends Model {

    public String word;
    public long id;
    public String audio;
}
