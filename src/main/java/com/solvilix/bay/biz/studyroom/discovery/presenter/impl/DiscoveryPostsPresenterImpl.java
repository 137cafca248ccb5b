/*
 * Drives the discovery screen: a paged hot-post list, shown through a nested post presenter and
 * list view, plus tags fetched page by page. onBind wires the nested presenter to a new list view
 * and swaps headers so the screen header sits inside the post list. refresh zeroes tag paging,
 * requests a tag page and refreshes posts; each later showLoading call fetches the next tag page
 * and wraps back to page 1 once the tags shown reach the server total. Tag requests run on the io
 * scheduler and deliver on the main thread.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.impl;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.StudyRoomPostListViewImpl;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.DiscoveryPostsPresenter;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.DiscoveryPostsView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomDiscoveryView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;

import rx.schedulers.Schedulers;
import rx.Subscription;

public class DiscoveryPostsPresenterImpl extends SBMvpPresenter<StudyRoomDiscoveryModel, StudyRoomDiscoveryView>
    implements DiscoveryPostsPresenter, DiscoveryPostsView {

    private StudyRoomDiscoveryView view;

    private StudyRoomPostListViewImpl postListView;
    private PostPresenterImpl postPresenter;

    /**
     * tagPage is the next tag page to request, loadedCount the tags shown since the last wrap, and
     * totalTags the total from the latest response; all three are reset together.
     */
    private int tagPage;
    private int loadedCount;
    private int totalTags;

    @Override
    protected void onBind() {
        view = getView(StudyRoomDiscoveryView.class);

        view.setEventListener(this);

        postListView = createView(StudyRoomPostListViewImpl.class);
        postListView.setLoader(postLoader);

        postPresenter = new PostPresenterImpl();
        postPresenter.setModel(new StudyRoomPostListModelImpl());
        postPresenter.setView(postListView);
        postPresenter.setHost(getHost());
        postPresenter.bind();

        // Swaps roles: the discovery view's header becomes a header row of the post list, and the
        // post list's root is handed back to the discovery view to host.
        postListView.addHeaderView(view.getHeaderView());
        view.setHeaderView(postListView.getRootView());
    }

    @Override
    protected void onUnbind() {
        view = null;
        postListView = null;

        postPresenter.unbind();
    }

    /**
     * Feeds hot posts into postListView page by page: a refresh replaces the list, a further page
     * appends, and countItems and parseTotal report each page's object count and the server total.
     */
    private PagedLoadPresenter<StudyRoomPostPage> postLoader = new PagedLoadPresenter<StudyRoomPostPage>() {

        @Override
        public rx.Observable<StudyRoomPostPage> createRequest(int page) {
            return DiscoveryPostsPresenterImpl.this.getModel().getHotPostPage(page);
        }

        @Override
        public void onRefreshSuccess(StudyRoomPostPage posts) {
            postListView.setPosts(posts.objects);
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
            DiscoveryPostsPresenterImpl.this.addSubscription(subscription);
        }
    };

    @Override
    public void refresh() {
        tagPage = 1;
        totalTags = 0;
        loadedCount = 0;
        // Tag paging was just zeroed, so the wrap check in showLoading passes and tag page 1 is
        // requested.
        showLoading();

        postPresenter.resetEditMode();
        postListView.refresh();
    }

    @Override
    public void showLoading() {
        // start over from the first page once every tag has been loaded
        if (loadedCount >= totalTags) {
            tagPage = 1;
            loadedCount = 0;
            totalTags = 0;
        }

        // Example with a total of 10 and 5 tags per page: the first call loads page 1 (loaded 5,
        // next page 2), the second loads page 2 (loaded 10, next page 3), and the third finds 10
        // >= 10, resets and loads page 1 again. On failure only a toast appears and the counters
        // stay put, so the next call asks for the same page.
        addSubscription(getModel().getTagList(tagPage)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<StudyRoomTagList>() {
                    @Override
                    public void onSuccess(StudyRoomTagList tagList) {
                        onTagsLoaded(tagList);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        ErrorToaster.showErrorToast(e);
                    }
                }));
    }

    /**
     * Moves to the next page only on success. totalTags is taken from every response, so a changed
     * server total is picked up, and loadedCount grows by the number of tags actually returned.
     */
    private void onTagsLoaded(StudyRoomTagList tagList) {
        tagPage++;

        totalTags = tagList.total;
        loadedCount += tagList.objects.size();
        view.showTags(tagList.objects);
    }

    @Override
    public void showEmpty() {
        view.showEmptyView();
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        view.showTag(tag);
    }
}
