/*
 * Search panel that inflates a layout holding a top bar with up and clear buttons, a text input, a
 * hidden suggestion list and a transparent backdrop, and shows or hides that layout as a whole.
 * openFromAnchor reveals it with a 400 ms animation, a circular reveal centered on the anchor view
 * where supported and a fade otherwise, and tells the SearchViewListener once the animation ends;
 * closeSearch hides it and notifies at once. While it is open, text edits go to
 * QueryListener.onQueryChange and an editor action submits the query. The open flag guards both
 * transitions, and the flag and query survive state saving.
 */
package com.solvilix.biz.misc.cview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.utils.MiscUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 搜索界面
 */
public class SolvilixSearchView extends FrameLayout {
    private View searchLayout;
    private ImageView upButton;
    private EditText searchInput;
    private ImageView clearButton;
    private LinearLayout topBar;
    private ListView suggestionList;
    private View transparentView;

    /**
     * currentQuery mirrors the input's live text; previousQuery is the last text reported, used to
     * drop repeated change callbacks.
     */
    private CharSequence currentQuery;
    private CharSequence previousQuery;
    private boolean open = false;

    private View anchorView;

    private QueryListener queryListener;
    private SearchViewListener searchViewListener;
    private SavedState savedState;
    /**
     * Set only inside clearFocus, so requestFocus refuses to hand focus back to the input while
     * focus is being cleared.
     */
    private boolean suppressFocus;

