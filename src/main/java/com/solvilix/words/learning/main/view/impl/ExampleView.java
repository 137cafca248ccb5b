/*
 * Adds a vertical panel with the sentence, its translation and a play button to the given
 * container, and drives the panel from the ReviewView component's calls. showWord fills the panel
 * and shows the container. showExamples sets which of the sentence and translation are visible and
 * records the flag that isShowing reports. Playback goes through the SoundPlayer from getInstance.
 * The button's selected state marks playing: playAudios sets it, and stop, pause and reset clear
 * it.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.learning.main.contract.ReviewView;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.List;

/**
 * One example sentence of the word, built in its container: the sentence with the word in bold,
 * its translation shown when the section is expanded, and a button that asks the component to
 * play or stop its audio.
 */
public class ExampleView extends AbstractLoadingView<ReviewView> implements com.solvilix.words.learning.main.view.ExampleView {

    private View rootView;
    private TextView sentenceView;
    private TextView translationView;
    private ImageButton playButton;
    private SoundPlayer soundPlayer;
    /**
     * Holds the last visible flag passed to showExamples; setVisible does not change it, so it can
     * differ from the container's real visibility.
     */
    private boolean showing;

    public ExampleView(Activity activity, View container) {
        super(activity);
        rootView = container;
        soundPlayer = SoundPlayer.getInstance(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        sentenceView = new TextView(activity);
        translationView = new TextView(activity);
        playButton = new ImageButton(activity);
        playButton.setContentDescription("播放例句");
        panel.addView(sentenceView);
        panel.addView(translationView);
        panel.addView(playButton);
        ((ViewGroup) container).addView(panel);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().showReview();
                }
            }
        });
    }

    @Override
    public void showWord(String sentence, String translation, boolean innerWord, boolean audioEnabled) {
        // Turns each <vocab>…</vocab> span into <b>…</b> before the HTML is parsed. The reluctant
        // .*? keeps two marked words apart: "a <vocab>x</vocab> b <vocab>y</vocab>" becomes "a
        // <b>x</b> b <b>y</b>", not one bold run. A null sentence shows as empty text.
        String text = sentence == null ? "" : sentence.replaceAll("<vocab>(.*?)</vocab>", "<b>$1</b>");
        sentenceView.setText(Html.fromHtml(text));
        translationView.setText(translation);
        playButton.setVisibility(audioEnabled ? View.VISIBLE : View.GONE);
        setVisible(true);
    }

    @Override
    public void showExamples(boolean visible, boolean expanded) {
        showing = visible;
        sentenceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The translation needs both flags: with visible true and expanded false, only the
        // sentence shows.
        translationView.setVisibility(visible && expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void playAudios(List<String> urls, String url) {
        soundPlayer.playFiles(urls, url);
        playButton.setSelected(true);
    }

    @Override
    public void stop() {
        soundPlayer.stop();
        playButton.setSelected(false);
    }

    @Override
    public void pause() {
        // Changes only the button's selected state; it makes no call to the player.
        playButton.setSelected(false);
    }

    @Override
    public void resume() {
        playButton.setEnabled(true);
    }

    @Override
    public void reset() {
        playButton.setSelected(false);
        // Hides the translation but leaves the sentence's visibility and the showing flag as they
        // were.
        translationView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        showExamples(false, false);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
