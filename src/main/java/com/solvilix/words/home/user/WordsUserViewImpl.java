/*
 * Extends the SDK's user page view with the app's own settings and notifications screens and a
 * "more features" block. createMoreFeatureView registers this object as the click listener on four
 * containers. onClick then starts the matching activity and reports a MinePageTracker event with
 * getAppName().
 */
package com.solvilix.words.home.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.app.sdk.home.mine.MinePageTracker;
import com.solvilix.biz.app.sdk.home.user.view.UserViewImpl;
import com.solvilix.words.R;
import com.solvilix.words.lexicon.LexiconActivity;
import com.solvilix.words.misc.activity.WordsNotificationActivity;
import com.solvilix.words.setting.SettingActivity;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;

/**
 * desc : 继承 sdk 的我的页面实现部分，添加自己的业务
 *
 */
public class WordsUserViewImpl extends UserViewImpl implements View.OnClickListener {

    public WordsUserViewImpl(Activity activity) {
        super(activity);
    }

    /**
     * Both overrides replace the SDK's screens with the app's own activities, started from the
     * host activity.
     */
    @Override protected void openSettings() {
        getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override protected void openNotifications() {
        getActivity().startActivity(new Intent(getActivity(), WordsNotificationActivity.class));
    }

    /**
     * Each container given a listener here needs a matching case in onClick; otherwise its clicks
     * hit the default branch and do nothing.
     */
    @Override protected View createMoreFeatureView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu_more_feature, null);
        view.findViewById(R.id.word_book_container).setOnClickListener(this);
        view.findViewById(R.id.word_progress_container).setOnClickListener(this);
        view.findViewById(R.id.applets_container).setOnClickListener(this);
        view.findViewById(R.id.lexicon_container).setOnClickListener(this);
        return view;
    }

    @Override public void onClick(View v) {
        // Each case starts its activity first and then sends its tracking event; any other view id
        // is ignored.
        switch (v.getId()) {
            case R.id.lexicon_container:
                getActivity().startActivity(LexiconActivity.createIntent(getActivity(), 0));
                MinePageTracker.trackWordsStore(getActivity(), getAppName());
                break;
            case R.id.word_book_container:
                getActivity().startActivity(new Intent(getActivity(), WordbookMineActivity.class));
                MinePageTracker.trackWordsBook(getActivity(), getAppName());
                break;
            case R.id.word_progress_container:
                getActivity().startActivity(new Intent(getActivity(), StatsActivity.class));
                MinePageTracker.trackWordsProcess(getActivity(), getAppName());
                break;
            case R.id.applets_container:
                // This applets entry opens WordsMarketActivity, but the event it reports is
                // trackWordsPricePolicy.
                getActivity().startActivity(new Intent(getActivity(), WordsMarketActivity.class));
                MinePageTracker.trackWordsPricePolicy(getActivity(), getAppName());
                break;
            default:
                break;
        }
    }
}
