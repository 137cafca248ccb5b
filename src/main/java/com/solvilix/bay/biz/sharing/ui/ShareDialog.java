/*
 * Bottom-anchored share dialog that lays out the requested share channels in a four-column grid
 * and reports the chosen one. The constructor sets up the window, the RecyclerView and a
 * ChannelAdapter, then buildChannels reads the channel bitmask and gives the adapter one
 * ChannelItem per set bit. Tapping an item calls the listener with that channel's bit value and
 * closes the dialog, while the cancel button only closes it.
 */
package com.solvilix.bay.biz.sharing.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvilix.bay.biz.sharing.R;
import com.solvilix.biz.sharing.sdk.dialog.Popup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 *
 */
public class ShareDialog extends Dialog implements Popup {

    private ChannelAdapter adapter;
    private Listener listener;

    /**
     * channel is a bitmask of channels to show; the three enabled flags only choose a colored or
     * gray icon and do not stop a gray channel from being selected.
     */
    public ShareDialog(Context context, final int channel, final Listener listener, boolean wechatEnabled, boolean qzoneEnabled, boolean wbEnabled) {
        super(context, R.style.biz_sharing_SolvilixBase_Dialog_Normal);
        this.listener = listener;
        setContentView(R.layout.biz_sharing_layout_solvilix_share_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Full-width, content-height window pinned to the bottom edge; the attributes are read,
        // changed and written back so the new size takes effect.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.biz_sharing_SolvilixShareDialogAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.channel_list);
        // A spacing of 0 adds no gap around the cells.
        recyclerView.addItemDecoration(new SpacingDecoration(0));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        adapter = new ChannelAdapter(context);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        buildChannels(channel, wechatEnabled, qzoneEnabled, wbEnabled);
    }

    private void buildChannels(int channel, boolean wechatEnabled,boolean qzoneEnabled, boolean wbEnabled) {
        // These bit values are also what onItemSelected receives for the chosen item.
        final int QZONE = 0x08;
        final int WEIBO = 0x04;
        final int WEIXIN_FRIEND = 0x02;
        final int WEIXIN_MOMENTS = 0x01;
        final int COPY_URL = 0x10;

        final List<ChannelAdapter.ChannelItem> items = new ArrayList<>();

        // Items are added in this fixed order whatever bits are set: 0x1F gives all five channels
        // starting with QQ空间, 0x03 gives only the two WeChat entries, and 0 leaves the grid empty.
        if ((channel & QZONE) == QZONE) {
            addChannel(items, "QQ空间",
                    qzoneEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_qzone :
                            R.drawable.biz_icon_solvilix_share_dialog_qzone_gray,
                    QZONE);
        }
        if ((channel & WEIBO) == WEIBO) {
            addChannel(items, "新浪微博",
                    wbEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_weibo :
                            R.drawable.biz_icon_solvilix_share_dialog_weibo_gray,
                    WEIBO);
        }
        if ((channel & WEIXIN_FRIEND) == WEIXIN_FRIEND) {
            addChannel(items, "微信好友",
                    wechatEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_friends :
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_friends_gray,
                    WEIXIN_FRIEND);
        }
        if ((channel & WEIXIN_MOMENTS) == WEIXIN_MOMENTS) {
            addChannel(items, "朋友圈",
                    wechatEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_moments :
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_moments_gray,
                    WEIXIN_MOMENTS);
        }
        if ((channel & COPY_URL) == COPY_URL) {
            // Copy link has no enabled flag and always shows its normal icon.
            addChannel(items, "复制链接", R.drawable.biz_icon_solvilix_share_dialog_copy_url, COPY_URL);
        }

        adapter.setItems(items);
    }

    private void addChannel(final List<ChannelAdapter.ChannelItem> items, String name, @DrawableRes int drawable, final int channel) {
        ChannelAdapter.ChannelItem item = new ChannelAdapter.ChannelItem() {
            @Override
            public void onClick() {
                // Each item captures its own channel value; the listener is called before the
                // dialog is dismissed.
                ShareDialog.this.listener.onItemSelected(channel);
                dismiss();
            }
        };
        item.label = name;
        item.iconRes = drawable;
        items.add(item);
    }

}
