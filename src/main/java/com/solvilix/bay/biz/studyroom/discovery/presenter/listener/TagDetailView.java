/*
 * Events the tag view sends to its presenter: reload, share from an anchor view, or open details.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.listener;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface TagDetailView extends Marker {

    void refreshTag();

    void onShareClick(View anchor);

    void showTagDetail();
}
