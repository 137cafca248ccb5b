/*
 * One page of word book results together with the overall count.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

public class WordbookPage extends Model {
    public List<Wordbook> objects;
    public int total; // 词库中所有单词书籍个数
}
