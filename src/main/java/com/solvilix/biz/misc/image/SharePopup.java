/*
 * Wraps a PopupMenu with five share entries and turns item clicks into calls on abstract hooks
 * that a subclass implements. Clicks are matched by view identity, and the popup closes after each
 * click because PopupMenu dismisses on click.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.view.View;

import com.solvilix.R;

@Deprecated
public abstract class SharePopup {
    private PopupMenu popup;
    private View weiboItem;
    private View weixinItem;
    private View momentsItem;
    private View qqZoneItem;
    private View copyLinkItem;

    public SharePopup(Context context, boolean inDialog) {
        popup = new PopupMenu(context);

        // Items are added in this order, which is the order they appear in the menu.
        qqZoneItem = popup.addImageTextItem(R.drawable.biz_icon_share_qzone_green, "QQ空间");
        weixinItem = popup.addImageTextItem(R.drawable.biz_icon_share_weixin_green, "好友");
        momentsItem = popup.addImageTextItem(R.drawable.biz_icon_share_pengyouquan_green, "朋友圈");
        weiboItem = popup.addImageTextItem(R.drawable.biz_icon_share_weibo_green, "微博");
        copyLinkItem = popup.addImageTextItem(R.drawable.biz_icon_link_green, "复制链接");

        // The copy-link entry is kept only when inDialog is true; otherwise it is hidden with GONE
        // and takes no space.
        if (!inDialog) {
            copyLinkItem.setVisibility(View.GONE);
        }

        popup.setItemClickListener(new PopupMenu.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (v == qqZoneItem) {
                    onQZoneClick();
                }

                if (v == weixinItem) {
                    onWeixinClick();
                }

                if (v == momentsItem) {
                    onMomentsClick();
                }

                if (v == weiboItem) {
                    onWeiboClick();
                }

                if (v == copyLinkItem) {
                    onCopyLinkClick();
                }
            }
        });
    }

    public void showPopupAt(View anchorView) {
        // popup is set in the constructor, and PopupMenu ignores a null anchor.
        if (popup != null) {
            popup.showAsDropDown(anchorView);
        }
    }

    public abstract void onQZoneClick();
    public abstract void onWeixinClick();
    public abstract void onMomentsClick();
    public abstract void onWeiboClick();
    public abstract void onCopyLinkClick();
}
