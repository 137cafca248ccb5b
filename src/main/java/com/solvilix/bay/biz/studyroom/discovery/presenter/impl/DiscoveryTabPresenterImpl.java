/*
 * Runs the search screen, which has a post tab and a user tab, each a paged list backed by its own
 * nested presenter and list view. onBind builds both pairs, placing the post list's root in the
 * search header and the user list's root in the result area. switchTab records the active tab,
 * clears the post list and ends any user list refresh. search stores the keyword both loaders
 * read, then starts the active tab's request. When a first page reports a total of zero, an extra
 * header from the search view is added to that list.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.impl;

import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.StudyRoomPostListViewImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.user.model.impl.StudyRoomUserListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserListPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.impl.UserListPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.user.view.impl.StudyRoomUserListViewImpl;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.DiscoveryTabPresenter;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TabView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomSearchView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;

public class DiscoveryTabPresenterImpl extends SBMvpPresenter<StudyRoomDiscoveryModel, StudyRoomSearchView>  implements TabView, DiscoveryTabPresenter{

    private StudyRoomSearchView view;

    private StudyRoomPostListViewImpl postListView;
    private StudyRoomUserListViewImpl userListView;

    private PostPresenterImpl postPresenter;
    private UserListPresenterImpl userPresenter;

    /**
     * Read by both loaders on every page request, so it must be set before a list refreshes; it
     * stays null until the first non-blank search.
     */
    private String keyword;
    /**
     * Active tab: 0 for posts and 1 for users, starting at 0.
     */
    private int position;

    @Override
    protected void onBind() {
        view = getView(StudyRoomSearchView.class);

        view.setEventListener(this);

        postListView = createView(StudyRoomPostListViewImpl.class);
        postListView.setLoader(postLoader);

        postPresenter = new PostPresenterImpl();
        postPresenter.setModel(new StudyRoomPostListModelImpl());
        postPresenter.setView(postListView);
        postPresenter.setHost(getHost());
        postPresenter.bind();

        userListView = createView(StudyRoomUserListViewImpl.class);
        userListView.setLoadingListener(userLoader);

        userPresenter = new UserListPresenterImpl();
        userPresenter.setModel(new StudyRoomUserListModelImpl());
        userPresenter.setView(userListView);
        userPresenter.setHost(getHost());
        userPresenter.bind();

        view.setSearchHeader(postListView.getRootView());

        view.setResultView(userListView.getRootView());
    }

    @Override
    protected void onUnbind() {
        view = null;
        postPresenter.unbind();
        userPresenter.unbind();
    }

    /**
     * Only ids 0 and 1 change position; any other id keeps the previous tab but still clears the
     * post list and finishes the user list refresh.
     */
    @Override
    public void switchTab(int id) {
        switch (id) {
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
        }
        postListView.clear();
        userListView.finishRefresh();
    }

    @Override
    public void search(String keyword) {
        // Blank input, whether null, empty or whitespace, shows a toast and returns, leaving the
        // previous keyword and results as they were.
        if (StringUtils.isBlank(keyword))  {
            view.showToast("数据不能为空");
            return;
        }

        // Stored before either branch because each loader's createRequest reads this field when
        // its refresh fires.
        this.keyword = keyword;
        switch (position) {
            case 0:
                view.showLoading2();
                postListView.refresh();
                break;
            // On the user tab this only switches the view to the results and hides loading; it
            // starts no user request itself.
            case 1:
                view.showSearchResult();
                userListView.hideLoading();
                break;
        }
    }

    /**
     * Reloads the user list through its presenter; the post list is not reloaded here, only its
     * edit mode is reset.
     */
    @Override
    public void refresh() {
        view.showLoading2();
        postPresenter.resetEditMode();
        userPresenter.refresh();
    }

    /**
     * Post search loader: each page is requested with the current keyword. A refresh clears the
     * list before setting the new page, and when the server total is zero it adds what
     * view.getResultAdapter returns as a list header.
     */
    private PagedLoadPresenter<StudyRoomPostPage> postLoader = new PagedLoadPresenter<StudyRoomPostPage>() {

        @Override
        public rx.Observable<StudyRoomPostPage> createRequest(int page) {
            return DiscoveryTabPresenterImpl.this.getModel().getPostPage(keyword, page);
        }

        @Override
        public void onRefreshSuccess(StudyRoomPostPage posts) {
            postListView.clear();
            postListView.setPosts(posts.objects);
            if (posts.total == 0) {
                postListView.addHeaderView(view.getResultAdapter());
            }
        }

        @Override
        public void onMoreSuccess(StudyRoomPostPage posts) {
            postListView.addPosts(posts.objects);
        }

        @Override
        public int countItems(StudyRoomPostPage posts) {
            return posts.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomPostPage posts) {
            return posts.total;
        }

        @Override
        public void addSubscription(Subscription subscription) {
            DiscoveryTabPresenterImpl.this.addSubscription(subscription);
        }
    };

    /**
     * User search loader, built like the post loader: it ends the refresh state, sets the first
     * page and appends later pages. When the total is zero it adds what view.getSearchAdapter
     * returns as a header.
     */
    private PagedLoadPresenter<StudyRoomUserList> userLoader = new PagedLoadPresenter<StudyRoomUserList>() {

        @Override
        public rx.Observable<StudyRoomUserList> createRequest(int page) {
            return DiscoveryTabPresenterImpl.this.getModel().getUserList(keyword, page);
        }

        @Override
        public void onRefreshSuccess(StudyRoomUserList userList) {
            userListView.finishRefresh();
            userListView.setUsers(userList.objects);
            if (userList.total == 0) {
                userListView.addHeaderView(view.getSearchAdapter());
            } 
        }

        @Override
        public void onMoreSuccess(StudyRoomUserList userList) {
            userListView.addUsers(userList.objects);
        }

        @Override
        public int countItems(StudyRoomUserList userList) {
            return userList.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomUserList userList) {
            return userList.total;
        }

        @Override
        public void addSubscription(Subscription subscription) {
            DiscoveryTabPresenterImpl.this.addSubscription(subscription);
        }
    };
}
