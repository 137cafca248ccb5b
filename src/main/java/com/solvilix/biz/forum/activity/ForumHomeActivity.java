/*
 * Builds the forum home from its layout, wires a presenter to a view over the content root with
 * this activity as error handler, and starts the load at once.
 */
package com.solvilix.biz.forum.activity;

import android.os.Bundle;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.forum.presenter.ForumPresenter;
import com.solvilix.biz.forum.presenter.impl.ForumPresenterImpl;
import com.solvilix.biz.forum.view.ForumErrorHandler;
import com.solvilix.biz.forum.view.impl.ForumHomeViewImpl;

/** 论坛首页 (GroupService.getForumHomeIntent): the forums and the hot threads, through ForumPresenterImpl. */
public class ForumHomeActivity extends BizActivity implements ForumErrorHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_forum_home);
        // The activity serves as ForumErrorHandler: the presenter reports errors and messages back
        // through the two methods below.
        ForumPresenter presenter = new ForumPresenterImpl(
                new ForumHomeViewImpl(findViewById(android.R.id.content)), this);
        presenter.loadData();
    }

    @Override
    public boolean handleError(RespException exception) {
        // Returns whether BizActivity's shared handling took the exception.
        return handleRespException(exception);
    }

    @Override
    public void showMessage(String message) {
        // Messages appear as toasts.
        showToast(message);
    }
}
