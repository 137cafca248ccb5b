package com.solvilix.biz.misc.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The share panel of a screen: Weibo, WeChat, WeChat moments and QZone, and "more" where the
 * screen offers it. The screen says what each choice shares.
 */
public abstract class ShareHelper {

    private Activity activity;
    private boolean moreEnabled;

    public ShareHelper(Activity activity, boolean moreEnabled) {
        this.activity = activity;
        this.moreEnabled = moreEnabled;
    }

    /** Opens the panel; the anchor is the view it was asked from. */
    public void show(View anchor) {
        String[] items = moreEnabled
                ? new String[]{"微博", "微信好友", "微信朋友圈", "QQ空间", "更多"}
                : new String[]{"微博", "微信好友", "微信朋友圈", "QQ空间"};
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                onWeiboClick();
                                break;
                            case 1:
                                onWechatClick();
                                break;
                            case 2:
                                onWechatMomentsClick();
                                break;
                            case 3:
                                onQzoneClick();
                                break;
                            default:
                                onMoreClick();
                                break;
                        }
                    }
                })
                .show();
    }

    public abstract void onWeiboClick();

    public abstract void onWechatClick();

    public abstract void onWechatMomentsClick();

    public abstract void onQzoneClick();

    public abstract void onMoreClick();
}
