/*
 * Vocabulary test outcome: points, a comment and share links.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareUrls;

public class VocabularyTestResult extends Model {

    public int points;
    public String comment;
    public ShareUrls shareUrls;
}
