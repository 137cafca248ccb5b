/*
 * Summary screen callbacks: a retry request and a lookup of the View for a given page position.
 */
package com.solvilix.words.learning.study.presenter.listener;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface SummaryListener extends Marker {

    void onRetry();

    View getPageView(int position);
}