    public SolvilixSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews();
    }

    public SolvilixSearchView(Context context) {
        this(context, null);
    }

    public SolvilixSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added explicitly, so searchLayout is the
        // inflated root and can be shown or hidden as one unit.
        searchLayout = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.biz_layout_solvilix_search_view, this, false);
        addView(searchLayout);
        topBar = (LinearLayout) searchLayout.findViewById(ResourceIds.Id.search_top_bar);
        suggestionList = (ListView) searchLayout.findViewById(ResourceIds.Id.suggestion_list);
        searchInput = (EditText) searchLayout.findViewById(ResourceIds.Id.search_input_text);
        upButton = (ImageView) searchLayout.findViewById(ResourceIds.Id.action_up_btn);
        clearButton = (ImageView) searchLayout.findViewById(ResourceIds.Id.action_empty_btn);
        transparentView = searchLayout.findViewById(ResourceIds.Id.transparent_view);

        searchInput.setOnClickListener(clickListener);
        upButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        transparentView.setOnClickListener(clickListener);
        setupListeners();
        suggestionList.setVisibility(GONE);
    }

    /**
     * The up button and the transparent backdrop both close the search; the clear button empties
     * the input and then reports onClearQuery. Clicks on the input itself match no branch.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == upButton) {
                closeSearch();
            } else if (view == clearButton) {
                searchInput.setText("");
                if (queryListener != null) {
                    queryListener.onClearQuery();
                }
            } else if (view != searchInput && view == transparentView) {
                closeSearch();
            }
        }
    };

    private void setupListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                submitQuery();
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                currentQuery = charSequence;
                onQueryTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The clear button shows only while the input has text. The change callback fires only when
     * the text differs in content from the last reported text: going from "ab" to "ab" again
     * reports nothing, while clearing "ab" reports an empty string.
     */
    private void onQueryTextChanged(CharSequence newText) {
        currentQuery = searchInput.getText();
        boolean hasText = !TextUtils.isEmpty(currentQuery);
        if (hasText) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        if (queryListener != null && !TextUtils.equals(newText, previousQuery)) {
            queryListener.onQueryChange(newText.toString());
        }

        previousQuery = newText.toString();
    }

    private void submitQuery() {
        CharSequence query = searchInput.getText();
        // Empty or whitespace-only input is ignored. A listener returning true from onQuerySubmit
        // keeps the panel open with its text; with no listener, or a false return, the panel
        // closes and the input is emptied.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (queryListener == null || !queryListener.onQuerySubmit(query.toString())) {
                closeSearch();
                searchInput.setText("");
            }
        }
    }

    /**
     * The cursor is moved to the end so further typing appends. Submission still passes through
     * submitQuery's trimmed-length check, so "  " passes the isEmpty test here but is not
     * submitted.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchInput.setText(query);
        if (query != null) {
            searchInput.setSelection(searchInput.length());
            currentQuery = query;
        }

        // Submit the query
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void openFromAnchor(View anchorView) {
        this.anchorView = anchorView;
        showSearch(true);
    }

    /**
     * Does nothing when already open. The input is emptied and the keyboard requested before the
     * layout becomes visible; with animate false the shown callback fires right away, otherwise
     * the animation's end listener fires it.
     */
    private void showSearch(boolean animate) {
        if (!isOpen()) {
            searchInput.setText("");
            MiscUtils.showKeyboard(searchInput);

            searchLayout.setVisibility(VISIBLE);
            if (animate) {
                startReveal();
            } else {
                // if animating, the listener will notify the activity, otherwise notify now
                if (searchViewListener != null) {
                    searchViewListener.onSearchViewShown();
                }
            }

            open = true;
        }
    }

    private void startReveal() {
        // Without an anchor, or below Lollipop where circular reveal is unavailable, the fade is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                anchorView != null) {

            // This method uses a circular reveal
            int[] oCoords = new int[2];
            int[] rCoords = new int[2];

            View container = searchLayout;
            anchorView.getLocationOnScreen(oCoords);
            container.getLocationOnScreen(rCoords);

            // The reveal center is the anchor's center in the container's coordinates: anchor
            // screen position minus container screen position plus half the anchor size. Example:
            // an anchor at (900, 60) sized 96x96 over a container at (0, 60) gives (948, 48).
            int cX = oCoords[0] - rCoords[0] + anchorView.getWidth() / 2;
            int cY = oCoords[1] - rCoords[1] + anchorView.getHeight() / 2;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

            circularReveal(container, cX, cY, screenHeight);
        } else {
            // This method uses the alpha animation
            setAlphaAnimation(searchLayout);
        }
    }

    private void setAlphaAnimation(View view) {
        // Alpha starts at 0 so the view fades from invisible to fully opaque over 400 ms; the
        // shown callback fires only when the fade ends.
        view.setAlpha(0.0f);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                if (searchViewListener != null) {
                    searchViewListener.onSearchViewShown();
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };

        ViewCompat.animate(view)
                .alpha(1.0f)
                .setDuration(400)
                .setListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(View container, int cX, int cY, int screenHeight) {
        // The circle grows from radius 0 at the anchor center to a radius equal to the screen
        // height in pixels.
        Animator animator = ViewAnimationUtils.createCircularReveal(container, cX, cY, 0, screenHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (searchViewListener != null) {
                    searchViewListener.onSearchViewShown();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(400L).start();
    }

    /**
     * Close search view
     */
    public void closeSearch() {
        // Setting null text runs the text watcher, so an open search that has text reports an
        // empty query change before closing. clearFocus hides the keyboard, and the closed
        // callback fires before open is reset.
        if (isOpen()) {
            // 恢复默认值
            searchInput.setText(null);
            clearFocus();
            searchLayout.setVisibility(GONE);

            // 通知activity
            if (searchViewListener != null) {
                searchViewListener.onSearchViewClosed();
            }

            open = false;
        }
    }

    /**
     * Only the return value of onQuerySubmit is read by this class: true keeps the search open.
     */
    public static interface QueryListener {
        public boolean onQueryChange(String s);
        public boolean onQuerySubmit(String s);
        public boolean onClearQuery();
    }

    public static interface SearchViewListener {
        public void onSearchViewShown();
        public void onSearchViewClosed();
    }

    public void setOnQueryTextListener(QueryListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests go to the input, so focusing this view focuses the field, unless
        // clearFocus is running or the view is not focusable.
        return !suppressFocus && isFocusable() ? searchInput.requestFocus(direction, previouslyFocusedRect) : false;
    }

    @Override
    public void clearFocus() {
        // Set before super.clearFocus and reset after it, so any requestFocus that reaches this
        // view while focus is cleared returns false instead of focusing the input again.
        suppressFocus = true;
        MiscUtils.hideKeyboard(this);
        super.clearFocus();
        searchInput.clearFocus();
        suppressFocus = false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the query text and the open flag are stored; the new state object is also kept in
        // savedState.
        Parcelable superState = super.onSaveInstanceState();
        savedState = new SavedState(superState);
        savedState.query = currentQuery != null ? currentQuery.toString() : null;
        savedState.isSearchOpen = open;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        savedState = (SavedState) state;
        // showSearch empties the input, so the query is restored after it; the search reopens
        // without animation and the query is not submitted again.
        if (savedState.isSearchOpen) {
            showSearch(false);
            setQuery(savedState.query, false);
        }

        super.onRestoreInstanceState(savedState.getSuperState());
    }

    /**
     * Fields are written and read in the same order, query then open flag, with the flag stored as
     * 1 or 0.
     */
    static class SavedState extends BaseSavedState {
        String query;
        boolean isSearchOpen;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            query = in.readString();
            isSearchOpen = (in.readInt() == 1);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(query);
            dest.writeInt(isSearchOpen ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setInputHint(String hint) {
        searchInput.setHint(hint);
    }

    /**
     * Unlike setInputHint, this ignores null, empty or whitespace-only hints and keeps the current
     * hint.
     */
    public void setSearchHint(String hint) {
        if (StringUtils.isNotBlank(hint)) {
            searchInput.setHint(hint);
        }
    }
}
