/*
 * Contract for running a learning session: the view is set, start receives the sources and an
 * optional previous source, UI actions are passed in, and results return through LearnView
 * callbacks until onFinished.
 */
package com.solvilix.words.learning.study.manager;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

public interface LearnController {
    void setView(LearnView view);

    void start(Bundle args, List<ISource> sourceList, @Nullable ISource preSource);

    void stop();

    Bundle saveState();

    void handleUIAction(UIAction action);

    @Nullable
    ISource getCurrentSource();

    void destroy();

    interface LearnView {

        void showSources(List<ISource> sources, ILearnSession currentSession, boolean reConfigure);

        void showSource(ISource source);

        void showSession(ILearnSession session);

        void showStateCounter(StateCounter stateCounter);

        void onFinished();
    }

}
