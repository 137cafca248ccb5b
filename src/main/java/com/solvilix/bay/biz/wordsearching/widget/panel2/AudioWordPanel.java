/*
 * Specializes the base word panel so that a sound tap starts a media download for the word's audio
 * and animates the tapped icon. It also adds a sense view that lists example sentences. The
 * downloader's listener drives the icon switcher: the animation runs from onStart until a stop,
 * error or completion callback. playAudio builds the request from the vocabulary's URLs and audio
 * name, and onDetach cancels it. showSenses swaps the example panel into the content area and
 * posts the search and padding adjustments.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel2;

import android.view.View;
import android.widget.ImageView;

import com.solvilix.util.DensityUtil;
import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.bay.biz.wordsearching.widget.model.VocabWrapper;
import com.solvilix.bay.biz.wordsearching.widget.panel.ExamplePanel;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.biz.misc.media.MediaDownloader;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.log.Md5Util;

import java.io.File;
import java.util.List;

public class AudioWordPanel extends BaseWordPanel {

    /**
     * Guards the one-time addition of the navigation bar height to the content padding in
     * showSenses.
     */
    private boolean needPadding = true;
    private AnimationSwitcher audioIcon;
    private MediaDownloader mediaPlayer;

    private ExamplePanel senseView;

    public AudioWordPanel(BizActivity activity, Listener callback) {
        super(activity, callback);

        this.audioIcon = new AnimationSwitcher(activity, R.drawable.biz_anim_icon_play_audio,
                R.drawable.biz_icon_play_audio_04);
        this.mediaPlayer = new MediaDownloader(activity);
        mediaPlayer.setListener(new MediaDownloader.DownloadListener2() {
            @Override
            public void onStart() {
                audioIcon.startAnimation();
            }

            @Override
            public void onProgress(long curr, long max) {
            }

            @Override
            public void onStopped() {
                audioIcon.showStaticImage();
            }

            @Override
            public void onError() {
                audioIcon.showStaticImage();
            }

            @Override
            public void onComplete() {
                audioIcon.showStaticImage();
            }
        });
    }

    @Override
    protected void playAudio(View v, VocabWrapper vocab) {
        AudioType audioType = BdcSettingStore.getAudioType(activity);
        List<String> urls = vocab.getAudioUrls();

        if (urls != null) {
            // The view passed from the word panel's sound callback must be an ImageView, or the
            // cast throws ClassCastException; the icon switcher then animates that view.
            this.audioIcon.setTarget((ImageView) v);

            // The same key names the target file under public directory 1 and, hashed with MD5,
            // the location entry under directory 8.
            String name = WordAudioPlayer.getWordAudioKey(vocab.getAudioName(), audioType);
            String configPath = StorageUtils.getPublicDirectory(activity, 1);

            MediaRequest request = new MediaRequest.Builder()
                    .addUrls(urls)
                    .setFile(new File(configPath, name))
                    .setLocation(StorageUtils.getPublicDirectory(activity, 8),
                            Md5Util.md5(name))
                    .build();
            this.mediaPlayer.startDownload(request);
        }
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void showSenses(VocabWrapper vocab, List<SentenceWrapper> senses) {
        // The arrow is shown only when there is more than one interpretation; this method never
        // hides it again.
        if (vocab != null && vocab.getNumSense() > 1) {
            vocabView.collinsArrow.setVisibility(View.VISIBLE);
        }

        // Created once and reused, so later calls only replace its examples.
        if (this.senseView == null) {
            this.senseView = new ExamplePanel(activity, contentLayout);
        }

        // Setting false undoes the single-line mode that showVocab turns on.
        if (this.vocabView != null) {
            this.vocabView.setCnDefSingleLine(false);
        }
        this.senseView.setExamples(senses);
        if (this.callback != null) {
            this.detailLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            // The parent check keeps a second call from adding the same root view twice, which
            // Android rejects with an IllegalStateException.
            if (this.senseView.rootView.getParent() == null) {
                this.contentLayout.addView(this.senseView.rootView);
            }
            this.callback.onTabChanged(
                    257, rootView, null);
        }

        // Posted to the view's queue, so it runs on the UI thread after this method returns.
        this.senseView.rootView.post(new Runnable() {
            @Override
            public void run() {
                if (showSearch) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    // Without the flag, every call would add the navigation bar height again. With
                    // it, the padding grows only once: for example, a 48 px bar turns a bottom
                    // padding of 0 into 48, and it stays there.
                    if (needPadding) {
                        contentLayout.setPadding(
                                contentLayout.getPaddingLeft(),
                                contentLayout.getPaddingTop(),
                                contentLayout.getPaddingRight(),
                                contentLayout.getPaddingBottom() + DensityUtil.getNavigationBarHeight(activity));
                        needPadding = false;
                    }
                }
                searchInput.setText("");
            }
        });

        if(vocabView!=null) {
            vocabView.showEnToggle();
        }
    }

    @Override
    protected void onClear() {
    }

    @Override
    protected void onReset() {

    }

    @Override
    public void onDetach() {
        // Stops any download in progress when the panel is detached.
        this.mediaPlayer.cancel();
    }
}
