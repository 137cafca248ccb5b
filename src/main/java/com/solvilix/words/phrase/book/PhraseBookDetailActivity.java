/*
 * Shows the phrases of one book, ten per page, with the title and phrase count taken from the
 * launching intent. Tapping a row opens the phrase detail. Its audio button plays the phrase
 * through a single media player, in the accent chosen in settings, and moves the item's audioState
 * from 1 on click to 2 at play start, then back to 0 at end or error. A parallel list of raw
 * phrases tracks the adapter's items, so one position indexes both. The learning button activates
 * the book on the server, posts a PhraseBookBase event and opens the phrase home screen.
 */
package com.solvilix.words.phrase.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.common.model.PhraseList;
import com.solvilix.words.common.model.PhraseList.Phrase;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;
import com.solvilix.words.phrase.book.adapter.PhraseBookDetailAdapter;
import com.solvilix.words.phrase.book.adapter.PhraseBookDetailAdapter.PhraseBookDetailItem;
import com.solvilix.words.phrase.book.base.PhraseBookBase;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;
import com.solvilix.words.phrase.detail.PhraseDetailActivity;
import com.solvilix.words.phrase.home.PhraseHomeActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.Subscription;

public class PhraseBookDetailActivity extends WordsActivity {
    @BindView(R.id.phrase_book_detail_recycler_view) LoadingRecyclerView mLoadingRecyclerView;
    @BindView(R.id.phrase_book_detail_tip) TextView mTvTip;

