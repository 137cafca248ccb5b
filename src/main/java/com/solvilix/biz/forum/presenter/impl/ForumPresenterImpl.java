/*
 * Drives the forum home screen by chaining two loads. loadData shows the loading state and fetches
 * the forum list, and only after that succeeds are hot threads requested for the view's current
 * page. A failure at either step goes to reportError. The view owns the page counter, and the view
 * listener routes retry back to loadData and load-more into another hot-thread request.
 */
package com.solvilix.biz.forum.presenter.impl;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.forum.data.ForumDataSource;
import com.solvilix.biz.forum.data.impl.ForumDataSourceImpl;
import com.solvilix.biz.forum.presenter.ForumPresenter;
import com.solvilix.biz.forum.view.ForumErrorHandler;
import com.solvilix.biz.forum.view.ForumHomeView;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;

import java.util.List;

/**
 * 论坛Presenter实现
 *
 */
public class ForumPresenterImpl implements ForumPresenter {

    private static final int pageSize = 10;

    private ForumHomeView view;
    private ForumErrorHandler errorHandler;
    private ForumDataSource dataSource;

    public ForumPresenterImpl(ForumHomeView view, ForumErrorHandler errorHandler) {
        this.view = view;
        this.errorHandler = errorHandler;
        // Instance field initializers run before the constructor body, so viewListener and both
        // callbacks are already assigned when the listener is registered here.
        this.view.setViewListener(viewListener);
        dataSource = new ForumDataSourceImpl();
    }

    private ForumDataSource.ForumListCallback forumListCallback = new ForumDataSource.ForumListCallback() {
        @Override
        public void onSuccess(List<Forum> forumList) {
            view.showForums(forumList);
            // The page is read from the view at this moment rather than kept here, so the request
            // follows whatever page the view has reached.
            dataSource.loadHotThreads(hotThreadCallback, view.getPage(), pageSize);
        }
        @Override
        public void onFailure(RespException exception) {
            reportError(exception);
        }
    };

    private ForumDataSource.HotThreadCallback hotThreadCallback = new ForumDataSource.HotThreadCallback() {
        @Override
        public void onSuccess(HotThreadPage page) {
            view.showHotThreads(page);
            view.showContent();
        }
        @Override
        public void onFailure(RespException exception) {
            reportError(exception);
        }
    };

    private ForumHomeView.ForumHomeViewListener viewListener = new ForumHomeView.ForumHomeViewListener() {
        @Override
        public void onRetry() {
            loadData();
        }
        @Override
        public void onLoadMore(int page) {
            dataSource.loadHotThreads(hotThreadCallback, view.getPage(), pageSize);
        }
    };

    @Override
    public void loadData() {
        this.view.showLoading();
        dataSource.loadForumList(forumListCallback);
    }

    private void reportError(RespException exception) {
        view.showError(exception);
        // The view always enters its error state. The message is shown only when the handler
        // returns false from handleError.
        if (!errorHandler.handleError(exception)) {
            errorHandler.showMessage(exception.getMessage());
        }
    }


}
