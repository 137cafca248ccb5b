/*
 * Drives the study room home screen. It owns two child presenter and view pairs, one for the post
 * list and one for messages, and each tab call shows one pair and hides the other. Tags, the
 * deskmate banner, the message count and post pages come from the model as Observables that run on
 * the io scheduler and report on the main thread. tabType is shared state: the show*Posts calls
 * set it, and pageCallback reads it to pick which request to build. The caller must set the model,
 * view and host, then call create() and then refresh().
 */
package com.solvilix.bay.biz.studyroom.home.presenter.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.StudyRoomPostListViewImpl;
import com.solvilix.bay.biz.studyroom.home.event.StudyRoomHomeEvent;
import com.solvilix.bay.biz.studyroom.home.model.StudyRoomHomeModel;
import com.solvilix.bay.biz.studyroom.home.presenter.StudyRoomHomeListener;
import com.solvilix.bay.biz.studyroom.home.presenter.StudyRoomHomePresenter;
import com.solvilix.bay.biz.studyroom.home.view.StudyRoomHomeView;
import com.solvilix.bay.biz.studyroom.message.event.UnsentMessagesEvent;
import com.solvilix.bay.biz.studyroom.message.presenter.MessagePresenter;
import com.solvilix.bay.biz.studyroom.message.presenter.impl.MessagePresenterImpl;
import com.solvilix.bay.biz.studyroom.message.model.impl.StudyRoomMessageModelImpl;
import com.solvilix.bay.biz.studyroom.message.view.impl.StudyRoomMessageViewImpl;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.deskmate.BannerStatus;
import com.solvilix.biz.studyroom.sdk.deskmate.UserDeskmatePlanPage;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class StudyRoomHomePresenterImpl
    extends SBMvpPresenter<StudyRoomHomeModel, StudyRoomHomeView>
    implements StudyRoomHomePresenter, StudyRoomHomeListener {

  private StudyRoomHomeView homeView;
  /**
   * Built and destroyed by this presenter together with the message pair below; both use this
   * presenter's host.
   */
  private PostPresenterImpl postListPresenter;
  private StudyRoomPostListViewImpl postListView;
  private MessagePresenterImpl messagePresenter;
  private StudyRoomMessageViewImpl messageView;

  /**
   * Stays null until fetchTag first succeeds, so showTag does nothing before then.
   */
  private StudyRoomTag tag;
  // 0: all posts, 1: following posts, 2: my posts
  private int tabType;
  /**
   * Set from the banner status response and read later in the same chain's handler to decide
   * between hiding and showing the banner.
   */
  private boolean bannerClosed;

  @Override protected void onCreate() {
    homeView = getView(StudyRoomHomeView.class);
    homeView.setEventListener(this);

    postListPresenter = new PostPresenterImpl();
    postListView = createView(StudyRoomPostListViewImpl.class);
    postListPresenter.setModel(new StudyRoomPostListModelImpl());
    postListPresenter.setView(postListView);
    postListPresenter.setHost(getHost());
    postListPresenter.create();
    // Page requests for the list are routed through pageCallback, so the list follows tabType. The
    // home view's header is placed inside the post list.
    postListView.setLoadPresenter(pageCallback);
    postListView.setHeaderView(homeView.getHeaderView());
    homeView.bindListView(postListView.getListView());

    messagePresenter = new MessagePresenterImpl();
    messageView = createView(StudyRoomMessageViewImpl.class);
    messagePresenter.setModel(new StudyRoomMessageModelImpl());
    messagePresenter.setView(messageView);
    messagePresenter.setHost(getHost());
    messagePresenter.create();

    // Both child roots start hidden; a later show* tab call reveals one of them.
    postListView.setRootVisible(false);
    messageView.setRootVisible(false);

    EventBusUtils.register(this);
  }

  /**
   * Unregistering from the event bus stops event handlers from reaching the view after it is
   * cleared.
   */
  @Override protected void onDestroy() {
    homeView = null;
    EventBusUtils.unregister(this);
    postListPresenter.destroy();
    messagePresenter.destroy();
  }

  /**
   * Leaves post edit mode and ends the message loading state, then reloads the tags and the
   * banner.
   */
  public void refresh() {
    postListPresenter.resetEditMode();
    messagePresenter.onLoadFinished();
    loadTags();
    loadBanner();
  }

  // The deskmate banner is only shown while the first plan is still pending.
  private void loadBanner() {
    // Three requests run in sequence: banner status, then deskmate plans, then, only in some
    // cases, deskmate user info. subscribeOn affects the whole upstream chain wherever it is
    // placed, so all three run on io while the handler runs on main.
    addSubscription(getModel().fetchBannerStatus().doOnNext(new rx.functions.Action1<BannerStatus>() {
      @Override public void call(BannerStatus bannerStatus) {
        bannerClosed = bannerStatus.closed;
      }
    }).flatMap(new rx.functions.Func1<BannerStatus, Observable<UserDeskmatePlanPage>>() {
      @Override public Observable<UserDeskmatePlanPage> call(BannerStatus bannerStatus) {
        return getModel().fetchDeskmatePlans();
      }
    }).flatMap(new rx.functions.Func1<UserDeskmatePlanPage, Observable<DeskmateUserInfo>>() {
      @Override public Observable<DeskmateUserInfo> call(UserDeskmatePlanPage planPage) {
        // A null user info is sent downstream when there are no plans or when the first plan's
        // status is not 0.
        return (!planPage.objects.isEmpty() && planPage.objects.get(0).status == 0) ? getModel().fetchDeskmateUserInfo():
            Observable.just((DeskmateUserInfo) null);
      }
    }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<DeskmateUserInfo>() {
      @Override public void onSuccess(DeskmateUserInfo deskmateUserInfo) {
        // The banner is hidden only when there is no user info and the server marked it closed.
        // For example, with no plans and closed false, showBanner(null) is called.
        if (deskmateUserInfo == null && bannerClosed) {
          homeView.hideBanner();
        } else {
          homeView.showBanner(deskmateUserInfo);
        }
      }

      @Override public void onFailure(RespException e) {
        // A 404 response is not treated as an error. The banner shows with no user info unless it
        // was closed, and any other failure shows a toast.
        if (e instanceof SBRespException && ((SBRespException) e).getStatusCode() == 404) {
          if (!bannerClosed) {
            homeView.showBanner((DeskmateUserInfo) null);
          } else {
            homeView.hideBanner();
          }
        } else {
          ErrorToaster.showErrorToast(e);
        }
      }
    }));
  }

  /**
   * On failure the tags row is hidden and the stored tag stays as it was.
   */
  private void loadTags() {
    addSubscription(getModel().fetchTag().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<StudyRoomTag>() {
          @Override public void onSuccess(StudyRoomTag tag) {
            StudyRoomHomePresenterImpl.this.tag = tag;
            homeView.setTagImages(StudyRoomHomePresenterImpl.this.tag.imgUrls);
            homeView.showTags();
          }

          @Override public void onFailure(RespException e) {
            ErrorToaster.showErrorToast(e);
            homeView.hideTags();
          }
        })
    );
  }

  /**
   * A count of zero or below hides the badge, and so does a failed request.
   */
  public void loadMessageCount() {
    addSubscription(getModel().fetchMessageCount().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new SBRespHandler<StudyRoomMessageCount>() {
          @Override public void onSuccess(StudyRoomMessageCount studyRoomMessageCount) {
            if (studyRoomMessageCount.count > 0) {
              homeView.showMessageCount(studyRoomMessageCount.count);
            } else {
              homeView.hideMessageCount();
            }
          }

          @Override public void onFailure(RespException e) {
            ErrorToaster.showErrorToast(e);
            homeView.hideMessageCount();
          }
        })
    );
  }

  /**
   * tabType is set before postListView.refresh() so createRequest builds the all-posts request.
   * Only this tab shows the header.
   */
  @Override public void showAllPosts() {
    postListView.setRootVisible(true);
    messageView.setRootVisible(false);
    postListView.clearPosts();
    postListView.resetLoadState();
    tabType = 0;
    postListView.setHeaderVisible(true);
    postListView.refresh();
    postListPresenter.setEditMode(false);
    homeView.setPostsVisible(true);
  }

  /**
   * Same steps as showAllPosts, but for tab 1 with the header hidden.
   */
  @Override public void showFollowingPosts() {
    postListView.setRootVisible(true);
    messageView.setRootVisible(false);
    postListView.clearPosts();
    postListView.resetLoadState();
    tabType = 1;
    postListView.setHeaderVisible(false);
    postListView.refresh();
    postListPresenter.setEditMode(false);
    homeView.setPostsVisible(true);
  }

  /**
   * Only the my-posts tab turns on edit mode.
   */
  @Override public void showMyPosts() {
    postListView.setRootVisible(true);
    messageView.setRootVisible(false);
    postListView.clearPosts();
    postListView.resetLoadState();
    tabType = 2;
    postListView.setHeaderVisible(false);
    postListView.refresh();
    postListPresenter.setEditMode(true);
    homeView.setPostsVisible(true);
  }

  /**
   * The post list is left as it is, so returning to a post tab goes through its own clear and
   * refresh.
   */
  @Override public void showMessages() {
    postListView.setRootVisible(false);
    messageView.setRootVisible(true);
    messagePresenter.reload();
    homeView.setPostsVisible(false);
  }

  @Override public void showTag() {
    if (tag != null) {
      homeView.openTag(tag);
    }
  }

  @Override public void showLoading() {
    homeView.showLoading();
  }

  @Override public void hideLoading() {
    homeView.hideLoading();
  }

  @Override public void showError() {
    homeView.showError();
  }

  /**
   * Despite the name, this calls closeBanner on the model and hides the banner once that succeeds.
   */
  @Override public void reloadBanner() {
    loadBannerStatus();
  }

  private void loadBannerStatus() {
    // The progress dialog is dismissed on both the success and the failure path.
    homeView.showProgressDialog();
    addSubscription(getModel().closeBanner().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<BannerStatus>() {
          @Override public void onSuccess(BannerStatus status) {
            homeView.dismissProgressDialog();
            homeView.hideBanner();
          }

          @Override public void onFailure(RespException e) {
            homeView.dismissProgressDialog();
            ErrorToaster.showErrorToast(e);
          }
        }));
  }

  /**
   * Paged loader for the post list. It builds the request for the current tab and passes page data
   * back into postListView.
   */
  private PagedLoadPresenter<StudyRoomPostPage> pageCallback =
      new PagedLoadPresenter<StudyRoomPostPage>() {
        @Override public Observable<StudyRoomPostPage> createRequest(int page) {
          Observable<StudyRoomPostPage> pageC = null;
          // Any tabType outside 0 to 2 returns a null request.
          switch (tabType) {
            case 0:
              // On the all-posts tab, every page request also reloads the tags and the banner,
              // including requests for later pages.
              homeView.showTags();
              loadTags();
              loadBanner();
              pageC = getModel().fetchPosts(page);
              break;
            case 1:
              homeView.hideTags();
              // Following posts are requested with the signed-in user's id as a string.
              pageC = getModel().fetchFollowingPosts(UserStore.getUserIdString(AppContextHolder.getContext()), page);
              break;
            case 2:
              homeView.hideTags();
              pageC = getModel().fetchMyPosts(page);
              break;
            default:
              break;
          }
          return pageC;
        }

        @Override public int parseTotal(StudyRoomPostPage studyRoomPostPage) {
          return totalPosts(studyRoomPostPage);
        }

        @Override public int countItems(StudyRoomPostPage studyRoomPostPage) {
          return countPosts(studyRoomPostPage);
        }

        @Override public void onMoreSuccess(StudyRoomPostPage studyRoomPostPage) {
          appendPosts(studyRoomPostPage);
        }

        @Override public void onRefreshSuccess(StudyRoomPostPage studyRoomPostPage) {
          handlePostPage(studyRoomPostPage);
        }

        // Page subscriptions go into this presenter's own subscription set alongside its other
        // requests.
        @Override public void addSubscription(Subscription subscription) {
          StudyRoomHomePresenterImpl.this.addSubscription(subscription);
        }

        public void handlePostPage(StudyRoomPostPage page) {
          // Each refresh also updates the message badge.
          loadMessageCount();
          postListView.clearPosts();
          postListView.setPosts(page.objects);
          // The empty view is set only for the following and my-posts tabs when the server total
          // is 0; the all-posts tab gets none.
          if (page.total == 0) {
            if (tabType == 1) {
              postListView.setEmptyView(homeView.getFollowingEmptyView());
            } else if (tabType == 2) {
              postListView.setEmptyView(homeView.getMyPostsEmptyView());
            }
          }
        }

        public void appendPosts(StudyRoomPostPage page) {
          postListView.addPosts(page.objects);
        }

        // Counts the items in this page, while totalPosts gives the server's overall total.
        public int countPosts(StudyRoomPostPage page) {
          return page.objects.size();
        }

        public int totalPosts(StudyRoomPostPage page) {
          return page.total;
        }
      };

  @Override public void showEmpty() {
    homeView.showEmpty();
  }

  @Override public void showToast(String message) {
    homeView.showToast(message);
  }

  /**
   * Invoked by the event bus on the main thread by naming convention, with the ids of the messages
   * to mark as read.
   */
  public void onEventMainThread(UnsentMessagesEvent event) {
    markAsRead(event.messages);
  }

  /**
   * Passes the enabled flag through to the view.
   */
  public void onEventMainThread(StudyRoomHomeEvent event) {
    if (event.getEnabled()) {
      homeView.onEnabled();
    } else {
      homeView.onDisabled();
    }
  }

  /**
   * On success the unread count is fetched again so the badge drops the messages just marked as
   * read.
   */
  private void markAsRead(List<String> messageIds) {
    addSubscription(getModel().markMessagesRead(messageIds).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override public void onSuccess(JsonElement jsonElement) {
            loadMessageCount();
          }

          @Override public void onFailure(RespException e) {
            ErrorToaster.showErrorToast(e);
          }
        }));
  }
}
