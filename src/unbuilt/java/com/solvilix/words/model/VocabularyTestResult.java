/*
 * Result of a vocabulary test: a point score, a comment and share URLs.
 */
package com.solvilix.words.model;

import com.solvilix.community.model.ChannelShareUrl;
import com.solvilix.model.Model;

public class VocabularyTestResult extends Model {

    public int points;

    public String comment;

    public ChannelShareUrl shareUrls;

}
