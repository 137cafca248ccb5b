/*
 * Contract for the training view, driven through AdvertActions. It opens the video player and
 * phrase screens, shows a video preview with a title, and toggles its own visibility.
 */
package com.solvilix.words.home.main.standard.view.training;

import com.solvilix.words.home.main.standard.advert.AdvertActions;
import com.solvilix.words.home.main.standard.view.MainView;

import java.io.File;

public interface TrainingView extends MainView<AdvertActions> {

    public void openVideoPlayer(String videoId);

    public void openPhraseHome();

    public void openPhraseBook();

    public void showVideo(File file, String title);

    public void setVisible(boolean visible);

}
