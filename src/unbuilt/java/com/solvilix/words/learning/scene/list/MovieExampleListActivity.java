/*
 * Shows a paged list of movie example sentences for one vocabulary item and plays a sentence's
 * audio when it is tapped. listListener feeds each loaded page through convertExamples into
 * appendSentences, which keeps sentences and loadedIds in step so each id appears once. Audio is
 * driven by three shared fields: playSentence sets currentSentence and currentAudio, and the
 * player callbacks set playing only when their audio key matches currentAudio. toggleSentence
 * reads those fields to decide between stopping and switching, and onDestroy stops the player
 * along with pending loads.
 */
package com.solvilix.words.learning.scene.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.service.ExampleSentenceService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.utils.FontUtils;
import com.solvilix.biz.common.utils.SettingsUtils;
import com.solvilix.bizmodel.Audio;
import com.solvilix.bizmodel.ExampleSentence;
import com.solvilix.bizmodel.Pronunciation;
import com.solvilix.converter.ExampleSentenceConverter;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MovieExampleListActivity extends WordsActivity {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Set<String> loadedIds = new HashSet<>();
    private List<ExampleSentence> sentences = new ArrayList<>();

    private MovieExampleAdapter exampleAdapter;

    /**
     * Created during field initialisation with this activity; onCreate sets its callback and
     * onDestroy stops it.
     */
    private AudioPlayer audioManager = AudioPlayer.getInstance(this);
    /**
     * currentSentence and currentAudio are set together in playSentence. playing reflects only
     * currentAudio, so a late callback for an earlier clip cannot change it.
     */
    private AudioSource currentAudio;
    private ExampleSentence currentSentence;
    private boolean playing;

    private CardView cardView;

    private String vocabStringId;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(com.solvilix.words.R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvilix.words.R.layout.activity_movie_example_list);

        vocabStringId = getIntent().getStringExtra("vocab_string_id");
        String content = getIntent().getStringExtra("vocab_content");

        // Resume is handled like a start and an error like a stop, so the adapter only ever sees
        // playing or stopped.
        audioManager.setCallback(new AudioPlayer.Callback() {
            @Override
            public void onStarted(AudioSource audio) {
                onAudioStarted(audio);
            }

            @Override
            public void onResumed(AudioSource audio) {
                onAudioStarted(audio);
            }

            @Override
            public void onStopped(AudioSource audio) {
                onAudioStopped(audio);
            }

            @Override
            public void onError(AudioSource audio, Throwable e) {
                onAudioStopped(audio);
            }
        });

        exampleAdapter = new MovieExampleAdapter(this);
        exampleAdapter.setListener(new MovieExampleAdapter.Listener() {
            @Override
            public void onAudioClick(ExampleSentence sentence) {
                toggleSentence(sentence);
            }
        });
        LoadingRecyclerView loadingRecyclerView = (LoadingRecyclerView) findViewById(com.solvilix.words.R.id.example_list);
        loadingRecyclerView.setListener(listListener);
        loadingRecyclerView.setAdapter(exampleAdapter);
        loadingRecyclerView.getView().setItemAnimator(null);
        // Starts the first load, whose result arrives in onRefresh.
        loadingRecyclerView.refresh();

        TextView textView = (TextView) findViewById(com.solvilix.words.R.id.example_tv_vocab);
        textView.setTypeface(FontUtils.getTypeface(this, "Roboto-Bold.otf"));
        textView.setText(content);

        cardView = (CardView) findViewById(com.solvilix.words.R.id.example_card_view);
        loadingRecyclerView.setOnScrollChangeCallback(new LoadingRecyclerView.OnScrollChangeCallback() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Elevation follows the scroll offset, capped at 10.
                int y = scrollY > 0 ? scrollY : 0;
                // Worked values: scrollY -5 gives 0, 4 gives 4, and 25 gives 10.
                int elevation = y < 10 ? y : 10;
                cardView.setCardElevation(elevation);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        // Stops playback so audio does not continue once the screen is destroyed.
        audioManager.stop();
    }

    /**
     * Bridges LoadingRecyclerView paging to this screen: getTotal and getCount report page sizes
     * to the loader, load receives the offset it asks for, and both result paths convert API items
     * before appending.
     */
    private LoadingListener<V3ExampleSentenceApi.ExampleResponse> listListener =
            new LoadingListener<V3ExampleSentenceApi.ExampleResponse>() {
                @Override
                public int getTotal(V3ExampleSentenceApi.ExampleResponse exampleResponse) {
                    return exampleResponse.total;
                }

                @Override
                public int getCount(V3ExampleSentenceApi.ExampleResponse exampleResponse) {
                    return exampleResponse.objects.size();
                }

                @Override
                public void onLoadMore(V3ExampleSentenceApi.ExampleResponse exampleResponse) {
                    MovieExampleListActivity.this.appendSentences(convertExamples(exampleResponse.objects));
                }

                @Override
                public void onRefresh(V3ExampleSentenceApi.ExampleResponse exampleResponse) {
                    MovieExampleListActivity.this.clearSentences();
                    MovieExampleListActivity.this.appendSentences(convertExamples(exampleResponse.objects));
                }

                @Override
                public void addSubscription(Subscription subscription) {
                    MovieExampleListActivity.this.subscriptions.add(subscription);
                }

                @Override
                public rx.Observable<V3ExampleSentenceApi.ExampleResponse> load(int i) {
                    return fetchExamples(i);
                }
            };

    /**
     * Asks for 10 sentences starting at offset, keyed by the string vocabulary id.
     */
    public rx.Observable<V3ExampleSentenceApi.ExampleResponse> fetchExamples(int offset) {
        return ExampleSentenceService.getInstance(this)
                .fetchExamples(vocabStringId, offset, 10);
    }

    /**
     * Skips ids already loaded; for example, with loaded ids {a} and incoming [a, b], only b is
     * added. Null or empty input returns without calling setData, which is why clearSentences
     * pushes the empty list itself.
     */
    public void appendSentences(List<ExampleSentence> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (ExampleSentence sentence : list) {
            if (loadedIds.contains(sentence.getId())) {
                continue;
            }
            loadedIds.add(sentence.getId());
            sentences.add(sentence);
        }
        exampleAdapter.setData(sentences);
    }

    /**
     * This pushes the emptied list to the adapter. The caller's following append pushes the new data.
     */
    public void clearSentences() {
        sentences.clear();
        loadedIds.clear();
        exampleAdapter.setData(sentences);
    }

    public static Intent newIntent(Context context, String vocabStringId, String vocabContent) {
        Intent intent = new Intent(context, MovieExampleListActivity.class);
        intent.putExtra("vocab_content", vocabContent);
        intent.putExtra("vocab_string_id", vocabStringId);
        return intent;
    }

    /**
     * Maps each API item through ExampleSentenceConverter. Null or empty input gives an immutable
     * empty list, which appendSentences then ignores.
     */
    private List<ExampleSentence> convertExamples(List<V3ExampleSentenceApi.ExampleData> items) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }

        List<ExampleSentence> sentences = new ArrayList<>();
        for (V3ExampleSentenceApi.ExampleData item : items) {
            sentences.add(ExampleSentenceConverter.convert(item));
        }
        return sentences;
    }

    /**
     * Tapping the sentence that is playing stops it. Tapping any other sentence, or the same one
     * after it has stopped, stops the current audio and starts this one.
     */
    private void toggleSentence(@NonNull ExampleSentence sentence) {
        if (isCurrentSentence(sentence)) {
            stopCurrentAudio();
        } else {
            stopCurrentAudio();
            playSentence(sentence);
        }
    }

    private boolean isCurrentSentence(@NonNull ExampleSentence sentence) {
        // Compares by reference, so a sentence object rebuilt by a refresh never matches the old
        // currentSentence; playing must also be true.
        return currentSentence == sentence && playing;
    }

    private void stopCurrentAudio() {
        // stop is skipped only before anything has been played, since currentSentence is never
        // reset to null.
        if (currentSentence != null) {
            audioManager.stop();
        }
    }

    private void playSentence(@NonNull ExampleSentence sentence) {
        currentSentence = sentence;
        // currentAudio becomes null when no pronunciation matches, and that null is still passed
        // to play.
        currentAudio = findAudio(currentSentence);
        audioManager.play(currentAudio);
    }

    // Picks the pronunciation that matches the user's accent setting.
    @Nullable
    private AudioSource findAudio(ExampleSentence sentence) {
        if (sentence == null) {
            return null;
        }

        // Only the UK and US settings can match, so any other setting leaves audio null. The first
        // matching pronunciation wins; for example, [US, UK] with a UK setting picks the second
        // entry.
        AudioType audioType = SettingsUtils.getAudioType(this);
        List<Pronunciation> pronunciations = sentence.getPronunciationList();
        if (pronunciations != null && !pronunciations.isEmpty()) {
            Audio audio = null;
            for (Pronunciation pronunciation : pronunciations) {
                if (audioType == AudioType.UK && pronunciation.getType() == Pronunciation.Type.UK) {
                    audio = pronunciation.getAudio();
                    break;
                } else if (audioType == AudioType.US && pronunciation.getType() == Pronunciation.Type.US) {
                    audio = pronunciation.getAudio();
                    break;
                }
            }
            // Builds the source from the audio's name and url list, with the second argument left
            // empty.
            return audio == null ? null : new AudioSource(audio.getName(), "", audio.getUrlList());
        }
        return null;
    }

    private void onAudioStarted(AudioSource audio) {
        updatePlaying(audio, true);
        // The adapter is told about currentSentence, not about the sentence behind the callback's
        // audio.
        exampleAdapter.markPlaying(currentSentence);
    }

    private void onAudioStopped(AudioSource audio) {
        updatePlaying(audio, false);
        exampleAdapter.markStopped(currentSentence);
    }

    private void updatePlaying(AudioSource audio, boolean playing) {
        // A callback for audio other than currentAudio leaves playing unchanged, for example a
        // late stop from the previous clip after a switch.
        if (isCurrentAudio(audio)) {
            this.playing = playing;
        }
    }

    private boolean isCurrentAudio(@NonNull AudioSource audio) {
        // Keys are compared by value with equals; when there is no current audio, nothing matches.
        return currentAudio == null ? false : audio.getKey().equals(currentAudio.getKey());
    }
}
