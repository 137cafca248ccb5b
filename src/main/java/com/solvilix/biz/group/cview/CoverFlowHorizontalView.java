/*
 * A horizontal scroller whose single child is a row of pages snaps to one page per swipe and
 * scales pages by scroll position. Side pages shrink to sideScale and the page being shown grows
 * to full size. Page offsets and views are rebuilt on every measure and layout. Touch handling
 * records where a gesture starts, picks the previous, next or same page on release, and blocks
 * dragging past either end. Every page change goes through smoothScrollTo, whose scroll updates
 * drive the scaling in onScrollChanged, and the listener receives the resulting page index.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class CoverFlowHorizontalView extends HorizontalScrollView {
	private ViewGroup contentView = null;
	private int downX = 0;
	private OnPageChangedListener pageChangedListener;
	private int currentPage = 0;
	/**
	 * Parallel lists: entry k holds a page's scroll x and its view. Children with zero measured
	 * width are left out of both.
	 */
	private ArrayList<Integer> pageOffsets = new ArrayList<Integer>();
	private ArrayList<View> pageViews = new ArrayList<View>();
	private boolean dragging = false;
	/**
	 * True when the finger moved right on release, which leads to the previous page.
	 */
	private boolean movingRight;
	private float sideScale = 0.85f;

	public CoverFlowHorizontalView(Context context) {
		super(context);
		disableScrollBar();
	}

	public CoverFlowHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableScrollBar();
	}

	public CoverFlowHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableScrollBar();
	}

	private void disableScrollBar() {
		this.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		refreshPages();
	}

	/**
	 * Each offset is the child's index times its own width, which treats pages as equal in width:
	 * 300 px pages give 0, 300, 600. A skipped zero-width child still counts toward the index of
	 * the pages after it.
	 */
	public void refreshPages() {
		int viewWidth = 0;
		pageOffsets.clear();
		pageViews.clear();
		contentView = (ViewGroup) getChildAt(0);
		if (contentView != null) {
			for (int i = 0; i < contentView.getChildCount(); i++) {
				if (contentView.getChildAt(i).getMeasuredWidth() > 0) {
					viewWidth = i * contentView.getChildAt(i).getMeasuredWidth();
					pageOffsets.add(viewWidth);
					pageViews.add(contentView.getChildAt(i));
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Before the base layout runs, every child except the current page is set to sideScale, so
		// off-center pages start shrunk.
		contentView = (ViewGroup) getChildAt(0);
		for (int i = 0; i < contentView.getChildCount(); i++) {
			if (i != currentPage) {
				contentView.getChildAt(i).setScaleX(sideScale);
				contentView.getChildAt(i).setScaleY(sideScale);
			}
		}
		refreshPages();
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded here because dispatchTouchEvent sees the down event
				// before any child or onTouchEvent does.
				downX = (int) ev.getX();
				dragging = false;
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Setting dragging here makes onScrollChanged scale around the page being left
				// during the snap animation, not around the new current page.
				dragging = true;
				movingRight = (e.getX() - downX > 0);
				// A swipe must cover more than a seventh of the view width to change page, which
				// is 100 px on a 700 px view. A finger moving right goes to the previous page.
				if (Math.abs(e.getX() - downX) > getWidth() / 7) {
					if (e.getX() - downX > 0) {
						movingRight = true;
						scrollToPreviousPage();
					} else {
						movingRight = false;
						scrollToNextPage();
					}
				} else {
					scrollToCurrentPage();
				}

				// Any movement of one pixel or more consumes the release, so the base scroll view
				// does not handle it and the snap scroll started above stands. A pure tap falls
				// through to the base view.
				if (Math.abs(e.getX() - downX) >= 1) {
					return true;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				// The predecrement turns lastPage into the last index. The check stops a rightward
				// drag on the first page and a leftward drag on the last one, so the base view
				// does not scroll past the ends.
				int lastPage = pageOffsets.size();
				float offset = downX - e.getX();
				if ((currentPage == 0 && offset < 0) ||
						(currentPage == --lastPage && offset > 0)) {

					return false;
				}
				break;
		}
		return super.onTouchEvent(e);
	}

	public void scrollToCurrentPage() {
		// The listener is notified even though the page has not changed.
		this.smoothScrollTo(pageOffsets.get(currentPage), 0);
		if (pageChangedListener != null) {
			pageChangedListener.onPageChanged(currentPage);
		}

	}

	public void scrollToNextPage() {
		int next = currentPage + 1;
		// Only a following page that exists and is VISIBLE is reachable. Otherwise nothing scrolls
		// and the listener is not called.
		if (next < pageViews.size() &&
				pageViews.get(next).getVisibility() == VISIBLE) {

			currentPage = Math.min(next, pageOffsets.size() - 1);
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(currentPage);
			}
		}
	}

	public void scrollToPreviousPage() {
		int next = currentPage - 1;
		if (next >= 0 && pageViews.get(next).getVisibility() == VISIBLE) {
			currentPage = Math.max(0, next);
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(currentPage);
			}
		}
	}

	public void setCurrentPage(int page) {
		// Out-of-range or non-visible pages are ignored without any notice.
		if (page >= 0 && page < pageOffsets.size() &&
				pageViews.get(page).getVisibility() == VISIBLE) {
			currentPage = page;
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(currentPage);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		int maxIndex;
		// When the snap scroll runs, currentPage already points at the target. The page being left
		// is therefore one back after a next-page swipe and one ahead after a previous-page swipe.
		// Outside a snap, scaling centres on currentPage.
		if (dragging && !movingRight) {
			maxIndex = Math.max(0, currentPage - 1);
		} else if (dragging && movingRight) {
			maxIndex = Math.min(pageViews.size() - 1, currentPage + 1);
		} else {
			maxIndex = currentPage;
		}

		updateLeftScale(maxIndex, l);
		updateCurrentScale(maxIndex, l);
		updateRightScale(maxIndex, l);

		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void updateLeftScale(int maxIndex, int l) {
		float scale = 1.0f;
		if (maxIndex - 1 >= 0 && pageOffsets.size() > maxIndex && pageViews.size() > maxIndex) {

			//show last scale
			int show = pageOffsets.get(maxIndex);
			View v = pageViews.get(maxIndex - 1);
			// The left neighbour grows as the scroll moves left of the page at maxIndex: with 300
			// px pages, offset 300 and scroll 255, 0.85 + 45 / 300 / 3 = 0.90. At scroll 150 it
			// passes 1 and is capped.
			scale = sideScale + ((show - l) / (v.getWidth() * 1.0f) / 3);
			if (scale >= 1.0f) {
				scale = 1.0f;
			} else if (scale <= sideScale) {
				scale = sideScale;
			}
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}

	private void updateCurrentScale(int maxIndex, int l) {
		float scale;
		if (maxIndex >= 0 && pageOffsets.size() > maxIndex && pageViews.size() > maxIndex) {
			//hiding scale
			int hidden = pageOffsets.get(maxIndex);
			View v = pageViews.get(maxIndex);
			// Full size when the scroll sits on the page's offset, shrinking by a third of the
			// distance in page widths but never below sideScale: 150 px off on 300 px pages gives
			// 1 - 0.5 / 3 ≈ 0.83, raised to 0.85.
			scale = 1 - Math.abs((l - hidden) / (v.getWidth() * 1.0f)) / 3;
			if (scale >= 1.0f) {
				scale = 1.0f;
			} else if (scale <= sideScale) {
				scale = sideScale;
			}
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}

	private void updateRightScale(int maxIndex, int l) {
		float scale = 1.0f;
		if (maxIndex + 1 < pageViews.size()) {
			//show next scale
			int show = pageOffsets.get(maxIndex);
			View v = pageViews.get(maxIndex + 1);
			// Mirrors the left side: the next page grows as the scroll moves right past the offset
			// of the page at maxIndex.
			scale = sideScale + ((l - show) / (v.getWidth() * 1.0f) / 3);
			if (scale >= 1.0f) {
				scale = 1.0f;
			} else if (scale <= sideScale) {
				scale = sideScale;
			}
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}


	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.pageChangedListener = listener;
	}

	public interface OnPageChangedListener {
		void onPageChanged(int pageNumber);
	}


}
