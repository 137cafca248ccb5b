/*
 * Lists movie-subtitle example sentences for one word, loaded in pages of ten through a paged-load
 * presenter and deduplicated by sentence id before they reach the adapter. Tapping a row's audio
 * icon toggles playback on a shared audio player. The player's callbacks update a playing flag for
 * the current clip and tell the adapter to start or stop that row's animation. The player listener
 * is attached in onResume and removed in onPause, and onDestroy drops pending requests and stops
 * playback. createIntent builds the launch intent, carrying the word id and its display text.
 */
package com.solvilix.words.learning.movie.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;
import com.solvilix.words.convert.ExampleSentenceConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MovieExampleListActivity extends WordsActivity {
    private String vocabStringId;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Ids already in sentences, so a sentence that shows up again on a later page is not listed
     * twice.
     */
    private Set<String> sentenceIds = new HashSet<>();
    private List<ExampleSentence> sentences = new ArrayList<>();
    private AudioPlayer audioPlayer;
    private MovieExampleAdapter adapter;
    private CardView cardView;

    /**
     * 当前播放的字幕
     */
    private ExampleSentence currentSentence;

    /**
     * 当前字幕的音频是否正在播放
     */
    private boolean audioPlaying;

    /**
     * 当前音频对象
     */
    private AudioSource currentAudio;

    /**
     * Prepared and started both count as a start; finished and failed both count as a stop.
     */
    private AudioPlayer.PlaybackListener playbackListener;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_example_list);
        audioPlayer = AudioPlayer.getInstance(this);

        vocabStringId = getIntent().getStringExtra(KEY_VOCAB_STRING_ID);
        String vocabContent = getIntent().getStringExtra(KEY_VOCAB_CONTENT);

        playbackListener = new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared(AudioSource audio) {
                onAudioStart(audio);
            }

            @Override
            public void onStarted(AudioSource audio) {
                onAudioStart(audio);
            }

            @Override
            public void onFinished(AudioSource audio) {
                onAudioStop(audio);
            }

            @Override
            public void onFailed(AudioSource audio, Throwable error) {
                onAudioStop(audio);
            }
        };

        adapter = new MovieExampleAdapter(this);
        adapter.setListener(new MovieExampleAdapter.OnSentenceClickListener() {
            @Override
            public void onSentenceClick(ExampleSentence sentence) {
                toggleSentenceAudio(sentence);
            }
        });
        LoadingRecyclerView recyclerView = (LoadingRecyclerView) findViewById(R.id.example_list);
        recyclerView.setListener(loadListener);
        recyclerView.setAdapter(adapter);
        // With no item animator, rows are rebound without change animations.
        recyclerView.getView().setItemAnimator(null);
        // Loads the first page through loadListener, which ends in onRefreshSuccess.
        recyclerView.refresh();

        TextView vocabText = (TextView) findViewById(R.id.example_tv_vocab);
        vocabText.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Bold.otf"));
        vocabText.setText(vocabContent);

        cardView = (CardView) findViewById(R.id.example_card_view);
        recyclerView.setOnScrollChangeCallback(new LoadingRecyclerView.OnScrollChangeCallback() {
            @Override
            public void onScrollChanged(int dy) {
                // Clamps dy to 0..10 for the card's elevation: a dy of -5 gives 0, 4 gives 4, and
                // 25 gives 10.
                int tempDy = dy > 0 ? dy : 0;
                int elevation = tempDy < 10 ? tempDy : 10;
                cardView.setCardElevation(elevation);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume, since onPause clears it.
        audioPlayer.setListener(playbackListener);
    }

    // Cleared here, not in onDestroy, which runs after the screen below has set its own listener.
    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.setListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending page requests so their results do not reach a destroyed screen,
        // then stops playback.
        subscriptions.clear();
        audioPlayer.stop();
    }

    public Observable<V3ExampleSentenceApi.ExampleResponse> fetchExamples(int offset) {
        // The offset comes from the presenter; 10 is the page size.
        return ExampleSentenceClient.getInstance(this).getExtExampleSentence(vocabStringId, offset, 10);
    }

    public void appendSentences(List<ExampleSentence> newSentences) {
        // Null or empty pages return before setData. Sentences keep the order in which they were
        // first seen: ids a,b then b,c give a,b,c.
        if (newSentences != null && newSentences.size() != 0) {
            for (ExampleSentence sentence : newSentences) {
                if (!sentenceIds.contains(sentence.getId())) {
                    sentenceIds.add(sentence.getId());
                    sentences.add(sentence);
                }
            }
            adapter.setData(sentences);
        }
    }

    public void clearSentences() {
        sentences.clear();
        sentenceIds.clear();
        adapter.setData(sentences);
    }

    /**
     * Initialized when the instance is built, before onCreate runs, so it is already set when it
     * is handed to the recycler view.
     */
    private PagedLoadPresenter<V3ExampleSentenceApi.ExampleResponse> loadListener = new PagedLoadPresenter<V3ExampleSentenceApi.ExampleResponse>() {
        @Override
        public void addSubscription(Subscription subscription) {
            subscriptions.add(subscription);
        }

        @Override
        public Observable<V3ExampleSentenceApi.ExampleResponse> createRequest(int offset) {
            return fetchExamples(offset);
        }

        @Override
        public void onRefreshSuccess(V3ExampleSentenceApi.ExampleResponse response) {
            // Clearing first makes a refresh replace the list rather than extend it.
            clearSentences();
            appendSentences(convertExamples(response.objects));
        }

        @Override
        public void onMoreSuccess(V3ExampleSentenceApi.ExampleResponse response) {
            appendSentences(convertExamples(response.objects));
        }

        // The number of items in this page and the server's total, both reported to the presenter.
        @Override
        public int countItems(V3ExampleSentenceApi.ExampleResponse response) {
            return response.objects.size();
        }

        @Override
        public int parseTotal(V3ExampleSentenceApi.ExampleResponse response) {
            return response.total;
        }
    };

    private static final String KEY_VOCAB_STRING_ID = "vocab_string_id";
    private static final String KEY_VOCAB_CONTENT = "vocab_content";

    public static Intent createIntent(Context context, String vocabStringId, String vocabContent) {
        Intent intent = new Intent(context, MovieExampleListActivity.class);
        intent.putExtra(KEY_VOCAB_CONTENT, vocabContent);
        intent.putExtra(KEY_VOCAB_STRING_ID, vocabStringId);
        return intent;
    }

    private List<ExampleSentence> convertExamples(List<V3ExampleSentenceApi.ExampleData> objects) {
        List<ExampleSentence> sentenceList;
        // Null or empty input gives an immutable empty list, which appendSentences ignores.
        if (objects != null && !objects.isEmpty()) {
            sentenceList = new ArrayList<>();
            for (V3ExampleSentenceApi.ExampleData data : objects) {
                ExampleSentence sentence = ExampleSentenceConverter.toExampleSentence(data);
                sentenceList.add(sentence);
            }
        } else {
            sentenceList = Collections.emptyList();
        }
        return sentenceList;
    }

    private void toggleSentenceAudio(@NonNull ExampleSentence sentence) {
        // Tapping the playing sentence stops it; tapping any other sentence stops the current clip
        // and plays the new one.
        if (isCurrentSentencePlaying(sentence)) {
            stopAudio();
        } else {
            stopAudio();
            playSentence(sentence);
        }
    }

    private boolean isCurrentSentencePlaying(@NonNull ExampleSentence sentence) {
        // Identity comparison: the tapped object must be the same instance as the one last played.
        return currentSentence == sentence && audioPlaying;
    }

    private void stopAudio() {
        // Before the first play there is nothing to stop, so the player is left alone.
        if (currentSentence != null) {
            audioPlayer.stop();
        }
    }

    private void playSentence(@NonNull ExampleSentence sentence) {
        // currentSentence and currentAudio are set before play so that callbacks from this play
        // refer to them. currentAudio may be null when no pronunciation matches.
        currentSentence = sentence;
        currentAudio = pickAudio(sentence);
        audioPlayer.play(currentAudio);
    }

    @Nullable
    private AudioSource pickAudio(ExampleSentence sentence) {
        if (sentence == null) {
            return null;
        }
        AudioType audioType = BdcSettingStore.getAudioType(this);
        List<Pronunciation> pronunciations = sentence.getPronunciationList();
        if (pronunciations == null || pronunciations.isEmpty()) {
            return null;
        }
        Audio audio = null;
        for (Pronunciation p : pronunciations) {
            if (audioType == AudioType.UK && p.getType() == Pronunciation.Type.UK) {
                audio = p.getAudio();
                break;
            } else if (audioType == AudioType.US && p.getType() == Pronunciation.Type.US) {
                audio = p.getAudio();
                break;
            }
        }
        if (audio == null) {
            return null;
        }
        return new AudioSource(audio.getName(), "", audio.getUrlList());
    }

    private void onAudioStart(AudioSource audio) {
        updatePlaying(audio, true);
        // The animation follows currentSentence even when the callback's audio is not the current
        // one; only the playing flag is filtered.
        adapter.startSentenceAnimation(currentSentence);
    }

    private void onAudioStop(AudioSource audio) {
        updatePlaying(audio, false);
        adapter.stopSentenceAnimation(currentSentence);
    }

    // Update the player state
    private void updatePlaying(AudioSource audio, boolean playing) {
        // The flag changes only when the reported audio has the same path as currentAudio.
        if (isCurrentAudio(audio)) {
            audioPlaying = playing;
        }
    }

    // Whether the audio is the player's current audio
    private boolean isCurrentAudio(@NonNull AudioSource audio) {
        // Compares by path, not identity, so a new AudioSource for the same clip still matches.
        // Returns false when nothing has been played.
        return currentAudio != null && audio.getPath().equals(currentAudio.getPath());
    }
}
