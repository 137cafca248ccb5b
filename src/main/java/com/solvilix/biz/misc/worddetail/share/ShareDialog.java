/*
 * Shows a bottom-sheet dialog of share targets laid out in a four-column grid. The constructor
 * inflates the sheet, then asks the ShareOptions about each target in a fixed order and creates a
 * tappable icon item for each one that is not hidden. layoutItems then places those items, and the
 * same ShareOptions receives clicks as an integer share type. show resets the sheet to collapsed
 * and displays it. A separate detail view in the sheet, hidden by the constructor, opens a web
 * page when clicked.
 */
package com.solvilix.biz.misc.worddetail.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class ShareDialog {

    private Context context;
    private BottomSheetDialog dialog;
    private BottomSheetBehavior sheetBehavior;
    private View checkinDetailView;
    private GridLayout itemContainer;
    private ShareItemListener itemListener;
    /**
     * Items are kept in creation order, and layoutItems turns this order into grid positions.
     */
    private List<View> itemViews = new ArrayList<>();

    /**
     * The order of the createItem calls below sets the on-screen order. Each call passes its own
     * fixed integer to createClickListener, and that integer is what onItemClick receives.
     */
    public ShareDialog(Context context, ShareOptions shareOptions) {
        initView(context);
        this.itemListener = shareOptions;

        checkinDetailView.setVisibility(View.GONE);

        // 分享选项写死，逐个判断是否隐藏
        boolean hideWechatTimeline = shareOptions.shouldHideWechatTimeline();
        if (!hideWechatTimeline) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_wechat_timeline))
                .setOnClickListener(createClickListener(3));
        }
        boolean hideQzone = shareOptions.shouldHideQzone();
        if (!hideQzone) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_qzone))
                .setOnClickListener(createClickListener(1));
        }
        boolean hideWeibo = shareOptions.shouldHideWeibo();
        if (!hideWeibo) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_weibo))
                .setOnClickListener(createClickListener(2));
        }
        boolean hideWechatSession = shareOptions.shouldHideWechatSession();
        if (!hideWechatSession) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_wechat_session))
                .setOnClickListener(createClickListener(0));
        }
        boolean hideCopy = shareOptions.shouldHideCopy();
        if (!hideCopy) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_copy))
                .setOnClickListener(createClickListener(4));
        }
        boolean hideMore = shareOptions.shouldHideCopy();
        if (!hideMore) {
            createItem("", context.getResources().getDrawable(ResourceIds.Drawable2.biz_icon_share_more))
                .setOnClickListener(createClickListener(5));
        }

        // Must run after all items exist, because it walks itemViews once and adds each view to
        // the grid.
        layoutItems();
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.biz_layout_share_dialog, null);
        checkinDetailView = view.findViewById(ResourceIds.Id.share_dialog_checkin_detail);
        itemContainer = (GridLayout) view.findViewById(ResourceIds.Id.share_dialog_item_container);

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // After setContentView the view sits inside the dialog's sheet container, so its parent is
        // the view the behavior attaches to.
        sheetBehavior = BottomSheetBehavior.from((View) view.getParent());

        checkinDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the absolute URL from HttpUrlBuilder in the in-app web page screen, with
                // DefaultWebViewListener as the handler.
                String url = HttpUrlBuilder.getAbsoluteUrl("");
                Intent intent = new WebPageIntentBuilder(ShareDialog.this.context)
                        .setHandler(DefaultWebViewListener.class)
                        .setUrl(url)
                        .build();
                ShareDialog.this.context.startActivity(intent);
            }
        });
    }

    /**
     * Builds an item with its icon above its text, using theme padding and color. Here it is only
     * recorded in itemViews and not yet added to the grid.
     */
    private View createItem(String text, Drawable drawable) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_base_text3));
        textView.setGravity(Gravity.CENTER);
        int padding = (int) context.getResources().getDimension(ResourceIds.Dimen.padding3);
        textView.setPadding(padding, padding, padding, padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textView.setCompoundDrawablePadding(padding);

        // Resolves the theme's selectableItemBackground for touch feedback. With a single
        // attribute, indexOf gives 0. If the attribute is not resolved, getResourceId returns 0
        // and setBackgroundResource(0) clears the background.
        int[] attrs = new int[] { ResourceIds.Attr2.selectableItemBackground };
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        int indexInAttrs = ArrayUtils.indexOf(attrs, ResourceIds.Attr2.selectableItemBackground);
        int resourceId = array.getResourceId(indexInAttrs, 0);
        array.recycle();
        textView.setBackgroundResource(resourceId);

        itemViews.add(textView);
        return textView;
    }

    /**
     * Captures the share type for each item; clicks are dropped while itemListener is null.
     */
    private View.OnClickListener createClickListener(final int ShareType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(ShareType);
                }
            }
        };
    }

    /**
     * Row is i / 4 and column is i % 4, with each column weighted 1.0 so four columns share the
     * width. Example: with six items, items 0–3 fill row 0 and items 4 and 5 go to row 1, columns
     * 0 and 1.
     */
    private void layoutItems() {
        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                GridLayout.spec(i / 4), GridLayout.spec(i % 4, 1.0f));
            lp.setGravity(Gravity.CENTER);

            lp.setMargins(0, (int) context.getResources().getDimension(ResourceIds.Dimen.margin2), 0,
                (int) context.getResources().getDimension(ResourceIds.Dimen.margin2));

            itemContainer.addView(itemView, lp);
        }
    }

    public void show() {
        // Resetting to collapsed each time means a sheet that was dragged open earlier reopens in
        // its collapsed state.
        if (sheetBehavior != null) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Receives the integer passed to createClickListener for the tapped item.
     */
    public interface ShareItemListener {
        void onItemClick(int shareType);
    }
}
