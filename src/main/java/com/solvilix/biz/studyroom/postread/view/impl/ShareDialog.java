/*
 * Opens the app's share popup through the sharing service, telling it which of the three share
 * apps are installed. When an item is picked, it shares through the study room's helper. The data
 * provider must be set before show. The text and links are read only when an item is picked, so
 * they may arrive after the popup opens.
 */
package com.solvilix.biz.studyroom.postread.view.impl;

import android.app.Activity;

import com.solvilix.bay.biz.studyroom.share.StudyRoomShareHelper;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.studyroom.sdk.StudyRoomShareText;
import com.solvilix.biz.studyroom.sdk.StudyRoomShareUrls;

/**
 * The post reader's share sheet: the app's share dialog, and the chosen target sent the post's
 * share text and link through the study room's share helper (as a tag is shared).
 */
class ShareDialog {

    interface ShareDataProvider {
        StudyRoomShareText getShareText();

        StudyRoomShareUrls getShareUrls();

        Activity getActivity();
    }

    private final Activity activity;
    private ShareDataProvider dataProvider;
    private StudyRoomShareHelper shareHelper;

    ShareDialog(Activity activity) {
        this.activity = activity;
    }

    void setDataProvider(ShareDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    void show() {
        // The helper is made on the first show and reused after that. share runs only from the
        // popup built here, so it always has a helper. The activity must be a BizActivity or the
        // cast throws.
        if (shareHelper == null) {
            shareHelper = new StudyRoomShareHelper((BizActivity) activity);
        }
        ServiceRegistry.getInstance().get(SharingService.class).createPoster(dataProvider.getActivity(), 31,
                new Popup.Listener() {
                    @Override
                    public void onItemSelected(int which) {
                        share(which);
                    }
                }, shareHelper.isWeixinInstalled(), shareHelper.isQQInstalled(), shareHelper.isWeiboInstalled())
                .show();
    }

    /** 1 WeChat, 2 moments, 4 Weibo, 8 QZone: each with its own text and link. */
    private void share(int which) {
        StudyRoomShareText text = dataProvider.getShareText();
        StudyRoomShareUrls urls = dataProvider.getShareUrls();
        // Without text or links nothing is shared and the pick is dropped silently.
        if (text == null || urls == null) {
            return;
        }
        if (which == 1) {
            // Both WeChat targets share the same wechat link and differ only in their text and the
            // last flag.
            shareHelper.shareWeixin(content(text.friends), urls.wechat, false);
        } else if (which == 2) {
            shareHelper.shareWeixin(content(text.moments), urls.wechat, true);
        } else if (which == 4) {
            shareHelper.shareWeibo(content(text.weibo), urls.weibo);
        } else if (which == 8) {
            shareHelper.shareQZone(content(text.qzone), urls.qzone);
        }
    }

    /**
     * Copies one channel's text detail onto the common share content: title, description and
     * image.
     */
    private static ShareContent content(StudyRoomShareText.StudyRoomShareTextDetail detail) {
        ShareContent content = new ShareContent();
        content.title = detail.title;
        content.description = detail.content;
        content.topic = "";
        content.imageUrl = detail.img;
        return content;
    }
}
