/*
 * Shows up to two example sentences for a word. Each has a fixed slot with its translation, a play
 * button for its audio and clickable words, and an entrance view leads to more examples.
 * showSummary first clears every slot through focusPasswordInput and then fills the slots in order
 * from the data. Playback uses one SoundPlayer shared by both slots, and its callbacks switch the
 * playing slot's button between the download, playing and ready images. Taps on a word, the trash
 * icon or the entrance go to the component when one is attached.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.misc.cview.SlidingDeleteView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.SpellingView;
import com.solvilix.words.learning.main.view.SummaryView;
import com.solvilix.words.learning.movie.list.MovieExampleListActivity;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ExampleViewImpl extends AbstractLoadingView<SpellingView> implements SummaryView {
    private View rootView;
    /**
     * Two slots built in the constructor in layout order: slot i shows data item i and reports i
     * as its position.
     */
    private List<ExampleItem> items = new ArrayList<>();
    private SoundPlayer soundPlayer;

    private View entranceView;

    public ExampleViewImpl(Activity activity, View view) {
        super(activity);
        rootView = view;
        soundPlayer = SoundPlayer.getInstance(activity);

        // Both example layouts must be SlidingDeleteView, since the constructor casts them to it.
        ViewGroup item1 = (ViewGroup) view.findViewById(R.id.example_one);
        ViewGroup item2 = (ViewGroup) view.findViewById(R.id.example_two);
        entranceView = view.findViewById(R.id.example_entrance);
        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().resetSpelling();
                }
            }
        });
        final ExampleItem exampleItem1 = new ExampleItem((SlidingDeleteView) item1, 0);
        final ExampleItem exampleItem2 = new ExampleItem((SlidingDeleteView) item2, 1);
        items.add(exampleItem1);
        items.add(exampleItem2);
    }

    /**
     * Resets first, so slots not filled below stay hidden. With null data, or with no items and no
     * examples, the whole view stays hidden.
     */
    @Override
    public void showSummary(SummaryData data) {
        focusPasswordInput();
        if (data != null && ((data.items != null && !data.items.isEmpty()) || data.hasExamples)) {
            if (data.items != null && !data.items.isEmpty()) {
                // Items after the second are ignored.
                for (int i = 0; i < data.items.size() && i < items.size(); i++) {
                    SummaryData.SummaryItem summaryItem = data.items.get(i);
                    items.get(i).bind(summaryItem.content, summaryItem.translation, summaryItem.audioUrl,
                            summaryItem.audioUrlList, summaryItem.fromExample);
                    items.get(i).setVisible(true);
                }
            }

            // When items is empty but hasExamples is set, the view is shown with only the
            // entrance.
            entranceView.setVisibility(data.hasExamples ? View.VISIBLE : View.GONE);
            setVisible(true);
        }
    }

    @Override
    public void stopAll() {
        for (ExampleItem item : items) {
            item.stopWordSearch();
        }
    }

    /**
     * Hiding the view also stops any audio.
     */
    @Override
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && soundPlayer != null) {
            soundPlayer.stop();
        }
    }

    /**
     * Plays the first slot that has audio and stops there, so if only the second slot has audio,
     * the second plays. With no audio in either slot nothing plays.
     */
    @Override
    public void playNext() {
        for (ExampleItem item : items) {
            if (item.tryPlay()) break;
        }
    }

    @Override
    public void openExampleList(String videoId, String word) {
        getActivity().startActivity(MovieExampleListActivity.createIntent(getActivity(), videoId, word));
    }

    /**
     * Empties the view: stops the sound, hides the view, both slots and the entrance, and drops
     * each slot's audio, so tryPlay returns false until bind runs again.
     */
    @Override
    public void focusPasswordInput() {
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        setVisible(false);
        for (ExampleItem item : items) {
            item.clearAudio();
            item.setVisible(false);
        }
        entranceView.setVisibility(View.GONE);
    }

    /**
     * One example slot: holds its views and its audio key and URLs, and connects its buttons to
     * the component.
     */
    private class ExampleItem {
        private View rootView;
        private WordSearchingView enText;
        private TextView cnText;
        private SlidingDeleteView slidingView;
        private ImageView arrowView;
        private ImageView playButton;
        /**
         * Together with audioUrls, decides whether the slot can play; clearAudio empties both.
         */
        private String audioKey;
        private List<String> audioUrls = new ArrayList<>();

        public ExampleItem(SlidingDeleteView rootView, final int position) {
            this.rootView = rootView;
            slidingView = rootView;
            arrowView = (ImageView) rootView.findViewById(R.id.arrow_example);
            ImageView trash = (ImageView) rootView.findViewById(R.id.trash);
            enText = (WordSearchingView) rootView.findViewById(R.id.tv_example_en);
            cnText = (TextView) rootView.findViewById(R.id.tv_example_cn);
            playButton = (ImageView) rootView.findViewById(R.id.play);
            // Sliding is turned off here and again in every bind, so the arrow stays hidden.
            slidingView.resetSlide();
            setSlidingEnabled(false);
            trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getComponent() != null) {
                        // The trash tap passes the slot's position, 0 or 1, to the component's
                        // setLetterCount.
                        getComponent().setLetterCount(position);
                    }
                }
            });
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slidingView != null) {
                        if (slidingView.isSlided()) {
                            slidingView.resetSlide();
                        } else {
                            slidingView.slideOpen();
                        }
                    }
                }
            });
            enText.setWordClickable(true);
            enText.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View view, String textAnswer) {
                    // Clears the word selection in the other slot before the tapped word goes to
                    // the component's showAnswer.
                    for (ExampleItem item : items) {
                        if (item != ExampleItem.this) {
                            item.stopWordSearch();
                        }
                    }
                    if (getComponent() != null) {
                        getComponent().showAnswer(textAnswer);
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryPlay();
                }
            });
        }

        public void setVisible(boolean visible) {
            if (visible) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }

        public void bind(String enContent, String cnContent, String key, List<String> audioUrls, boolean hasMovie) {
            // Keeps the caller's list; startPlay makes a copy only when it plays.
            this.audioKey = key;
            this.audioUrls = audioUrls;

            slidingView.resetSlide();

            //highlight word answer
            SpannableStringBuilder ssb = (SpannableStringBuilder) highlightVocab(enContent);

            // Casting ssb relies on Html.fromHtml returning a SpannableStringBuilder, so that
            // spaces can be inserted. The play button shows only when the key is non-empty and
            // there is at least one URL, the same test tryPlay uses.
            if (StringUtils.isNotEmpty(key) && audioUrls != null && !audioUrls.isEmpty()) {
                // leading spaces keep the text clear of the play button
                ssb.insert(0, "       ");
                playButton.setVisibility(View.VISIBLE);
                setSlidingEnabled(false);
            } else {
                if (hasMovie) {
                    playButton.setVisibility(View.GONE);
                    setSlidingEnabled(false);
                } else {
                    playButton.setVisibility(View.GONE);
                    setSlidingEnabled(false);
                }
            }

            enText.setContent(ssb);
            // Removes any line limit so the whole sentence shows.
            enText.setMaxLines(Integer.MAX_VALUE);
            // A blank translation hides the Chinese line instead of leaving an empty line.
            if (StringUtils.isNotBlank(cnContent)) {
                cnText.setText(cnContent);
                cnText.setVisibility(View.VISIBLE);
            } else {
                cnText.setVisibility(View.GONE);
            }
        }

        public void clearAudio() {
            audioKey = null;
            audioUrls = null;
        }

        /**
         * Clears the word selection in this slot's text.
         */
        public void stopWordSearch() {
            enText.clear();
        }

        /**
         * Returns true and starts playback only when the key is non-empty and there is at least
         * one URL; after clearAudio it returns false.
         */
        public boolean tryPlay() {
            boolean played = StringUtils.isNotEmpty(audioKey) && audioUrls != null && !audioUrls.isEmpty();
            if (played) {
                startPlay();
            }

            return played;
        }


        private void startPlay() {

            // The shared player is released before it gets this slot's callbacks, so the state it
            // reports afterwards drives this slot's button.
            soundPlayer.release();
            soundPlayer.setListener(new SoundPlayer.PlaybackCallback() {
                @Override
                public void onStart(String key) {
                    showPlaying();
                }

                @Override
                public void onStop(String key) {
                    showReady();
                }

                @Override
                public void onError(String key) {

                }
            });
            // The download animation shows until the player's onStart swaps in the playing
            // animation, and onStop then brings back the ready icon.
            showDownloading();
            // Passes a copy of the URL list, so the player does not share the list this slot
            // holds.
            soundPlayer.playFiles(new ArrayList<String>(audioUrls), audioKey);
        }

        /**
         * Colors each <vocab>...</vocab> part with color_298_green_186_green inside a font tag.
         * The mask drops the alpha byte, so a color of 0xFF12AB34 becomes "12ab34". Null or empty
         * input gives a line of underscores.
         */
        private Spanned highlightVocab(String enDefinition) {
            if (StringUtils.isEmpty(enDefinition)) {
                return Html.fromHtml("______");
            }

            Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
            Matcher matcher = pattern.matcher(enDefinition);
            String replacement = "<font color=\"#"
                    + Integer.toHexString(rootView.getContext().getResources().getColor(R.color.color_298_green_186_green) & 0xFFFFFF)
                    + "\">$1</font>";
            return Html.fromHtml(matcher.replaceAll(replacement));
        }

        private void showPlaying() {
            Drawable drawable = playButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable)drawable).stop();
            }

            // Sets the playing animation as the button's background and starts it.
            AnimationDrawable animationDrawable = (AnimationDrawable) rootView.getContext().getResources()
                    .getDrawable(R.drawable.bg_soundplayer_playing);
            playButton.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }

        private void showReady() {
            Drawable drawable = playButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable)drawable).stop();
            }

            drawable = rootView.getContext().getResources().getDrawable(R.drawable.icon_soundplayer_ready);
            playButton.setBackgroundDrawable(drawable);
        }

        private void showDownloading() {
            AnimationDrawable animationDrawable = (AnimationDrawable) rootView.getContext().getResources()
                    .getDrawable(R.drawable.bg_soundplayer_download);
            playButton.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }


        /**
         * Changing the setting also resets the slide, and the arrow shows only while sliding is
         * enabled.
         */
        private void setSlidingEnabled(boolean enabled) {
            slidingView.resetSlide();
            slidingView.setSlidingEnable(enabled);
            slidingView.setClickable(enabled);
            if (enabled) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }
}
