/*
 * Shows the guide for starting a phrase book. When the study button is tapped, it activates that
 * book and opens learning on today's phrases. onCreate reads the book id from the launching
 * intent. onGoToStudy chains the activation request into the ready-phrase request, shows a
 * progress dialog for the whole chain and dismisses it on either outcome. On success it passes the
 * phrase ids to PhraseLearningActivity and closes itself.
 */
package com.solvilix.words.phrase.guide;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.model.TodayPhrase;
import com.solvilix.words.phrase.learning.thiz.PhraseLearningActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 开启这本
 */
public class PhraseGuideActivity extends WordsActivity {
    /**
     * Read once in onCreate and sent unchanged to activatePhraseBook; it is null if the intent
     * carries no such extra.
     */
    private String phraseBookId;

    /**
     * Intent extra key under which the launching caller must place the book id.
     */
    private static final String KEY_PHRASE_BOOK = "key_phrase_book_id";

    @BindView(R.id.phrase_guide_cover)
    ImageView mIvCover;

    @BindView(R.id.phrase_guide_indicator_wrapper)
    IndicatorWrapper mIndicatorWrapper;

    @BindView(R.id.phrase_guide_description)
    TextView mTvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_guide);
        ButterKnife.bind(this);
        phraseBookId = getIntent().getStringExtra(KEY_PHRASE_BOOK);
        // The layout's link to the standard word book is always hidden on this page.
        findViewById(R.id.phrase_guide_go_standard_wordbook).setVisibility(View.GONE);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.phrase_guide_toolbar);
    }

    @OnClick(R.id.phrase_guide_go_study)
    public void onGoToStudy() {
        showProgressDialog();
        PhraseApiService.getInstance(this).activatePhraseBook(phraseBookId)
                .flatMap(new Func1<JsonElement, Observable<TodayPhrase>>() {
                    @Override
                    public Observable<TodayPhrase> call(JsonElement jsonElement) {
                        return PhraseApiService.getInstance(PhraseGuideActivity.this)
                                .getReadyTodayPhrases();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<TodayPhrase>() {
                    @Override
                    public void onSuccess(TodayPhrase data) {
                        dismissProgressDialog();
                        startActivity(PhraseLearningActivity.createIntent(PhraseGuideActivity.this, data.phraseIds));
                        // Finishing removes the guide, so Back from learning does not return to
                        // it.
                        finish();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissProgressDialog();
                        // Errors that handleCommonException does not take fall back to a toast
                        // with the error message.
                        if (!handleCommonException(error)){
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
