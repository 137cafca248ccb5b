/*
 * Flattens a list of user badges into rows for an AdapterView: optional category title rows, each
 * followed by badge rows of up to three badges. setBadges rebuilds the shared item list and
 * notifies the view. getView then inflates or reuses a title or badge-row layout by item type and
 * loads each badge image through the common ImageLoader with Glide. Empty cells of a short row are
 * hidden, and taps on a badge with images go to the registered OnBadgeClickListener.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserBadgeAdapter extends BaseAdapter {

    private RequestManager glideManager;
    /**
     * Rows in display order; rebuilt by setBadges and read by every adapter callback.
     */
    private List<ListItem> items = new ArrayList<>();
    private Context context;
    private OnBadgeClickListener listener;

    public UserBadgeAdapter(Context context) {
        this.context = context;
        this.glideManager = Glide.with(context);
    }

    public void setBadges(List<UserBadge> badges, boolean withTitle) {

        // Null or empty input returns before clearing, so the rows already shown stay on screen.
        if (badges == null || badges.isEmpty()) {
            return;
        }

        items.clear();
        // Titles already emitted. A category met again after another one gets no second title, and
        // its later badges join whatever row is open.
        Set<String> existingCategories = new HashSet<>();

        // each badge row holds up to three badges
        BadgeGroupItem groupItem = new BadgeGroupItem();
        for (UserBadge badge : badges) {
            // When titles are on and this category is new, the open row is closed, a title row is
            // added and a fresh row starts with this badge. Example: categories A, A, B give Title
            // A, row [A1, A2], Title B, row [B1].
            if (withTitle && !existingCategories.contains(badge.category.title)) {
                if (!groupItem.isEmpty()) {
                    items.add(groupItem);
                }
                items.add(new TitleItem(badge.category.title));
                existingCategories.add(badge.category.title);
                groupItem = new BadgeGroupItem();
                groupItem.add(badge);
            } else {
                // Badges are packed three per row; without titles, five badges give rows [1, 2, 3]
                // and [4, 5].
                if (!groupItem.isFull()) {
                    groupItem.add(badge);
                } else {
                    items.add(groupItem);
                    groupItem = new BadgeGroupItem();
                    groupItem.add(badge);
                }
            }
        }

        // The last, possibly partly filled, row is added only here.
        if (!groupItem.isEmpty()) {
            items.add(groupItem);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 0 and 1 that getItemViewType returns.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // TITLE maps to 0 and BADGE to 1; both stay below getViewTypeCount, as ListView's view
        // recycling requires.
        return items.get(position).getType() == ItemType.TITLE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);

        if (item.getType() == ItemType.TITLE) {

            String title = ((TitleItem) item).getTitle();

            TitleViewHolder holder;
            // The tag type check stops a recycled badge-row view from being reused as a title row.
            if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
                holder = (TitleViewHolder) convertView.getTag();
            } else {
                holder = new TitleViewHolder();
                convertView = View.inflate(context, R.layout.biz_account_user_item_user_badge_title, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.badge_group_title);
                convertView.setTag(holder);
            }

            holder.titleView.setText(title);

        } else {
            // bind badge images

            UserBadge firstBadge = ((BadgeGroupItem) item).getFirstBadge();
            UserBadge secondBadge = ((BadgeGroupItem) item).getSecondBadge();
            UserBadge thirdBadge = ((BadgeGroupItem) item).getThirdBadge();

            BadgeViewHolder holder;
            // Likewise, a recycled title view is never reused for a badge row; a fresh row layout
            // is inflated instead.
            if (convertView != null && convertView.getTag() instanceof BadgeViewHolder) {
                holder = (BadgeViewHolder) convertView.getTag();
            } else {
                holder = new BadgeViewHolder();
                convertView = View.inflate(context, R.layout.biz_account_user_item_user_badge_group, null);
                holder.firstCell = (ImageView) convertView.findViewById(R.id.first_cell);
                holder.secondCell = (ImageView) convertView.findViewById(R.id.second_cell);
                holder.thirdCell = (ImageView) convertView.findViewById(R.id.third_cell);
                convertView.setTag(holder);
            }

            // Cells past the row's badge count receive null and are hidden.
            bindBadge(holder.firstCell, firstBadge);
            bindBadge(holder.secondCell, secondBadge);
            bindBadge(holder.thirdCell, thirdBadge);
        }

        return convertView;
    }

    private void bindBadge(ImageView imageView, final UserBadge badge) {
        // INVISIBLE rather than GONE keeps the cell's space in the row, and clearing the bitmap
        // drops any image left from a recycled bind.
        if (badge == null) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(null);
        } else {
            imageView.setVisibility(View.VISIBLE);

            if (badge.imageUrls != null && !badge.imageUrls.isEmpty()) {
                // Badges whose oldStatus is UNATTAINED load with ImageLoader's unattained
                // treatment; all others load with Glide's ALL disk cache strategy.
                if (badge.oldStatus == UserBadge.BadgeStatus.UNATTAINED) {
                    ImageLoader.from(glideManager)
                            .into(imageView)
                            .urls(badge.imageUrls)
                            .asUnattained()
                            .load();
                } else {
                    ImageLoader.from(glideManager)
                            .into(imageView)
                            .urls(badge.imageUrls)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .load();
                }

                // A new listener is set on every bind, so a recycled cell reports the badge it now
                // shows. The listener field is read at click time, so one registered later still
                // applies.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBadgeClick(badge);
                        }
                    }
                });
            } else {
                // Without image URLs the cell stays visible but blank and unclickable, clearing
                // state from an earlier bind.
                imageView.setImageBitmap(null);
                imageView.setOnClickListener(null);
            }
        }
    }

    private class BadgeViewHolder {
        ImageView firstCell;
        ImageView secondCell;
        ImageView thirdCell;
    }

    private class TitleViewHolder {
        TextView titleView;
    }

    private enum ItemType {
        BADGE, TITLE
    }

    private abstract class ListItem {
        private ItemType type;

        public ListItem(ItemType type) {
            this.type = type;
        }

        public ItemType getType() {
            return type;
        }
    }

    private class TitleItem extends ListItem {

        private String title;

        public TitleItem(String title) {
            super(ItemType.TITLE);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A badge row holding up to capacity badges. Callers check isFull before add, because add
     * itself does not enforce the limit.
     */
    private class BadgeGroupItem extends ListItem {

        private List<UserBadge> badges = new ArrayList<>();
        private int capacity = 3;

        public BadgeGroupItem() {
            super(ItemType.BADGE);
        }

        public boolean isFull() {
            return badges.size() >= capacity;
        }

        public boolean isEmpty() {
            return badges.isEmpty();
        }

        public void add(UserBadge userBadge) {
            badges.add(userBadge);
        }

        /**
         * The positional getters return null past the row's size, and bindBadge turns that null
         * into a hidden cell.
         */
        public UserBadge getFirstBadge() {
            return badges.size() >= 1 ? badges.get(0) : null;
        }

        public UserBadge getSecondBadge() {
            return badges.size() >= 2 ? badges.get(1) : null;
        }

        public UserBadge getThirdBadge() {
            return badges.size() >= 3 ? badges.get(2) : null;
        }
    }

    public interface OnBadgeClickListener {
        void onBadgeClick(UserBadge badge);
    }


    public void setOnBadgeClickListener(OnBadgeClickListener onBadgeClickListener) {
        this.listener = onBadgeClickListener;
    }
}
