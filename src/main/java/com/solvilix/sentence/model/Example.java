/*
 * Example sentence for a featured word, with author, text, HTML form, translation, linked sentence
 * and word ids, status and a system flag that starts false.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.Author;

public class Example extends Model {
    public long id;
    public long userId;
    public Author user;
    public String original;
    public String originalHtml;
    public String translation;
    public long sentenceId;
    public long featureWordId;
    public int status;
    public boolean isSys = false;
}
