/*
 * Builds a drop-down menu from inflated item views placed in a container inside a focusable,
 * wrap-content popup window. Items added by addTextItem or addImageTextItem get the theme's
 * selectable background. Every item routes clicks through onClick, which calls the item listener
 * with the clicked view and then dismisses the popup.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvilix.R;

import org.apache.commons.lang.ArrayUtils;

public class PopupMenu implements View.OnClickListener{
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private LinearLayout itemContainer;

    private boolean dismissOnClick = true;
    private ItemClickListener itemClickListener;


    public PopupMenu(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.biz_layout_popup, null);
        itemContainer = (LinearLayout) contentView.findViewById(R.id.popup_container);

        Resources r = this.context.getResources();

        // The last argument makes the window focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置touchable
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // A background with no image keeps the popup transparent while still letting outside
        // touches dismiss it on platform versions that need a background for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(r, (Bitmap)null));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void addItemView(View view) {
        view.setOnClickListener(this);

        int[] attrs = new int[] { R.attr.selectableItemBackground };
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        // With a one-element array the index is 0. If the theme lacks the attribute, 0 is returned
        // and setBackgroundResource(0) clears the background.
        int defaultBackgroundResId = ta.getResourceId(ArrayUtils.indexOf(attrs, R.attr.selectableItemBackground), 0);
        ta.recycle();

        // Padding is saved and restored because setting a background resource can replace the
        // view's padding with the drawable's own.
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(defaultBackgroundResId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        itemContainer.addView(view);
    }

    public View addTextItem(String text) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.biz_layout_popup_item_tv, itemContainer, false);
        textView.setText(text);
        addItemView(textView);
        return textView;
    }

    public View addImageTextItem(int drawableId, String text) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.biz_layout_popup_item_img_tv, itemContainer, false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.popup_item_img);
        TextView textView = (TextView) layout.findViewById(R.id.popup_item_tv);
        imageView.setImageResource(drawableId);
        textView.setText(text);
        addItemView(layout);
        return layout;
    }

    public View addItem(int itemLayoutId) {
        View layout = LayoutInflater.from(context).inflate(itemLayoutId, itemContainer, false);
        // Unlike the other add methods, this one leaves the item's background as its layout
        // defines it.
        layout.setOnClickListener(this);
        itemContainer.addView(layout);
        return layout;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(view);

        // The listener runs before dismissal, so it can still act on the clicked view while the
        // popup is shown.
        if (dismissOnClick)
            dismiss();
    }

    public void showAsDropDown(View anchor) {
        if (anchor != null) {
            // A y offset of minus the anchor height moves the popup up so its top lines up with
            // the anchor's top, e.g. 48 px up for a 48 px anchor; a null anchor shows nothing.
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }
}
