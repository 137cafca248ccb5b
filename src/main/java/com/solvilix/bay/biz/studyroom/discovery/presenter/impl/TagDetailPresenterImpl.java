/*
 * Drives a tag's screen: it shows one tag, lists that tag's posts through a nested post presenter
 * and list view, and shares the tag. A tag reaches loadTag directly or through loadTagByName,
 * which fetches it by name first. loadTag stores the tag and activity and creates the share
 * helper, so sharing, handleIntent and onActivityResult all depend on a tag having been loaded.
 * The post loader reads the tag field on each page request, and onUnbind releases the share
 * helper, if any, before unbinding the nested presenter.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.StudyRoomPostListViewImpl;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.TagDetailPresenter;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagDetailView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagDetailView;
import com.solvilix.bay.biz.studyroom.share.StudyRoomShareHelper;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;
import rx.Subscription;

public class TagDetailPresenterImpl extends SBMvpPresenter<StudyRoomDiscoveryModel, StudyRoomTagDetailView> implements TagDetailView, TagDetailPresenter {

    private StudyRoomTagDetailView view;
    /**
     * Activity from the latest loadTag, used to open the share popup and to reach the clipboard
     * service.
     */
    private BizActivity activity;

    /**
     * Null until loadTag runs; each loadTag call replaces it with a new helper bound to the given
     * activity.
     */
    private StudyRoomShareHelper shareHelper;

    /**
     * Null until a tag loads; shareTo, showTagDetail and the post loader all read it.
     */
    private StudyRoomTag tag = null;

    private PostPresenterImpl postPresenter;

    private StudyRoomPostListViewImpl postListView;

    @Override
    protected void onBind() {
        view = getView(StudyRoomTagDetailView.class);

        view.setEventListener(this);

        postListView = createView(StudyRoomPostListViewImpl.class);
        postListView.setLoader(postLoader);

        postPresenter = new PostPresenterImpl();
        postPresenter.setModel(new StudyRoomPostListModelImpl());
        postPresenter.setView(postListView);
        postPresenter.setHost(getHost());
        postPresenter.bind();

        // The post list's root becomes the header area of the tag view.
        view.setHeaderView(postListView.getRootView());
    }

    @Override
    protected void onUnbind() {
        if (shareHelper != null) {
            shareHelper.release();
        }

        view = null;
        postListView = null;

        postPresenter.unbind();
    }

    @Override
    public void loadTagByName(final BizActivity activity, String tagName, final rx.functions.Action1<String> callback) {
        // Started here and stopped only on failure. On success, onTagLoaded switches to
        // hideIndicator instead.
        view.startIndicator();
        // The retry listener does nothing, so a retry from the failure state issues no new
        // request.
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {

            }
        });
        // The lookup runs on the io scheduler, and results arrive on the main thread, where the
        // view calls are made.
        addSubscription(getModel().getTag(tagName).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(new SBRespHandler<StudyRoomTag>() {
                @Override
                public void onSuccess(StudyRoomTag tag) {
                    onTagLoaded(activity, callback, tag);
                }

                @Override
                public void onFailure(RespException e) {
                    ErrorToaster.showErrorToast(e);
                    view.stopIndicator();
                }
            }));
    }

    /**
     * The indicator is hidden first, then the callback gets the tag name, then loadTag shows the
     * tag and starts its post list.
     */
    private void onTagLoaded(BizActivity activity, rx.functions.Action1<String> callback, StudyRoomTag tag) {
        view.hideIndicator();
        callback.call(tag.name);
        loadTag(activity, tag);
    }

    @Override
    public void loadTag(BizActivity activity, StudyRoomTag tag) {
        // Set before the helper is built and before the refresh below, since the helper, the share
        // popup and the post loader read these fields.
        this.activity = activity;

        shareHelper = new StudyRoomShareHelper(this.activity);

        this.tag = tag;
        view.showTag(this.tag);

        postPresenter.resetEditMode();
        // The tag is set on the nested presenter, and on the field the loader reads, before the
        // refresh below requests page 1.
        postPresenter.setTag(this.tag);

        // Only tags whose category equals 1 get the view's header added to the post list and
        // shown; other categories get no header here.
        if (tag.category == 1) {
            postListView.addHeaderView(view.getHeaderView());
            postListView.setHeaderVisible(true);
        }

        postListView.refresh();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Precondition: loadTag must have run, because the helper is created there and is null
        // before that.
        this.shareHelper.handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pages posts for the current tag: page 1 replaces the list, later pages append, and counts
     * and totals come from each page's objects and total.
     */
    private PagedLoadPresenter<StudyRoomPostPage> postLoader = new PagedLoadPresenter<StudyRoomPostPage>() {

        @Override
        public rx.Observable<StudyRoomPostPage> createRequest(int page) {
            return TagDetailPresenterImpl.this.getModel().getTagPostPage(tag, page);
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
            TagDetailPresenterImpl.this.addSubscription(subscription);
        }
    };

    /**
     * Only asks the view to show its loading state; no request is made here.
     */
    @Override
    public void refreshTag() {
        view.showLoading3();
    }

    @Override
    public void onShareClick(View anchor) {
        showSharePopup(anchor);
    }

    /**
     * Before any tag is loaded the helper is null, so a toast shows and no popup opens. Otherwise
     * the popup receives the install flags for the three apps and passes the chosen position to
     * shareTo.
     */
    private void showSharePopup(View anchor) {
        if (shareHelper == null) {
            view.showToast("分享失败");
            return;
        }
        ServiceRegistry.getInstance().get(SharingService.class)
                .createPosterController(activity, 31, new PopupHost.Listener() {
            @Override
            public void onPositionSelected(int position) {
                shareTo(position);
            }
        }, shareHelper.isWeixinInstalled(), shareHelper.isQQInstalled(), shareHelper.isWeiboInstalled())
                .bindView(anchor);
    }

    private void shareTo(int position) {
        if (tag != null) {
            sharetag(position);
        } else {
            view.showToast("分享失败");
        }
    }

    /**
     * Share text comes from the tag's friends share entry, with an empty topic. Both WeChat URLs
     * come from the same wechat share URL, so positions 1 and 2 share the same link.
     */
    private void sharetag(int position) {
        ShareContent content = new ShareContent();
        content.title = tag.shareText.friends.title;
        content.description = tag.shareText.friends.content;
        content.topic = "";
        content.imageUrl = tag.shareText.friends.img;

        ShortUrls urls = new ShortUrls();
        urls.wechat = tag.shareUrls.wechat;
        urls.wechatUser = tag.shareUrls.wechat;
        urls.qzone = tag.shareUrls.qzone;
        urls.solvilix = tag.shareUrls.solvilix;
        urls.weibo = tag.shareUrls.weibo;

        // Positions 1 and 2 both call shareWeixin, with false and true. Position 8 shares to
        // QZone, 4 to Weibo, and 16 copies the solvilix URL and shows a toast. Any other value does
        // nothing.
        switch (position) {
            case 1:
                shareHelper.shareWeixin(content, urls.wechat, false);
                break;
            case 2:
                shareHelper.shareWeixin(content, urls.wechatUser, true);
                break;
            case 8:
                shareHelper.shareQZone(content, urls.qzone);
                break;
            case 4:
                shareHelper.shareWeibo(content, urls.weibo);
                break;
            case 16:
                // A blank solvilix URL counts as failure.
                if (!StringUtils.isBlank(urls.solvilix)) {
                    // The clip's label is the share title, and its text is the solvilix URL.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(content.title, urls.solvilix));
                    view.showToast("已复制链接");
                } else {
                    view.showToast("复制链接失败");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Passes the current tag, which is null if none has loaded yet.
     */
    @Override
    public void showTagDetail() {
        view.showTagDetail(tag);
    }
}
