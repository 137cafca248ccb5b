/*
 * Response body of SceneExampleApi.checkVocab, holding a list of vocabulary ids.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class SceneExampleIdList extends Model {

    public List<Long> vocabIds;
}
