package com.solvilix.sentence.review.explore;

import com.solvilix.biz.misc.image.KeyboardVisibilityDetector;

/**
 * View with an integer progress setter. Its presenter also reports whether it is playing.
 */
public interface AudioView extends BasePresenter {

    void setProgress(int progress);

    void setPresenter(Presenter presenter);

    interface Presenter extends BasePresenter.Host {

        KeyboardVisibilityDetector getAudioInfo();

        boolean isPlaying();

    }

}
