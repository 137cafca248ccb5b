/*
 * Three integer fields: id, retention and review_status.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * 用来获取带结果的词缀的数据
 */
public class ResultStats extends Model {
    public int id;
    public int retention;
    public int review_status;
}
