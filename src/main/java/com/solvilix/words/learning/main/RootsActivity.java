/*
 * Shows one word root with its meaning and a list of representative words, each with a button that
 * adds the word to the user's vocabulary. The root text and meaning come from a TextPair JSON in
 * the intent. The words are read on an IO thread from LearningReviewEditor by review id and roots
 * data index, then inflated as rows on the main thread. Each add button carries its
 * RootsRepresentative as a tag, and its selected state stands for learned. A tap on an unselected
 * button calls SearchService.addVocabulary and, on success, selects the button and records the
 * word locally.
 */
package com.solvilix.words.learning.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.learning.LearningReviewEditor;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RootsActivity extends WordsActivity {

    private Subscription subscription;
    private LinearLayout representativeContainer;
    private LearningReviewEditor learningManager;
    private IndicatorWrapper indicatorWrapper;
    /**
     * reviewId and rootsDataIndex locate this root's data in LearningReviewEditor for both loading
     * and marking; each is -1 when the intent lacks it.
     */
    private long reviewId;
    private int rootsDataIndex;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A selected button is a learned word, so taps on it do nothing and the word is not
            // added twice.
            if (!view.isSelected()) {
                // showRepresentatives sets this tag to the row's RootsRepresentative.
                RootsRepresentative data = (RootsRepresentative) view.getTag();
                long vocabularyId = data.getVocabularyId();
                markRepresentativeLearned(view, vocabularyId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roots);
        reviewId = getIntent().getLongExtra("review_id", -1);
        rootsDataIndex = getIntent().getIntExtra("roots_data_index", -1);
        String rootsJson = getIntent().getStringExtra("roots_content");
        TextPair root = Model.fromJson(rootsJson, TextPair.class);
        // When the JSON yields no pair, the activity finishes before the views, the manager or the
        // subscription are set, which is why onDestroy checks subscription for null.
        if (root == null) {
            finish();
            return;
        }
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        TextView meaningView = (TextView) findViewById(R.id.meaning_cn);
        TextView rootsView = (TextView) findViewById(R.id.roots_content);
        this.representativeContainer = (LinearLayout) findViewById(R.id.representative_list);
        // The pair's value is the meaning, shown trimmed, and its key is the root text.
        meaningView.setText(StringUtils.trim(root.getValue()));
        rootsView.setText(root.getKey());
        learningManager = new LearningReviewEditor(this);
        loadRepresentatives();
    }

    private void showRepresentatives(List<RootsRepresentative> representatives) {
        // One typeface is fetched through TypefaceCache and shared by every row.
        Typeface typeface = TypefaceCache.getTypeface(this, "NotoSans-Regular.otf");
        if (representatives != null && representatives.size() > 0) {
            for (RootsRepresentative data : representatives) {
                RepresentativeHolder holder = new RepresentativeHolder();
                // Inflated without attaching so that the container's layout params apply; the row
                // is added at the end of the loop, and rows are appended without clearing the
                // container first.
                View wrapper = getLayoutInflater().inflate(R.layout.representative_item, this.representativeContainer, false);
                holder.wordView = (TextView) wrapper.findViewById(R.id.word);
                holder.noteDefinitionView = (TextView) wrapper.findViewById(R.id.note_definition);
                holder.addButton = (ImageButton) wrapper.findViewById(R.id.btn_add);
                holder.wordView.setTypeface(typeface);
                holder.noteDefinitionView.setTypeface(typeface);
                holder.wordView.setText(data.getWord());
                String content;
                // With a note, the row shows the trimmed note and the trimmed definition on two
                // lines; a note of " adj. " and a definition of "able " give adj. above able. A
                // null or empty note shows only the definition.
                if (TextUtils.isEmpty(data.getNote())) {
                    content = data.getDefinition().trim();
                } else {
                    content = data.getNote().trim() + "\n" + data.getDefinition().trim();
                }
                holder.noteDefinitionView.setText(content);
                // The button starts in the stored learned state, so words already learned start
                // selected and ignore taps.
                holder.addButton.setSelected(data.isHasLearned());
                holder.addButton.setTag(data);
                holder.addButton.setOnClickListener(itemClickListener);
                representativeContainer.addView(wrapper);
            }
        }
    }

    /**
     * affixView is the row's add button. The server add comes first, and the local record and
     * selected state change only in onSuccess.
     */
    private void markRepresentativeLearned(final View affixView, final long vocabularyId) {
        showProgressDialog();
        SearchService.getInstance(this)
                .addVocabulary(vocabularyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((JsonElement) data);
                    }

                    public void handleSuccess(JsonElement data) {
                        affixView.setSelected(true);
                        // The local mark uses the same reviewId and rootsDataIndex as the load,
                        // plus the word's vocabulary id.
                        learningManager.markRootsRepresentativeLearned(reviewId, rootsDataIndex, vocabularyId);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors that the shared handler does not consume appear as a toast with
                        // the exception's message.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void loadRepresentatives() {
        showLoading();
        subscription = Observable.create(new Observable.OnSubscribe<List<RootsRepresentative>>() {

            @Override
            public void call(Subscriber<? super List<RootsRepresentative>> iSubscriber) {
                subscribe(iSubscriber);
            }

            public void subscribe(Subscriber<? super List<RootsRepresentative>> subscriber) {
                List<RootsRepresentative> representatives = new ArrayList<>();
                // This lookup runs on the IO scheduler set below, off the main thread.
                representatives = learningManager.getRootsRepresentatives(reviewId, rootsDataIndex);
                subscriber.onNext(representatives);
                subscriber.onCompleted();
            }
        }).filter(new Func1<List<RootsRepresentative>, Boolean>() {
            @Override
            public Boolean call(List<RootsRepresentative> representatives) {
                return isNotEmpty(representatives);
            }

            public Boolean isNotEmpty(List<RootsRepresentative> data) {
                // Drops only a null list; an empty list passes, and showRepresentatives then adds
                // no rows.
                return data != null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<List<RootsRepresentative>>() {

                    @Override
                    public void onNext(List<RootsRepresentative> representatives) {
                        handleRepresentatives(representatives);
                    }

                    public void handleRepresentatives(List<RootsRepresentative> representatives) {
                        showRepresentatives(representatives);
                    }

                    @Override
                    public void onCompleted() {
                        // Completion follows the single emission, so the indicator hides after the
                        // rows are added; onError hides it as well.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides the DESTROY binding, the held subscription is ended here if it is still active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    /**
     * rootsContent must be the JSON of a TextPair, whose key is the root text and whose value is
     * the meaning; a string that parses to null makes the activity finish at once.
     */
    public static Intent newIntent(Context context, long reviewId, int rootsDataIndex, String rootsContent) {
        Intent newIntent = new Intent(context, RootsActivity.class);
        newIntent.putExtra("review_id", reviewId);
        newIntent.putExtra("roots_data_index", rootsDataIndex);
        newIntent.putExtra("roots_content", rootsContent);
        return newIntent;
    }

    /**
     * Groups the three views of one row only while that row is filled in; it is not kept after the
     * loop.
     */
    private final class RepresentativeHolder {

        private TextView wordView;
        private TextView noteDefinitionView;
        private ImageButton addButton;
    }
}
