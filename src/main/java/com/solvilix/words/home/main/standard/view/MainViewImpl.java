/*
 * Builds the home screen's main view. The constructor inflates layout_home_main with no parent,
 * and getRootView returns it for the caller to attach. It also wires the activity's search box so
 * that a click is logged through SearchTraceLogger and then opens SearchWordActivity.
 */
package com.solvilix.words.home.main.standard.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.common.storage.SearchTraceLogger;
import com.solvilix.words.search.thiz.SearchWordActivity;

public class MainViewImpl extends SBMvpView<Object> implements MainView<Object> {

    private View rootView;

    public MainViewImpl(Activity activity) {
        super(activity);

        // With a null parent, the layout XML's root layout params are not applied until the caller
        // adds the view to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_home_main, null);

        // The search container is looked up in the activity, not in rootView, so it must already
        // be in the activity's content view when this constructor runs.
        activity.findViewById(R.id.home_search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTraceLogger.logSearchIndexClick(getContext());
                getContext().startActivity(SearchWordActivity.createIntent(getContext()));
            }
        });
    }

    public View getRootView() {
        return rootView;
    }
}