    private PhraseBookDetailAdapter adapter;
    private List<Phrase> phrases = new ArrayList<>();
    /**
     * Read from the "id" extra and used both by page requests and by activation.
     */
    private String bookId;
    /**
     * Read from settings once in onCreate. It selects which accent's URLs and files are used.
     */
    private AudioType audioType;
    private WordsMediaPlayer mediaPlayer;
    private PagedLoadPresenter<PhraseList> pageLoader;
    private SubscriptionList subscriptions = new SubscriptionList();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_book_detail);
        ButterKnife.bind(this);

        // Get intent & extras.
        Intent i = getIntent();
        this.audioType = BdcSettingStore.getAudioType(this);
        this.bookId = i.getStringExtra("id");

        // Set title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(i.getStringExtra("title"));
        }

        // Set tip.
        long phraseCount = i.getLongExtra("phrase_num", 0);
        // Locale.US keeps the count in ASCII digits whatever the device locale. A missing extra
        // shows zero.
        String tip = String.format(Locale.US, "共%d句短语", phraseCount);
        mTvTip.setText(tip);

        // Configure loading recycler view.
        mLoadingRecyclerView.setListener(pageLoader);
        mLoadingRecyclerView.getView().addItemDecoration(new DividerDecoration(this));

        // Configure adapter.
        adapter = new PhraseBookDetailAdapter(this);
        adapter.setListener(new PhraseBookDetailAdapter.OnAudioClickListener() {
            @Override public void onItemClick(int position) {
                // Positions outside the phrase list are ignored.
                if (position >= 0 && position < phrases.size()) {
                    Phrase phrase = phrases.get(position);
                    Intent i = PhraseDetailActivity.createIntent(PhraseBookDetailActivity.this, phrase.id, phrase.vocabularyId);
                    startActivity(i);
                }
            }

            @Override public void onAudioClick(int position) {
                if (position >= 0 && position < phrases.size()) {
                    List<PhraseBookDetailItem> items = adapter.getData();
                    // The item is also looked up in the adapter's own data, so the position must
                    // be inside both lists.
                    if (position < items.size()) {
                        Phrase phrase = phrases.get(position);
                        PhraseBookDetailItem currentItem = items.get(position);
                        // The holder carries this item to the player callbacks, which change its
                        // audioState when playback starts, ends or fails.
                        ValueHolder holder = new ValueHolder<>(currentItem);
                        currentItem.audioState = 1;
                        adapter.notifyDataSetChanged();
                        DownloadItem item = createDownloadItem(phrase);
                        if (item != null) {
                            // Any playing audio is stopped before the new item starts. If the
                            // audio type matches no case, no item is created and nothing plays.
                            mediaPlayer.stop().setItemHolder(holder).playDownloadItem(item);
                        }
                    }
                }
            }
        });
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.refresh();

        // Configure mediaPlayer.
        mediaPlayer = new WordsMediaPlayer(this);
        mediaPlayer.setListener(playerListener);
    }

    /**
     * Items are found through the holder's value. A null holder or a value of another type is
     * ignored.
     */
    private WordsMediaPlayer.PlayerListener playerListener = new WordsMediaPlayer.PlayerListener() {
        @Override public void onPlayStart(ValueHolder holder) {
            if (holder != null && holder.getValue() instanceof PhraseBookDetailItem) {
                PhraseBookDetailItem item = (PhraseBookDetailItem) holder.getValue();
                item.audioState = 2;
                adapter.notifyDataSetChanged();
            }
        }

        @Override public void onPlayEnd(ValueHolder holder) {
            resetAudioState(holder);
        }

        @Override public void onPlayError(ValueHolder holder, WordsMediaPlayer.FailureCode code) {
            resetAudioState(holder);
        }

        private void resetAudioState(ValueHolder holder) {
            if (holder != null && holder.getValue() instanceof PhraseBookDetailItem) {
                PhraseBookDetailItem item = (PhraseBookDetailItem) holder.getValue();
                item.audioState = 0;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader's page requests. The activation request ends through bindUntilEvent.
        subscriptions.unsubscribe();
    }

    /**
     * 激活当前短语包的学习
     */
    @OnClick(R.id.phrase_book_detail_learning) void onLearningClicked() {
        // The dialog is dismissed on both success and failure. On success, the posted event makes
        // the book list reload its active book before the home screen opens. On failure, common
        // errors are handled first and anything else is shown as a toast.
        showProgressDialog();
        PhraseApiService.getInstance(this)
                .activatePhraseBook(bookId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override public void onSuccess(JsonElement element) {
                        onLearningStarted(element);
                    }

                    private void onLearningStarted(JsonElement element) {
                        dismissProgressDialog();
                        EventBusUtils.post(new PhraseBookBase());
                        Intent i = PhraseHomeActivity.createIntent(PhraseBookDetailActivity.this);
                        startActivity(i);
                    }

                    @Override public void onFailure(RespException e) {
                        dismissProgressDialog();
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    {
        // Built in an instance initializer so it exists before onCreate passes it to the recycler
        // view. It reads bookId only when a request is made, after onCreate has set it.
        pageLoader = new PagedLoadPresenter<PhraseList>() {

            @Override public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override public Observable<PhraseList> createRequest(int pageIndex) {
                // Pages of ten phrases for this book.
                return PhraseApiService.getInstance(getApplicationContext()).getPhraseList(bookId, pageIndex, 10);
            }

            // A refresh replaces the phrase list and the adapter data together, so their indexes
            // stay aligned.
            @Override public void onRefreshSuccess(PhraseList pageData) {
                List<PhraseBookDetailItem> items = buildItems(pageData);
                phrases.clear();
                phrases.addAll(pageData.objects);
                adapter.setData(items);
            }

            @Override public void onMoreSuccess(PhraseList pageData) {
                List<PhraseBookDetailItem> items = buildItems(pageData);
                // An empty page, including one with a null objects list, changes neither list.
                if (!items.isEmpty()) {
                    phrases.addAll(pageData.objects);
                    adapter.addData(items);
                }
            }

            @Override public int countItems(PhraseList pageData) {
                return pageData.objects.size();
            }

            @Override public int parseTotal(PhraseList pageData) {
                return pageData.total;
            }
        };
    }

    @Override protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    private List<PhraseBookDetailItem> buildItems(PhraseList pageData) {
        List<PhraseBookDetailItem> items = new ArrayList<>();
        // A null objects list gives an empty result. Only the first example's content is kept.
        // hasAudio is set when the chosen accent has at least one URL.
        for (int i = 0; pageData.objects != null && i < pageData.objects.size(); i++) {
            Phrase phrase = pageData.objects.get(i);
            PhraseBookDetailItem item = new PhraseBookDetailItem();
            item.content = phrase.content;
            List<String> audioUrls = pickAudioUrls(phrase.audioUrls);
            item.hasAudio = audioUrls != null && !audioUrls.isEmpty();
            item.translation = phrase.translation;
            if (phrase.examples != null && !phrase.examples.isEmpty()) {
                item.example = phrase.examples.get(0).content;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * MUTE falls back to the UK URLs, so rows still report audio under that setting. Any other
     * type returns null, which buildItems treats as no audio.
     */
    private List<String> pickAudioUrls(AudioAddresses urls) {
        List<String> audioUrls = null;
        if (audioType == AudioType.MUTE) {
            audioUrls = urls.uk;
        } else if (audioType == AudioType.UK) {
            audioUrls = urls.uk;
        } else if (audioType == AudioType.US) {
            audioUrls = urls.us;
        }
        return audioUrls;
    }

    /**
     * Builds the download target from the accent's file name and URL list, stored under the phrase
     * directory PhraseFileUtil returns. MUTE uses the UK pair, and an unmatched type returns null.
     */
    private DownloadItem createDownloadItem(Phrase phrase) {
        DownloadItem item = null;
        if (audioType == AudioType.MUTE) {
            item = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(this, 3),
                    phrase.audioUk, phrase.audioUrls.uk);
        } else if (audioType == AudioType.UK) {
            item = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(this, 3),
                    phrase.audioUk, phrase.audioUrls.uk);
        } else if (audioType == AudioType.US) {
            item = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(this, 3),
                    phrase.audioUs, phrase.audioUrls.us);
        }
        return item;
    }

    /**
     * The extra keys must match the reads in onCreate: "id", "title", and "phrase_num" stored as a
     * long.
     */
    public static Intent createIntent(Context context, String bookId, long phraseCount, String title) {
        Intent i = new Intent(context, PhraseBookDetailActivity.class);
        i.putExtra("phrase_num", phraseCount);
        i.putExtra("title", title);
        i.putExtra("id", bookId);
        return i;
    }
}
