/*
 * Activity-backed search view that only hands the activity to the shared MVP view base and adds no
 * behaviour of its own.
 */
package com.solvilix.words.search.thiz.view;

import android.app.Activity;

import com.solvilix.biz.common.mvp3.SBMvpView;

public class SearchWordViewImpl extends SBMvpView implements SearchView {

    public SearchWordViewImpl(Activity activity) {
        super(activity);
    }
}
