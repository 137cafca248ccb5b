/*
 * Shows the user's current wordbook and links to the wordbook and lexicon screens. loadWordbooks
 * fetches wordbooks with argument 1 on the io scheduler. It shows the first wordbook's title,
 * cover and progress, or the empty-state container when there is none, and switches the
 * IndicatorWrapper among loading, content and failure. It runs once views exist in
 * onActivityCreated, again on retry from the failure indicator, and on each WordbookChangedEvent.
 * The request is bound to the fragment's DESTROY event, and EventBus registration spans onCreate
 * to onDestroy.
 */
package com.solvilix.words.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBus;
import com.solvilix.biz.common.utils.ImageLoader;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.common.BaseFragment;
import com.solvilix.words.common.api.service.WordbookApi;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.lexicon.LexiconActivity;
import com.solvilix.words.wordbook.WordbookChangedEvent;
import com.solvilix.words.wordbook.all.WordbookAllActivity;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class LexiconEntranceFragment extends BaseFragment {

    /**
     * Set in onAttach by a cast, so a host that is not a BaseActivity throws ClassCastException;
     * isFragmentAlive reads it.
     */
    private BaseActivity hostActivity;

    /**
     * First entry of the last non-empty load; an empty load leaves the earlier value, and it stays
     * null until one succeeds.
     */
    private UserWordbook currentWordbook;

    @Bind(R.id.lexicon_entrance_indicator)
    IndicatorWrapper mIndicatorWrapper;

    @Bind(R.id.lexicon_entracne_my_wordbook_container)
    LinearLayout mContainerMyWordbook;

    @Bind(R.id.lexicon_entrance_empty_wordbook_container)
    LinearLayout mContainerEmptyWordbook;

    @Bind(R.id.lexicon_entrance_title)
    TextView mTvTitle;

    @Bind(R.id.lexicon_entrance_progress)
    TextView mTvProgress;

    @Bind(R.id.lexicon_entrance_cover)
    ImageView mIvWordook;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lexicon_entrance, container, false);
        ButterKnife.bind(this, view);
        // The failure indicator's retry reruns the whole load, including the loading state.
        mIndicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.IndicatorFailureListener() {
            @Override
            public void onHandleFailure() {
                loadWordbooks();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound the views that the response fills.
        loadWordbooks();
    }

    private void loadWordbooks() {
        showLoading();
        WordbookApi.getInstance(getActivity())
                .fetchUserWordbooks(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserWordbookPage>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<UserWordbookPage>() {
                    @Override
                    public void onSuccess(UserWordbookPage page) {
                        handleWordbooks(page);
                    }

                    public void handleWordbooks(UserWordbookPage page) {
                        showWordbook(page.objects);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                });
    }

    private void showWordbook(List<UserWordbook> wordbooks) {
        // A null or empty list shows the empty-state container instead of the wordbook card.
        if (wordbooks == null || wordbooks.isEmpty()) {
            mContainerMyWordbook.setVisibility(View.GONE);
            mContainerEmptyWordbook.setVisibility(View.VISIBLE);
        } else {
            currentWordbook = wordbooks.get(0);
            mTvTitle.setText(currentWordbook.book.title);
            ImageLoader.load(getActivity(), mIvWordook, currentWordbook.book.largeCoverUrl);
            // Locale.US fixes a dot as the decimal separator, and %% prints a literal percent
            // sign; for example, progress 42.5 shows 已完成 42.50%.
            mTvProgress.setText(String.format(Locale.US, "已完成 %.2f%%", Float.valueOf(currentWordbook.progress)));
            mContainerEmptyWordbook.setVisibility(View.GONE);
            mContainerMyWordbook.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isFragmentAlive() {
        // False when no host was attached or the host is finishing.
        return !(hostActivity == null || hostActivity.isFinishing());
    }

    @OnClick(R.id.lexicon_entrance_my_wordbook)
    public void gotoMyWordbook() {
        getActivity().startActivity(new Intent(getActivity(), WordbookMineActivity.class));
    }

    @OnClick(R.id.lexicon_entrance_cover)
    public void gotoMyWordbookDetail() {
        // The cover opens the same screen as gotoMyWordbook, but only once a wordbook has been
        // loaded.
        if (currentWordbook != null) {
            getActivity().startActivity(new Intent(getActivity(), WordbookMineActivity.class));
        }
    }

    @OnClick(R.id.lexicon_entrance_my_word_lexicon)
    public void gotoMyLexicon() {
        getActivity().startActivity(LexiconActivity.createIntent(getActivity(), 0));
    }

    @OnClick(R.id.lexicon_entrance_select_wordbook)
    public void chooseWorkdbook() {
        getActivity().startActivity(new Intent(getActivity(), WordbookAllActivity.class));
    }

    /**
     * These helpers do nothing while the indicator is null, such as before the views are bound.
     */
    private void showLoading() {
        if (mIndicatorWrapper != null) {
            mIndicatorWrapper.showLoading();
        }
    }

    private void showContent() {
        if (mIndicatorWrapper != null) {
            mIndicatorWrapper.showContent();
        }
    }

    private void showError() {
        if (mIndicatorWrapper != null) {
            mIndicatorWrapper.showFailure();
        }
    }

    /**
     * Any wordbook change fetches the list again and replaces what is shown.
     */
    public void onEventMainThread(WordbookChangedEvent event) {
        loadWordbooks();
    }
}
