/*
 * Contract for the explore view: on top of the shared lifecycle it shows an example or a sentence
 * and takes a search query. Its presenter extends the shared host with example sentences, notes,
 * word lists, saving a made sentence with its examples, and finishing sentence making.
 */
package com.solvilix.sentence.review.explore;

import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.Sentence;

import java.util.List;

public interface ExploreView extends BasePresenter {

    void setPresenter(Presenter presenter);

    void showExample(Example sentence);

    void showSentence(Example sentence);

    void setQuery(String query);

    interface Presenter extends BasePresenter.Host {

        List<IdTextHolder> getExampleSentences();

        List<Sentence.Note> getNotes();

        List<ExampleData> getWords();

        List<ExampleData> getSavedWords();

        void saveSentence(ExampleData word, List<IdTextHolder> examples);

        void finishMaking();

    }

}
