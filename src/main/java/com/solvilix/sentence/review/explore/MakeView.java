/*
 * Contract for a sentence-making panel: it exposes its Android view, shows an example or a
 * sentence, can be refreshed or cleared, and reads sentences and words from a presenter that also
 * saves results and finishes making.
 */
package com.solvilix.sentence.review.explore;

import android.view.View;

import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;

import java.util.List;

public interface MakeView {

    void setPresenter(Presenter presenter);

    void showExample(Example sentence);

    void showSentence(Example sentence);

    void refresh();

    void clear();

    View getView();

    interface Presenter {

        List<IdTextHolder> getSentences();

        List<ExampleData> getWords();

        void saveSentence(ExampleData word, List<IdTextHolder> examples);

        List<ExampleData> getSavedWords();

        void finishMaking();

    }

}
