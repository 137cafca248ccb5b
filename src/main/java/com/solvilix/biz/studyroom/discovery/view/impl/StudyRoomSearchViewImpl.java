/*
 * Drives the search page's widgets. Touching down anywhere in the container hides the soft
 * keyboard. setupToolbar places a two-entry spinner (posts at position 0, users at 1) and a search
 * box in the toolbar: choosing an entry switches the presenter to the matching tab and reopens the
 * keyboard, and an editor action sends the typed text to the presenter's search. The presenter
 * supplies a result view and a second full-size view, and showSearchResult and showLoading2 make
 * exactly one of the two visible. Posts and users share the same empty-state icon and text, which
 * emptyRow turns into a single TextView.
 */
package com.solvilix.biz.studyroom.discovery.view.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.adapter.CustomSpinnerAdapter;
import com.solvilix.biz.studyroom.common.cview.TouchRelativeLayout;
import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.common.utils.InputMethodUtils;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TabView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomSearchView;

import java.util.ArrayList;
import java.util.List;

public class StudyRoomSearchViewImpl extends SBMvpView<TabView> implements StudyRoomSearchView {
    private TouchRelativeLayout container;
    private View resultView;
    private View emptyView;
    private EditText searchInput;
    public StudyRoomSearchViewImpl(Activity activity) {
        super(activity);
        container = (TouchRelativeLayout) activity.findViewById(R.id.container);
        // Touch-down hides the keyboard, so tapping outside the search box dismisses it.
        container.setTouchDownCallback(new TouchRelativeLayout.TouchDownCallback() {
            @Override
            public void onTouchDown() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getActivity().getCurrentFocus();
                // With nothing focused there is no window token to hand to the input manager, so
                // nothing is hidden.
                if (focused != null) {
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public boolean setupToolbar(Toolbar toolbar) {

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity());

         // The toolbar is passed as parent only to resolve layout params; attachToRoot is false
         // because the view is added below with its own params.
         View spinnerContainer = LayoutInflater.from(getActivity()).inflate(R.layout.biz_toolbar_studyroom_search_spinner, toolbar, false);
        //添加SearchBox布局到Toolbar
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner and search box span the toolbar's full width and take only the height they
        // need.
        toolbar.addView(spinnerContainer, lp);
        Spinner spinner = (Spinner) spinnerContainer.findViewById(R.id.toolbar_spinner);
        adapter.setItemLayout(R.layout.biz_item_custom_spiner_text_item, R.id.textViewCustom);
        spinner.setAdapter(adapter);
        // The order of this list sets the spinner positions: index 0 is the post search and index
        // 1 the user search, matching the switch cases below.
        List<String> titleList = new ArrayList<>();
        titleList.add(getActivity().getResources().getString(R.string.biz_text_studyroom_search_post));
        titleList.add(getActivity().getResources().getString(R.string.biz_text_studyroom_search_user));
        adapter.setItems(titleList);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 do nothing; the adapter holds just those two
                // entries.
                switch (position) {
                    case 0:
                        getPresenter().switchTab(0);
                        // post() defers the keyboard call until the current UI work has finished,
                        // so it runs when the search box can take focus.
                        searchInput.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodUtils.showKeyboard(getActivity(), searchInput);
                            }
                        });
                        break;
                    case 1:
                        getPresenter().switchTab(1);
                        searchInput.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodUtils.showKeyboard(getActivity(), searchInput);
                            }
                        });
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        searchInput = (EditText) spinnerContainer.findViewById(R.id.et_studyroom_toobar_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with event possibly null, hence the null check; a hardware
                // Enter has a non-null event with KEYCODE_ENTER and also triggers a search.
                // Because "&&" binds tighter than "||", the null check guards only the Enter test.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    getPresenter().search(searchInput.getText().toString());
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the search call.
                return false;
            }
        });

        // The keyboard is opened once the toolbar is built, so the user can type straight away.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showKeyboard(getActivity(), searchInput);
            }
        });
        return true;
    }




    @Override
    public void setResultView(View resultView) {
        this.resultView = resultView;
        // The result view fills the container; showSearchResult and showLoading2 switch between it
        // and the view from setSearchHeader.
        container.addView(resultView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSearchHeader(View emptyView) {
        this.emptyView = emptyView;
        // Added full-size as well; both views share the same space in the container, and their
        // visibility decides which one is seen.
        container.addView(emptyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSearchResult() {
        // Both setResultView and setSearchHeader must have run before this or showLoading2 is
        // called, since both views are used directly.
        resultView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading2() {
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public EmptyInfo createPostEmptyState() {
        // Only the image and title are read by emptyRow; the third value is an empty string.
        return new EmptyInfo(R.drawable.biz_icon_studyroom_no_search, getActivity().getString(R.string.biz_text_studyroom_no_search), "");
    }

    @Override
    public EmptyInfo createUserEmptyState() {
        return new EmptyInfo(R.drawable.biz_icon_studyroom_no_search, getActivity().getString(R.string.biz_text_studyroom_no_search), "");
    }

    @Override
    public View getResultAdapter() {
        // Result rows use the post empty state and search rows use the user empty state; both show
        // the same icon and text.
        return emptyRow(createPostEmptyState());
    }

    @Override
    public View getSearchAdapter() {
        return emptyRow(createUserEmptyState());
    }

    /** An empty state as the first row of a result list. */
    private View emptyRow(EmptyInfo info) {
        TextView row = new TextView(getActivity());
        row.setText(info.title);
        // The image goes in the top slot, above the text, sized to its intrinsic bounds.
        row.setCompoundDrawablesWithIntrinsicBounds(0, info.imageResId, 0, 0);
        return row;
    }
}
