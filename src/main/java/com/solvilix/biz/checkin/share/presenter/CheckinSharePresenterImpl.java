/*
 * Drives the check-in share screen by answering the view's tab and share-button events, loading
 * share data from the model and telling the view which channel to share on. setSnapshotPath must
 * be called after onBindView, because it uses the view field set there. It shows the snapshot,
 * wires retry to reload and starts the first load. The loaded ShareData and the selected tab are
 * kept in fields that every share button reads.
 */
package com.solvilix.biz.checkin.share.presenter;

import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.checkin.share.model.CheckinShareModel;
import com.solvilix.biz.checkin.share.view.CheckinShareView;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.ui.cview.indicator.FailureHandler;

import rx.schedulers.Schedulers;

public class CheckinSharePresenterImpl extends SBMvpPresenter<CheckinShareModel, CheckinShareView>
    implements CheckinSharePresenter {

  /**
   * Set on bind and cleared on unbind; the async callbacks check it for null before touching the
   * view.
   */
  private CheckinShareView view;
  private ShareData shareData;
  private String snapshotPath;
  /**
   * True while page 1, the link tab, is selected. The view's senders use it to choose between link
   * content and snapshot content.
   */
  private boolean linkSelected;

  @Override protected void onBindView() {
    view = getView(CheckinShareView.class);

    view.setEventListener(new ShareEventListener() {
      @Override public View getTabView(int pos) {
        View tabView = null;
        // Page 0 is the snapshot panel and page 1 the link panel. Any other position gives null,
        // which the adapter then skips adding.
        if (pos == 0) {
          tabView = view.getSnapshotView();
        } else if (pos == 1) {
          tabView = view.finishRefresh();
        }
        return tabView;
      }

      @Override public void onMomentsClick() {
        shareToMoments(snapshotPath);
      }

      @Override public void onWechatClick() {
        shareToWechat(snapshotPath);
      }

      @Override public void onWeiboClick() {
        shareToWeibo(snapshotPath);
      }

      @Override public void onQzoneClick() {
        shareToQzone(snapshotPath);
      }

      @Override public void onPageSelected(int position) {
        linkSelected = position == 1;
      }
    });
  }

  @Override public void setSnapshotPath(String snapshotPath) {
    this.snapshotPath = snapshotPath;
    view.setSnapshotPath(snapshotPath);
    view.setFailureListener(new FailureHandler() {
      @Override public void onRetry() {
        loadShareData();
      }
    });
    loadShareData();
  }

  @Override protected void onUnbindView() {
    view = null;
  }

  private void loadShareData() {
    if (view == null) {
      return;
    }
    view.startIndicator();
    // The fetch runs on an IO thread and the handler runs on the main thread, so it can update the
    // view directly. The subscription is registered with the presenter base through
    // addSubscription.
    addSubscription(getModel().fetchShareData()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<ShareData>() {

          @Override public void onSuccess(ShareData data) {
            onShareDataLoaded(data);
          }

          public void onShareDataLoaded(ShareData data) {
            if (view == null) {
              return;
            }
            view.hideIndicator();
            shareData = data;
            // A null result still arrives as success but leaves nothing to share, so it is traced
            // and reported with a toast instead of filling the link panel.
            if (shareData != null) {
              view.setLinkInfo(shareData.imageUrl, shareData.topic, shareData.title);
            } else {
              TraceHelper.traceEvent("CheckinSharePresenterImpl", "mShareData is null in fetch");
              view.showToast("分享数据出现错误，请联系管理员~");
            }
          }

          @Override public void onFailure(RespException error) {
            if (view == null) {
              return;
            }
            view.stopIndicator();
            // A toast with the raw error message is shown only when the network-error handler did
            // not handle the error.
            if (!ErrorToaster.handleNetworkError(error)) {
              ErrorToaster.showToast(error.getMessage());
            }
          }
        }));
  }

  /**
   * Every share action is gated on this check. While no data is loaded, because the load is
   * pending or failed, it traces the event, shows a toast and returns false.
   */
  private boolean isShareDataReady() {
    boolean ready = true;
    if (shareData == null) {
      TraceHelper.traceEvent("CheckinSharePresenterImpl", "mShareData is null in share");
      view.showToast("没有分享信息，请退出并重试~");
      ready = false;
    }
    return ready;
  }

  private void shareToWeibo(String path) {
    if (isShareDataReady()) {
      // The number is the channel code that the view's shareByChannel switch dispatches on.
      view.shareByChannel(18, linkSelected, shareData, path);
    }
  }

  private void shareToWechat(String path) {
    if (isShareDataReady()) {
      view.shareByChannel(17, linkSelected, shareData, path);
    }
  }

  private void shareToMoments(String path) {
    if (isShareDataReady()) {
      view.shareByChannel(16, linkSelected, shareData, path);
    }
  }

  private void shareToQzone(String path) {
    if (isShareDataReady()) {
      view.shareByChannel(19, linkSelected, shareData, path);
    }
  }
}
