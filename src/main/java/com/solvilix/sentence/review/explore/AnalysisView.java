/*
 * Contract for a panel that exposes its Android view, can be refreshed or cleared, and reads
 * example sentences and notes from a presenter it is given.
 */
package com.solvilix.sentence.review.explore;

import android.view.View;

import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.Sentence;

import java.util.List;

public interface AnalysisView {

    void setPresenter(Presenter presenter);

    void refresh();

    void clear();

    View getView();

    interface Presenter {

        List<IdTextHolder> getSentences();

        List<Sentence.Note> getNotes();

    }

}
