/*
 * Presents a word card for a listening study step. setWord stores the bundle, pushes it to the
 * card view and rebuilds a play list that holds at most one pinned audio action. Audio runs
 * through a PlayManager that starts ListenPlayAction items, and each item plays its source on the
 * shared AudioPlayer. That player's listener then posts matching card updates to the main thread,
 * and the playAction field, set when the manager starts an action, links the two listeners. Events
 * from the card's ReviewListener flip the card, toggle spell mode, check typed answers and fire
 * tasks looked up with findTask, so bindView must run before setRecognizing or a review event,
 * since those use view without a null check.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.media.audio.AudioSource;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayAction;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.presenter.ISpellPresenter;
import com.solvilix.words.learning.study.presenter.listener.ReviewListener;
import com.solvilix.words.learning.study.presenter.task.ModeChangeTask;
import com.solvilix.words.learning.study.presenter.task.ResumeTask;
import com.solvilix.words.learning.study.view.WordCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ListenPresenter extends SBMvpPresenter<StudyModel, WordCardView>
        implements ISpellPresenter {

    /**
     * Flipped on every onReviewNext, so calls alternate between the answered-card branch (false)
     * and the success branch (true); onSpellReset forces it back to false.
     */
    private boolean isSpellMode;
    /**
     * Set only by matchAnswer when an exact match hits the translation instead of the entry;
     * cleared by setWord and at the start of every matchAnswer. While set, onReviewSkip resets
     * spell state instead of flipping the card.
     */
    private boolean isAnswerShown;
    private WordDetailBundle studyData;

    private WordCardView view;
    private PlayManager player;
    private AudioPlayer mediaPlayer;

    /**
     * Rebuilt by buildPlayList on each setWord; it is either empty or holds one pinned action with
     * playing set, which is what playCurrentAudio searches for.
     */
    private List<ListenPlayAction> playList = new ArrayList<>();
    /**
     * The action the PlayManager started most recently; the media listener reads its playing flag
     * to choose card updates, and release and setAutoPlay stop it.
     */
    private ListenPlayAction playAction;

    private PlayManager.OnEventListener playActionListener = new PlayManager.OnEventListener() {
        @Override
        public void onActionStart(PlayAction action) {
            // The cast holds because the only action handed to the manager with this listener is a
            // ListenPlayAction from playList.
            playAction = (ListenPlayAction) action;
        }
    };

    private AudioPlayer.PlaybackListener mediaListener = new AudioPlayer.PlaybackListener() {
        @Override
        public void onPrepared(AudioSource mediaItem) {
            postPlayStart();
        }

        @Override
        public void onStarted(AudioSource mediaItem) {
            if (playAction != null) {
                postPlaying(playAction.playing);
            }
        }

        @Override
        public void onFinished(AudioSource mediaItem) {
            // With no started action there is nothing to report to the card, so the finish is only
            // logged.
            if (playAction != null) {
                postPlayEnd(playAction.playing);
                playAction.finish();
            } else {
                logError("onPlayFinish - mPlayAction == null");
            }
        }

        @Override
        public void onFailed(AudioSource mediaItem, Throwable error) {
            if (playAction == null) {
                logError("onPlayFail - mPlayAction == null");
            } else {
                // Only an action with its playing flag set is ended; buildPlayList creates only
                // such actions, so a known action is always ended on failure.
                if (playAction.playing) {
                    postPlayEnd(playAction.playing);
                    playAction.finish();
                }
            }
        }
    };
    /**
     * Bound to the main looper so the view updates from playback callbacks run on the main thread,
     * whatever thread the callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setWord(WordDetailBundle studyData) {
        // A null bundle is ignored, keeping the previous word, answer state and play list.
        if (studyData != null) {
            isAnswerShown = false;
            this.studyData = studyData;
            refreshView();
            buildPlayList();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (view != null) {
            view.setShowHint(autoPlay);
            // Turning auto-play off stops the started action; turning it on re-attaches
            // mediaListener so playback callbacks reach this presenter. Before bindView, view is
            // null and nothing happens.
            if (!autoPlay) {
                if (player != null && playAction != null) {
                    player.stop(playAction);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setListener(mediaListener);
                }
            }
        }
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        if (view != null) {
            view.setCollapsed(enabled);
        }
        if (enabled) {
            playCurrentAudio();
        }
    }

    /**
     * Toggles the first action whose playing flag is set: a running one is stopped, an idle one is
     * started with playActionListener so playAction gets updated. An empty list or a missing
     * player makes this do nothing.
     */
    private void playCurrentAudio() {
        ListenPlayAction action = null;
        for (ListenPlayAction a : playList) {
            if (a.playing) {
                action = a;
                break;
            }
        }
        if (action != null && player != null) {
            if (action.isPlaying()) {
                player.stop(action);
            } else {
                player.play(action, playActionListener);
            }
        }
    }

    @Override
    public void setRecognizing(boolean recognizing) {
        view.setFavorite(recognizing);
    }

    @Override
    public void setControlMode(boolean isBacking, int mode) {
        if (view != null) {
            view.setDimmed(isBacking);
        }
        // Mode 17 shows the config description as a hint, 18 hides the card and 20 animates it;
        // any other value only applies the dimming above.
        switch (mode) {
            case 17:
                // studyData is read without a null check, so mode 17 needs an earlier setWord with
                // a non-null bundle.
                StudyPlanConfig config = studyData.getConfig();
                if (config != null && view != null) {
                    final String example = config.getDescription();
                    view.setHint(example);
                }
                break;
            case 18:
                if (view != null) {
                    view.hideCard();
                }
                break;
            case 20:
                if (view != null) {
                    view.animateCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setAudioPlayer(AudioPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setPlayer(PlayManager player) {
        this.player = player;
    }

    @Override
    public View getView() {
        return view != null ? view.getCardView() : null;
    }

    @Override
    protected void bindView() {
        view = findView(WordCardView.class);
        view.setEventListener(new ReviewListener() {
            @Override
            public void onReviewStart() {
                showWordHint();
            }

            @Override
            public void onReviewNext() {
                // The branch is chosen before the flag flips: the first call marks the card
                // answered, clears it and disables the speaker, the next flips the card and
                // schedules the answer task, and the cycle repeats.
                if (isSpellMode) {
                    onSpellSuccess();
                } else {
                    if (view != null) {
                        view.setAnswered(true);
                        view.clearCard();
                        view.finishRefresh();
                        view.setSpeakerEnabled(false);
                    }
                }
                isSpellMode = !isSpellMode; // 取反
            }

            @Override
            public void onReviewSkip() {
                // After an exact translation match, skipping resets spell state; otherwise it
                // flips the card and shows the answer just as a spell success does.
                if (isAnswerShown) {
                    onSpellReset();
                } else {
                    scheduleAutoPlay();
                }
            }

            @Override
            public boolean onAnswerSubmit(String query, String entry, String translation, boolean isJukuOk) {
                return matchAnswer(query, entry, translation, isJukuOk);
            }

            @Override
            public void onReviewFinish() {
                playCurrentAudio();
            }
        });
    }

    private void onSpellSuccess() {
        scheduleAutoPlay();
    }

    private void scheduleAutoPlay() {
        view.flipCard();
        // showWordAnswer runs on the Android main thread 200 ms after the flip.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                showWordAnswer();
            }
        }, 200L, TimeUnit.MILLISECONDS);
    }

    private void onSpellReset() {
        if (view != null) {
            view.setFavorite(false);
            view.setSelectable(true);
            view.showCard();
            view.flipCard();
            view.setDetailVisible(false);
        }
        isSpellMode = false;
    }

    @Override
    protected void unbindView() {
        // Posted runnables check view for null, so clearing it here turns later playback callbacks
        // into no-ops on screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        view = null;
    }

    private void refreshView() {
        if (view != null) {
            view.setWordRecord(this.studyData);
        }
    }

    /**
     * All three strings are lowercased with Locale.US. With juku the query must equal the entry or
     * the translation; without it a prefix is enough, so query "app" matches entry "apple". A
     * blank query never matches, and isAnswerShown is reset on every call.
     */
    public boolean matchAnswer(String query, String entry, String translation, boolean juku) {
        query = query.toLowerCase(Locale.US);
        entry = entry.toLowerCase(Locale.US);
        translation = translation.toLowerCase(Locale.US);

        boolean valid = false;
        isAnswerShown = false;

        if (StringUtils.isNotBlank(query)) {
            if (juku) {
                valid = StringUtils.equals(entry, query);
            } else {
                valid = entry.startsWith(query);
            }

            if (!valid) {
                if (juku) {
                    valid = StringUtils.equals(translation, query);
                } else {
                    valid = translation.startsWith(query);
                }
                // Only an exact match on the translation sets isAnswerShown; a prefix match on it
                // leaves the flag false.
                if (juku && valid) {
                    isAnswerShown = true;
                }
            }
        }
        return valid;
    }

    private void buildPlayList() {
        playList.clear();
        StudyPlanConfig config = studyData.getConfig();
        if (config != null && config.isPinned()) {
            // Order -1 with playing true marks the pinned config audio; the icon URL is passed as
            // the audio name and the extra IDs as its URL list.
            playList.add(new ListenPlayAction(-1, true,
                    config.getIconUrl(), config.getExtraIds()));
        }
    }

    private void logError(String message) {
        Log.e("ListenPresenterImpl:", message);
    }

    private void postPlayStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State is checked again when the runnable runs, because view or playAction may
                // have changed since it was posted.
                if (view != null && playAction != null && playAction.playing) {
                    view.playCardAudio();
                }
            }
        });
    }

    private void postPlaying(final boolean background) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && background) {
                    view.showDetails();
                }
            }
        });
    }

    private void postPlayEnd(final boolean background) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && background) {
                    view.hideDetails();
                }
            }
        });
    }

    private void showWordHint() {
        ResumeTask hintTask = findTask(ResumeTask.class);
        if (hintTask != null) {
            hintTask.create(null);
        }
    }

    private void showWordAnswer() {
        ModeChangeTask answerTask = findTask(ModeChangeTask.class);
        if (answerTask != null) {
            answerTask.create(null);
        }
    }

    @Override
    public boolean isPlaying() {
        return view != null && view.isFlipped();
    }

    @Override
    public void release() {
        if (playAction != null && playAction.isPlaying() && player != null) {
            player.stop(playAction);
        }
    }

    @Override
    public void onResume() {
        if (mediaPlayer != null) {
            mediaPlayer.setListener(mediaListener);
        }
    }

    /**
     * One playable item: onPlay sends its AudioSource to the shared media player and onFinish
     * stops that player. The playing flag is fixed at construction and marks its role; whether
     * audio is running comes from PlayAction.isPlaying.
     */
    private class ListenPlayAction extends PlayAction {
        private int order;
        private boolean playing;
        private final AudioSource mediaItem;

        ListenPlayAction(int order, boolean background, String audioName, List<String> audioUrlList) {
            playing = background;
            this.order = order;
            mediaItem = new AudioSource(audioName, "", audioUrlList);
        }

        @Override
        protected void onPlay() {
            if (mediaPlayer != null) {
                mediaPlayer.play(mediaItem);
            }
        }

        @Override
        protected void onFinish() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }
}
