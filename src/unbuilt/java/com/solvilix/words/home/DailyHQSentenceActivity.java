/*
 * Screen for the daily sentence, built as a presenter driving a view over the layout's root.
 * onCreate must set the content view before the root lookup, then attaches the view and calls the
 * presenter's onCreate and loadData in that order; onDestroy hands teardown to the presenter.
 */
package com.solvilix.words.home;

import android.os.Bundle;

import com.solvilix.biz.common.utils.ActivityInitializer;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.home.presenter.DailyHQSentencePresenter;
import com.solvilix.words.home.presenter.impl.DailyHQSentencePresenterImpl;
import com.solvilix.words.home.view.impl.DailyHQSentenceViewImpl;

public class DailyHQSentenceActivity extends BaseActivity {

    private DailyHQSentencePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_hq_sentence);
        ActivityInitializer.init(this);
        presenter = new DailyHQSentencePresenterImpl();
        presenter.attachView(new DailyHQSentenceViewImpl(this, findViewById(R.id.root)));
        presenter.onCreate();
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
