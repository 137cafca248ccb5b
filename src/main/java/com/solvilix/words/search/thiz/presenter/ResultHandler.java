/*
 * Route contract taking a ResultPair, a looked-up definition plus its text, and returning whether
 * a result was shown.
 */
package com.solvilix.words.search.thiz.presenter;

import com.solvilix.tools.mvp.Factory;
import com.solvilix.words.common.model.VocabularyDefinition;

public interface ResultHandler extends Factory<ResultHandler.ResultPair, Boolean> {

    class ResultPair {
        public VocabularyDefinition definition;
        public String text;

        public ResultPair(VocabularyDefinition definition, String text) {
            this.definition = definition;
            this.text = text;
        }
    }
}
