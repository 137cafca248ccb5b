/*
 * Dropdown variant of the share picker: the same channel bitmask builds a vertical list of
 * icon-and-label views inside a PopupWindow, and a tap reports the channel's bit value through
 * onPositionSelected and closes the popup. The constructor inflates the layout, configures the
 * window and adds the items; nothing is shown until bindView is given an anchor view, and dismiss
 * closes it.
 */
package com.solvilix.bay.biz.sharing.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvilix.bay.biz.sharing.R;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;

/**
 * 以下拉弹窗展示的分享渠道列表
 *
 */
public class SharePopup implements PopupHost {

    private Context context;
    private LinearLayout container;
    private PopupWindow popupWindow;
    private Listener listener;

    public SharePopup(Context context, int channels, Listener listener, boolean wechatEnabled, boolean qzoneEnabled, boolean wbEnabled) {
        this.context = context;
        this.listener = listener;

        View popup = LayoutInflater.from(context)
                .inflate(R.layout.biz_sharing_layout_popup, null);
        container = (LinearLayout) popup.findViewById(R.id.popup_container);
        Resources resources = context.getResources();

        // Focusable popup sized to its content; with outside touches enabled and a background
        // drawable set, a touch outside the window dismisses it.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The drawable wraps a null bitmap, so it draws nothing itself.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));
        buildItems(channels, wechatEnabled, qzoneEnabled, wbEnabled);
    }

    private void buildItems(int channels, boolean wechatEnabled, boolean qzoneEnabled, boolean wbEnabled) {
        // Uses the same bit values as the dialog, 8, 4, 2, 1 and 16, checked in that order, so the
        // list order never depends on the bitmask; the number passed to bindItemClick is the bit,
        // not an index in the list.
        if ((channels & 8) == 8) {
            bindItemClick(createItemView("QQ空间",
                    qzoneEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_qzone :
                            R.drawable.biz_icon_solvilix_share_dialog_qzone_gray),
                    8);
        }

        if ((channels & 4) == 4) {
            bindItemClick(createItemView("新浪微博",
                    wbEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_weibo :
                            R.drawable.biz_icon_solvilix_share_dialog_weibo_gray),
                    4);
        }

        if ((channels & 2) == 2) {
            bindItemClick(createItemView("微信好友",
                    wechatEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_friends :
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_friends_gray),
                    2);
        }

        if ((channels & 1) == 1) {
            bindItemClick(createItemView("朋友圈",
                    wechatEnabled ?
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_moments :
                            R.drawable.biz_icon_solvilix_share_dialog_wechat_moments_gray),
                    1);
        }

        if ((channels & 0x10) == 16) {
            bindItemClick(createItemView("复制链接",
                    R.drawable.biz_icon_solvilix_share_dialog_copy_url), 16);
        }
    }

    private View createItemView(String label, @DrawableRes int icon) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.biz_sharing_layout_popup_item_img_tv, container, false);
        ImageView imageView = (ImageView) item.findViewById(R.id.popup_item_img);
        TextView textView = (TextView) item.findViewById(R.id.popup_item_tv);
        imageView.setImageResource(icon);
        textView.setText(label);
        return item;
    }

    /**
     * position here is the channel bit, for example 2 for 微信好友.
     */
    private void bindItemClick(final View item, final int position) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the popup is dismissed after every tap either way.
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
                dismiss();
            }
        });

        // 设置点击效果并且保持padding不变
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        // Resolves the theme's selectableItemBackground to a resource id, falling back to 0 if the
        // theme does not define it.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int selectableItemBackground = ta.getResourceId(
                findAttrIndex(attrs, android.R.attr.selectableItemBackground), 0);
        ta.recycle();
        int bottom = item.getPaddingBottom();
        int right = item.getPaddingRight();
        int top = item.getPaddingTop();
        int left = item.getPaddingLeft();
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // the padding read above is put back afterwards.
        item.setBackgroundResource(selectableItemBackground);
        item.setPadding(left, top, right, bottom);

        container.addView(item);
    }

    @Override
    public void bindView(View view) {
        if (view != null) {
            // showAsDropDown places the popup below the anchor; the negative y offset of the
            // anchor's height moves it up so its top lines up with the anchor's top. A null anchor
            // shows nothing.
            popupWindow.showAsDropDown(view, 0, -view.getHeight());
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private int findAttrIndex(int[] attrs, int id) {
        return indexOf(attrs, id, 0);
    }

    /**
     * Linear scan returning the first index at or after fromIndex whose value equals target, or -1
     * for a null array or no match; a negative fromIndex is treated as 0.
     */
    private int indexOf(int[] array, int target, int fromIndex) {
        int result = -1;
        if (array != null) {
            fromIndex = fromIndex < 0 ? 0 : fromIndex;
            for (int i = fromIndex; i < array.length; i++) {
                if (target == array[i]) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

}
