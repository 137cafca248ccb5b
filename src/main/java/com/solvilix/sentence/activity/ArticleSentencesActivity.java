/*
 * Lists every sentence of one article, each with its text, translation and an optional play
 * button. onCreate reads book and article ids from the intent and fetches the sentences off the
 * main thread. Each sentence is converted into a SentenceContent held in a list aligned by index
 * with sentences, then one SentenceItemView per sentence is built into a vertical LinearLayout.
 * The play button shows only when the is_added extra is true, and clicks go to one shared
 * SentencePlayer that is told to finish when the activity is destroyed.
 */
package com.solvilix.sentence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.R;
import com.solvilix.sentence.SentencePlayer;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.content.SentenceContent;
import com.solvilix.sentence.model.Sentence;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleSentencesActivity extends SentenceActivity {

    private LinearLayout sentencesList;

    /**
     * One player shared by every row, so all playback goes through a single object.
     */
    private SentencePlayer adapter;

    private List<Sentence> sentences = new ArrayList<>();

    /**
     * Parallel to sentences: entry i is built from sentence i, and onCheckinSuccess reads both by
     * the same index.
     */
    private List<SentenceContent> sentenceItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the article_title extra passed to newIntent.
        getSupportActionBar().setTitle(getArticleTitle());
        setContentView(R.layout.biz_sentence_activity_article_sentences);
        sentencesList = (LinearLayout) findViewById(R.id.sentences_list);
        adapter = new SentencePlayer(this);
        // Ids default to 0 when the extras are absent, and that 0 is sent to the server as is.
        loadSentences(getBookId(), getArticleId());
    }

    private void loadSentences(long bookId, long articleId) {
        showLoading();

        SentenceApiClient.getInstance(this).getSentencesByArticle(bookId, articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Sentence>>() {
                    @Override
                    public void onSuccess(List<Sentence> data) {
                        handleSentences(data);
                    }

                    private void handleSentences(List<Sentence> loaded) {
                        // Loaded sentences are appended, then every sentence in the list, not just
                        // the new ones, gets a content item; on a first load both lists end up the
                        // same length.
                        sentences.addAll(loaded);
                        for (Sentence sentence : sentences) {
                            SentenceContent item = SentenceContent.create(sentence.toSentenceData());
                            sentenceItems.add(item);
                        }
                        // Rows are built only after both lists are filled, since each row needs a
                        // sentence and its content item at the same index.
                        onCheckinSuccess();
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors that handleRespException does not take over are shown as a toast
                        // with the server message.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void onCheckinSuccess() {
        // Existing rows are removed first so a rebuild does not stack duplicates.
        sentencesList.removeAllViews();
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            SentenceContent item = sentenceItems.get(i);
            SentenceItemView view = new SentenceItemView(sentence, item);
            view.bindView();
            sentencesList.addView(view.rootView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The null check covers a destroy that happens before onCreate created the player.
            adapter.onFinished();
        }
    }

    private long getArticleId() {
        return getIntent().getLongExtra("article_id", 0);
    }

    private String getArticleTitle() {
        return getIntent().getStringExtra("article_title");
    }

    private long getBookId() {
        return getIntent().getLongExtra("book_id", 0);
    }

    /**
     * Controls only whether the play button is visible on each row.
     */
    private boolean isAdded() {
        return getIntent().getBooleanExtra("is_added", false);
    }

    /**
     * Builds the intent with all four extras the getters above read; start only launches it.
     */
    public static Intent newIntent(Context context, long bookId, long articleId, boolean isAdded, String articleTitle) {
        Intent intent = new Intent(context, ArticleSentencesActivity.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("book_id", bookId);
        intent.putExtra("article_title", articleTitle);
        intent.putExtra("is_added", isAdded);
        return intent;
    }

    public static void start(Context context, long bookId, long articleId, boolean isAdded, String title) {
        context.startActivity(newIntent(context, bookId, articleId, isAdded, title));
    }

    /**
     * One row per sentence: inflates the summary item layout and keeps its text and sound views
     * for bindView and clicks.
     */
    private class SentenceItemView implements View.OnClickListener {
        private View rootView;
        private TextView contentView;
        private TextView translationView;
        private ImageView soundView;
        private Sentence sentence;

        public SentenceItemView(Sentence sentence, SentenceContent item) {
            this.sentence = sentence;
            // Inflated with no parent; onCheckinSuccess adds the row to sentencesList afterwards.
            View rootView = getLayoutInflater().inflate(R.layout.biz_sentence_summary_item, null);
            contentView = (TextView) rootView.findViewById(R.id.content);
            translationView = (TextView) rootView.findViewById(R.id.translation);
            translationView.setVisibility(View.VISIBLE);
            soundView = (ImageView) rootView.findViewById(R.id.sound);
            if (isAdded()) {
                soundView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or
                // not sound is offered.
                soundView.setVisibility(View.INVISIBLE);
            }
            soundView.setOnClickListener(this);


            this.rootView = rootView;
        }

        public void bindView() {
            int green = getResources().getColor(R.color.color_298_green);
            // Rewrites each green-emphasis span into a font tag in the app's green, because
            // Html.fromHtml renders font colors but not span classes. The alpha byte is masked
            // off, so an ARGB value 0xFF12AB34 becomes color #12ab34, and the rewritten text is
            // stored back into the sentence.
            sentence.contentForEditing = sentence.contentForEditing.
                    replaceAll("<span class=\"emphasize-green\" data=\"[^\"]+\">", "<font color=\"#" +
                            Integer.toHexString(green & 0x00ffffff) + "\">").replaceAll("</span>", "</font>");
            contentView.setText(Html.fromHtml(sentence.contentForEditing));
            translationView.setText(sentence.toSentenceData().getTranslation());
        }

        @Override
        public void onClick(View v) {
            // Only the sound button registers this listener, so the check just confirms the source
            // before playing this row's sentence.
            if (v == soundView) {
                adapter.play(sentence, v);
            }
        }
    }
}
