/*
 * Declares the listening step's view: visibility, a numbered control state, progress, example
 * content, word and file playback, playback animations and a playback callback. ListenViewImpl
 * implements it.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.listener.ListenContract;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.List;

public interface ListenView extends LoadingView2<ListenContract> {
    void setVisible(boolean visible);

    /**
     * ListenViewImpl accepts 1, 2 and 3 for its preview, listen and detail layouts and ignores any
     * other value.
     */
    void setState(int type);

    void showProgress(ListenProgress progress);

    void showListen(ListenData data);

    void playWord(String word);

    void playFiles(List<String> files, String path);

    void stopAll();

    void startDownloadAnimation();

    void focusExample();

    void stopPlayAnimation();

    void startWaveAnimation();

    void stopWaveAnimation();

    void setPlaybackCallback(SoundPlayer.PlaybackCallback listener);

    /**
     * It adds nothing to ProgressData2 and passes all five counts straight to the parent
     * constructor.
     */
    class ListenProgress extends ProgressView.ProgressData2 {
        public ListenProgress(int total, int normal, int preview, int test, int remain) {
            super(total, normal, preview, test, remain);
        }
    }

    /**
     * Fields start as empty strings and false; ListenViewImpl.showListen passes example and
     * translation unchanged to the example view.
     */
    public class ListenData {
        public String example = "";
        public String translation = "";
        public boolean expanded = false;
    }
}
