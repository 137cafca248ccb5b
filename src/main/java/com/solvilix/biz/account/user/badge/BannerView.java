/*
 * Runs a ViewPager whose private PagerAdapter hands each page to the card at that position in
 * cards, and records in builtBy which card made each view so that the same card tears it down.
 * setData replaces the card list and forces every page to be rebuilt.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager of cards, each made by its own {@link BannerAdapter}.
 */
public class BannerView extends ViewPager {

    public interface BannerAdapter {
        View instantiateItem(Context context, ViewGroup container, int position);

        void destroyItem(View view);
    }

    private final List<BannerAdapter> cards = new ArrayList<>();
    /**
     * Keyed by view instance. This lets destroyItem reach the card that built a view even after
     * setData has replaced cards and the positions no longer match.
     */
    private final Map<View, BannerAdapter> builtBy = new IdentityHashMap<>();
    private boolean autoScroll;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key that instantiateItem returns for a page is the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BannerAdapter card = cards.get(position);
                View view = card.instantiateItem(getContext(), container, position);
                builtBy.put(view, card);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                BannerAdapter owner = builtBy.remove(object);
                if (owner != null) {
                    owner.destroyItem((View) object);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. For
                // example, after setData([C]) replaces [A, B], A and B each get their own old
                // views back through builtBy.
                return POSITION_NONE;
            }
        });
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setData(List<BannerAdapter> data) {
        cards.clear();
        // Copies the entries, so later edits to the caller's list do not reach the pager. Null
        // data throws NullPointerException.
        cards.addAll(data);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    /** Drops every card. */
    public void reset() {
        setData(new ArrayList<BannerAdapter>());
    }
}
