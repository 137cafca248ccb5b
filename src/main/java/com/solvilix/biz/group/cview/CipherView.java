/*
 * Six single-digit boxes in a row collect a numeric code. A shared input filter limits each box to
 * one character. After each typed character it moves focus to the next empty box, wrapping around,
 * and reports completion when no empty box is left. Backspace clears the focused box or, if that
 * box is empty, moves focus back one box, wrapping from the first box to the last. The focused box
 * is tracked through focus changes, and getPrivyCode joins the boxes in order.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvilix.biz.R;
import com.solvilix.biz.common.utils.MiscUtils;

public class CipherView extends ViewGroup implements View.OnFocusChangeListener, View.OnKeyListener {
	private EditText currentEditText = null;
	private Context context;
	private CipherCallback callback;
	/**
	 * One filter instance serves all six boxes. A typed character arrives as a non-empty source,
	 * while a deletion passes an empty source and does not move focus.
	 */
	private InputFilter lengthFilter = new InputFilter.LengthFilter(1) {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			if (source.length() >= 1) {
				// Posting runs advanceFocus on a later pass of the UI thread, after this filter
				// has returned and the edit has been applied to the box.
				post(new Runnable() {
					public void run() {
						advanceFocus();
					}
				});

			}
			return super.filter(source, start, end, dest, dstart, dend);
		}
	};

	public CipherView(Context context) {
		super(context);
		initialize(context);
	}

	public CipherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CipherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		addEditTexts();
	}

	/**
	 * Each box carries its index as a tag, which onKey and advanceFocus read to find its
	 * neighbours; measureChildren's width split also assumes six boxes.
	 */
	private void addEditTexts() {
		for (int i = 0; i < 6; ++i) {
			EditText editText = new EditText(context);
			editText.setGravity(Gravity.CENTER);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setOnKeyListener(this);
			editText.setOnFocusChangeListener(this);
			editText.setBackgroundResource(R.drawable.biz_group_bg_group_cipher_edittext);
			editText.setFilters(new InputFilter[]{lengthFilter});
			editText.setPadding(0, 0, 0, 0);
			editText.setTag(Integer.valueOf(i));
			editText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.textsize25));
			editText.setTextColor(getResources().getColor(R.color.biz_group_color_298_green_186_green));
			addView(editText);
		}
	}

	/**
	 * Width is taken from the spec as given. Height follows the first box, which measureChildren
	 * makes square, so the row is exactly one box tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int widthResult = widthSize;
		int heightResult;

		View firstChild = getChildAt(0);
		if (firstChild != null) {
			heightResult = firstChild.getMeasuredHeight();
		} else {
			heightResult = heightSize;
		}

		setMeasuredDimension(widthResult, heightResult);
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

		int cutMargin = (int) getResources().getDimension(R.dimen.margin1);
		// All six boxes get equal square shares after a margin on both sides of each: with a 600
		// px width and a 5 px margin, (600 - 60) / 6 = 90 px boxes, each taking 100 px with its
		// margins.
		int childrenSize = (parentWidth - 2 * cutMargin * 6) / 6;

		for (int i = 0; i < getChildCount(); ++i) {
			View childAt = getChildAt(i);
			// The cast relies on the layout-params factories below, which give every child
			// MarginLayoutParams.
			MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
			layoutParams.height = childrenSize;
			layoutParams.width = childrenSize;
			layoutParams.leftMargin = cutMargin;
			layoutParams.rightMargin = cutMargin;

			int measureSpec =
					MeasureSpec.makeMeasureSpec(childrenSize, MeasureSpec.EXACTLY);
			childAt.measure(measureSpec, measureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		int childTop = t;
		int childLeft = 0;
		int childRight;
		int childBottom;

		for (int i = 0; i < childCount; ++i) {
			View childAt = getChildAt(i);

			MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();

			int measuredWidth = childAt.getMeasuredWidth();

			// Boxes are placed left to right from this view's left edge, each advancing by its
			// left margin, width and right margin, with top 0 in the view's own coordinates.
			childLeft += layoutParams.leftMargin;
			childTop = 0;
			childRight = childLeft + measuredWidth;
			childBottom = childTop + childAt.getMeasuredHeight();

			childAt.layout(childLeft, childTop, childRight, childBottom);
			childLeft += measuredWidth + layoutParams.rightMargin;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Losing focus leaves the field unchanged, so currentEditText names the last box that
			// gained focus.
			currentEditText = (EditText) v;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of delete is handled here. Returning true consumes it, while the
		// key-up and every other key pass through.
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The focused box is cleared, not necessarily v, and the code is reported incomplete
			// again.
			if (currentEditText.getText() != null && !currentEditText.getText().toString().isEmpty()) {
				currentEditText.setText("");
				notifyComplete(false);
			} else {
				// Example: backspace on empty box 3 moves focus to box 2, and on empty box 0 it
				// wraps to box 5.
				int index = (Integer) v.getTag();
				if (index != 0) {
					--index;
					getChildAt(index).requestFocus();

				} else {
					getChildAt(getChildCount() - 1).requestFocus();
				}
			}
			return true;
		}
		return false;
	}

	private void advanceFocus() {
		boolean next = false;
		// With no focused box yet, the scan starts as if from box 0.
		int start = 0;
		if (currentEditText != null) {
			start = (Integer) currentEditText.getTag();
		}
		// The scan first looks at boxes after the current one, then wraps to those before it, and
		// skips the current box because it has just received a character. Example: with boxes 0–2
		// and 4 filled, typing into 3 focuses 5. If every other box is filled, focus stays put and
		// completion is reported.
		for (int i = start + 1; i < getChildCount(); ++i) {
			EditText childAt = (EditText) getChildAt(i);
			if (childAt.getText() == null || childAt.getText().toString().isEmpty()) {
				childAt.requestFocus();
				next = true;
				break;
			}
		}
		for (int i = 0; i < start && !next; ++i) {
			EditText childAt = (EditText) getChildAt(i);
			if (childAt.getText() == null || childAt.getText().toString().isEmpty()) {
				childAt.requestFocus();
				next = true;
				break;
			}
		}
		notifyComplete(!next);
	}

	/**
	 * With no callback set, nothing happens, not even hiding the keyboard. The keyboard is hidden
	 * only on completion.
	 */
	private void notifyComplete(boolean isAll) {
		if (callback != null) {
			if (isAll) {
				MiscUtils.hideKeyboard(this);
			}
			callback.onStateChanged(isAll);
		}
	}

	/**
	 * Empty boxes add nothing, so when there are gaps the result is shorter than six characters.
	 */
	public String getPrivyCode() {
		StringBuilder builder = new StringBuilder();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			builder.append(((EditText) getChildAt(i)).getText());
		}
		return builder.toString();
	}

	/**
	 * All three factories return MarginLayoutParams, which the casts in measureChildren and
	 * onLayout need. The plain addView calls in addEditTexts take generateDefaultLayoutParams.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p.width, p.height);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void setCallback(CipherCallback callback) {
		this.callback = callback;
	}

	public interface CipherCallback {
		/**
		 * Gets true when advanceFocus finds no empty box and false after a backspace clears one.
		 */
		public void onStateChanged(boolean isAllFilled);
	}
}
