/*
 * Builds lists of WordsError objects from pairs of string-array resources: one list for vocabulary
 * errors and one for system example errors. Both public methods call loadErrors, which matches
 * each name with the value at the same index.
 */
package com.solvilix.words.learning.study.errorreport;

import android.content.Context;
import android.support.annotation.ArrayRes;

import com.solvilix.words.R;
import com.solvilix.words.learning.study.errorreport.model.WordsError;

import java.util.ArrayList;
import java.util.List;

public final class WordsErrorLoader {

    private Context context;

    public WordsErrorLoader(Context context) {
        this.context = context;
    }

    public List<WordsError> loadVocabularyErrors() {
        return loadErrors(
                R.array.vocabulary_error_names, R.array.vocabulary_error_values);
    }

    public List<WordsError> loadSystemExampleErrors() {
        return loadErrors(
                R.array.system_example_error_names, R.array.system_example_error_values);
    }

    private List<WordsError> loadErrors(@ArrayRes int namesRes, @ArrayRes int valuesRes) {
        String[] names = context.getResources().getStringArray(namesRes);
        String[] values = context.getResources().getStringArray(valuesRes);

        List<WordsError> errors = new ArrayList<>();
        // The loop runs over the names array only. A values array shorter than names throws
        // ArrayIndexOutOfBoundsException, and any extra values are ignored.
        for (int i = 0; i < names.length; i++) {
            WordsError error = new WordsError();
            error.setName(names[i]);
            error.setValue(values[i]);
            errors.add(error);
        }

        return errors;
    }
}
