/*
 * Wraps the server's list of string phrase ids for the day.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 今日应学短语列表
 */

public class TodayPhrase extends Model {

    public List<String> phraseIds;
}
