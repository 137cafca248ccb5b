/*
 * Shows one author's posts by nesting a generic post-list presenter and view inside this
 * presenter. onCreate builds that child pair and installs a paged loader on the list view. The
 * loader fetches each page from this presenter's model, using the stored userId. It then inserts
 * the list's content view into the page container. loadUserPosts records the id and triggers a
 * refresh, so every page requested afterwards uses that id. onDestroy tears down the child
 * presenter.
 */
package com.solvilix.bay.biz.studyroom.userpost.presenter.impl;

import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.StudyRoomPostListViewImpl;
import com.solvilix.bay.biz.studyroom.userpost.model.UserPostModel;
import com.solvilix.bay.biz.studyroom.userpost.presenter.UserPostPresenter;
import com.solvilix.bay.biz.studyroom.userpost.view.UserPostView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;

import rx.Observable;
import rx.Subscription;

public class UserPostPresenterImpl extends SBMvpPresenter<UserPostModel,UserPostView> implements UserPostPresenter{

    /**
     * Read by createRequest on every page request; it stays null until loadUserPosts has run.
     */
    private String userId;
    private PostPresenterImpl listPresenter;
    private UserPostView userPostView;
    private StudyRoomPostListViewImpl postListView;
    /**
     * Paging callbacks used by the list view. A refresh replaces the whole list and toggles the
     * empty state, while a later page is appended to the end of the list.
     */
    private PagedLoadPresenter<StudyRoomPostPage> pageListener = new PagedLoadPresenter<StudyRoomPostPage>() {
        @Override
        public Observable<StudyRoomPostPage> createRequest(int page) {
            return UserPostPresenterImpl.this.getModel().fetchPosts(userId,page);
        }

        @Override
        public void onRefreshSuccess(StudyRoomPostPage data) {
            postListView.setPosts(data.objects);
            // The empty state depends on the total reported with the page, not on the size of
            // objects, so a total of 0 shows it even if objects held items.
            if (data.total == 0) {
                postListView.showEmpty(userPostView.getEmptyState());
            } else {
                postListView.hideEmpty();
            }
        }

        @Override
        public void addSubscription(Subscription subscription) {
            // Request subscriptions are registered with the outer presenter rather than kept by
            // the loader.
            UserPostPresenterImpl.this.addSubscription(subscription);
        }

        @Override
        public void onMoreSuccess(StudyRoomPostPage data) {
            postListView.appendPosts(data.objects);
        }

        @Override
        public int countItems(StudyRoomPostPage data) {
            // The item count and the total are reported separately, presumably so the loader can
            // judge when later pages remain.
            return data.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomPostPage data) {
            return data.total;
        }
    };

    @Override
    protected void onCreate() {
        userPostView = getView(UserPostView.class);
        // 初始化列表 presenter
        listPresenter = new PostPresenterImpl();
        listPresenter.setModel(new StudyRoomPostListModelImpl());
        postListView = createView(StudyRoomPostListViewImpl.class);
        listPresenter.setView(postListView);
        listPresenter.setHost(getHost());
        //设置加载更多的监听
        postListView.setPagedLoader(pageListener);
        //初始化数据
        listPresenter.create();
        //添加到页面
        userPostView.addContentView(postListView.getContentView());
    }

    @Override
    protected void onDestroy() {
        listPresenter.destroy();
    }

    @Override
    public void loadUserPosts(String userId) {
        this.userId = userId;
        // Edit mode in the child list is reset before each reload, so a new author's list does not
        // start in edit mode.
        listPresenter.resetEditMode();
        postListView.refresh();
    }
}
