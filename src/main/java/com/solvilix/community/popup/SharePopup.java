/*
 * Each call to show builds an AlertDialog listing four share channels. The index of the tapped
 * item is passed to the subclass's onShare, so the item order must stay in step with the CHANNEL_
 * constants. The title is added only when showTitle was set.
 */
package com.solvilix.community.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/** A list of the share channels; the chosen one goes to onShare. */
public abstract class SharePopup {

    /**
     * Each value is the position of its channel's item in the list that show builds.
     */
    protected static final int CHANNEL_WECHAT = 0;
    protected static final int CHANNEL_WECHAT_TIMELINE = 1;
    protected static final int CHANNEL_WEIBO = 2;
    protected static final int CHANNEL_QZONE = 3;

    private final Context context;
    private final boolean showTitle;

    public SharePopup(Context context, boolean showTitle) {
        this.context = context;
        this.showTitle = showTitle;
    }

    /** Shows the channels; the anchor is the view that opened them. */
    public void show(View anchor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(new String[]{"微信好友", "微信朋友圈", "新浪微博", "QQ空间"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onShare(which);
                    }
                });
        if (showTitle) {
            builder.setTitle("分享到");
        }
        builder.show();
    }

    protected abstract void onShare(int channel);
}
