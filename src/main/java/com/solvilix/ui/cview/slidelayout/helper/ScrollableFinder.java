/*
 * Searches a view tree depth first for a SlideScrollView, checking the group itself first. It
 * hooks a listener on the view it finds that turns scroll callbacks into EdgeListener calls for
 * top reached, bottom reached and edge left.
 */
package com.solvilix.ui.cview.slidelayout.helper;

import android.view.View;
import android.view.ViewGroup;

import com.solvilix.ui.cview.slidelayout.SlideScrollView;

/**
 * Finds the SlideScrollView inside a slide target and reports when it reaches or leaves its top
 * and bottom edges.
 */
public class ScrollableFinder {

    /**
     * @return the scroll view found, or the group itself when it holds none
     */
    public static View attachEdgeListener(ViewGroup group, final EdgeListener listener) {
        final SlideScrollView scrollView = find(group);
        if (scrollView == null) {
            // Returning the group when nothing is found means callers always get a view back.
            return group;
        }
        scrollView.setOnScrollViewListener(new SlideScrollView.ScrollListener() {
            // atEdge starts true and is reset by each top or bottom callback, so onEdgeLeft fires
            // at most once per edge reached.
            private boolean atEdge = true;

            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                // This fires only when the view is not at the top (y != 0) and not at the bottom
                // (the visible height plus y is less than the content height). For example, with a
                // height of 800, content of 2000 and y of 300, 1100 < 2000, so it fires.
                if (atEdge && y != 0 && scrollView.getHeight() + y < scrollView.getChildAt(0).getHeight()) {
                    atEdge = false;
                    // 257: left the top edge, 256: left the bottom edge
                    listener.onEdgeLeft(true, y > oldY ? 257 : 256);
                }
            }

            @Override
            public void onScrollBottom() {
                atEdge = true;
                listener.onBottomReached();
            }

            @Override
            public void onScrollTop() {
                atEdge = true;
                listener.onTopReached();
            }
        });
        return scrollView;
    }

    public static boolean cannotScroll(ViewGroup group) {
        // True only when the group can scroll neither down (1) nor up (-1), for example when its
        // content fits inside it.
        return !group.canScrollVertically(1) && !group.canScrollVertically(-1);
    }

    private static SlideScrollView find(ViewGroup group) {
        if (group instanceof SlideScrollView) {
            return (SlideScrollView) group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Children that are not view groups are skipped. The first match in child order wins,
            // searching depth first.
            SlideScrollView found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public interface EdgeListener {
        void onTopReached();

        void onBottomReached();

        void onEdgeLeft(boolean isCardScrollerView, int direction);
    }
}
