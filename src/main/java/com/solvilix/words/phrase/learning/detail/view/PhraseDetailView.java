/*
 * Declares the view contract for the phrase detail screen, driven through a DetailListener,
 * together with DetailData, the flat model that PhraseDetailBuilder fills and setDetail receives.
 * The nested classes are inner, not static, so their instances are created through an existing
 * DetailData, as in data.new Sense().
 */
package com.solvilix.words.phrase.learning.detail.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.detail.presenter.DetailListener;

import java.util.List;

public interface PhraseDetailView extends SBMvpViewContract<DetailListener> {

    public class DetailData {

        public class ExampleItem {
            public String content;
            public String translation;
            public DownloadItem audio;
        }

        public class Sense {
            public String definition;
            public String cnDefinition;
            /**
             * Index into the vocabulary's definition lists, matching the English and Chinese
             * entries at the same position.
             */
            public int senseIndex;
        }

        public String content;
        public String pronunciation;
        public DownloadItem audio;
        /**
         * Filled only outside typing mode, while sense and senses are filled only in typing mode.
         */
        public String cnDefinition;
        public Sense sense;
        public List<Sense> senses;

        public List<ExampleItem> phrases;
        public List<ExampleItem> examples;
        public List<String> roots;

        public String affixPath;

        public LearningStates.LearningStateHelper state;

        /**
         * Set true only for UK or US audio; MUTE leaves it false.
         */
        public boolean autoPlay;

    }

    void showRoots(int stage, Roots roots);

    void showAffix(Affix affix);

    void setDetail(PhraseDetailView.DetailData data);

    void setLoading(boolean loading);

    boolean isPlaying();

    void finishRefresh();
}
