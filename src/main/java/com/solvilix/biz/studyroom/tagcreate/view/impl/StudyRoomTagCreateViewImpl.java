/*
 * Binds the tag-creation screen's widgets to a presenter. Typed text is forwarded as a search
 * query, submitted text becomes a tag, and tapping a search result reports its position. Tag chips
 * are inflated into a flow layout just before its last child, and each chip has a delete control
 * that reports the tag and removes the chip. Every presenter call made from a callback is skipped
 * while getPresenter() returns null.
 */
package com.solvilix.biz.studyroom.tagcreate.view.impl;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.bay.biz.studyroom.common.utils.InputMethodUtils;
import com.solvilix.bay.biz.studyroom.tagcreate.a.TagSearchAdapter;
import com.solvilix.biz.studyroom.tagcreate.cview.TagCreateDivider;
import com.solvilix.biz.studyroom.tagcreate.cview.TagCreateEditText;
import com.solvilix.bay.biz.studyroom.tagcreate.c.StudyRoomTagCreateListener;
import com.solvilix.bay.biz.studyroom.tagcreate.view.StudyRoomTagCreateView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 创建标签页
 */
public class StudyRoomTagCreateViewImpl extends SBMvpView<StudyRoomTagCreateListener> implements StudyRoomTagCreateView {
    /**
     * Input field whose listener turns typing into search queries and submitted text into tags.
     */
    private TagCreateEditText editText;
    private SimpleFlowLayout flowLayout;
    private View loadingView;
    private RecyclerView recyclerView;
    /**
     * Adapter for the search result list; clicks are reported to the presenter only as positions.
     */
    private TagSearchAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    /**
     * Looks up every widget in the activity's current content view, so the activity must call
     * setContentView before building this view.
     */
    public StudyRoomTagCreateViewImpl(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);

        editText = (TagCreateEditText) activity.findViewById(R.id.et_studyroom_tag_create_input);
        editText.setOnTagCreateListener(new TagCreateEditText.OnTagCreateListener() {
            @Override
            public void onTagCreate(String tag) {
                // Empty submissions are dropped and never reach the presenter.
                if (StringUtils.isNotEmpty(tag) && getPresenter() != null) {
                    getPresenter().onTagSubmitted(tag);
                }
            }

            @Override
            public void onInputChanged(String tag) {
                if (getPresenter() != null) {
                    getPresenter().onSearchQueryChanged(tag);
                }
            }
        });

        flowLayout = (SimpleFlowLayout) activity.findViewById(R.id.layout_studyroom_tag_create_flow);
        // Tapping anywhere on the chip area brings the keyboard back to the input field.
        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.showKeyboard(getActivity(), editText);
            }
        });

        // When the constructor runs on the UI thread, runOnUiThread runs this at once instead of
        // posting it, so the keyboard is requested during construction.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showKeyboard(getActivity(), editText);
            }
        });


        loadingView = activity.findViewById(R.id.view_studyroom_tag_create_loading);

        recyclerView = (RecyclerView) activity.findViewById(R.id.list_studyroom_tag_create_search);
        // The list gets a divider drawable whose two padding values both come from the padding8
        // dimension.
        TagCreateDivider divider = new TagCreateDivider(getActivity(), 1);
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.padding8);
        divider.setPadding(padding, padding);
        divider.setDrawable(getActivity().getResources().getDrawable(R.drawable.biz_bg_studyroom_tag_create_divider));
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TagSearchAdapter(getActivity());
        adapter.setListener(new TagSearchAdapter.TagSearchListener() {
            @Override
            public void onItemClick(int position) {
                if (getPresenter() != null) {
                    // Only the index is passed, so the presenter must map it against the list it
                    // last gave to setSearchResults.
                    getPresenter().onItemSelected(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addTag(String tag) {
        View tagView = createTagView(tag);

        SimpleFlowLayout.FlowLayoutParams layoutParams = new SimpleFlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Inserting at childCount - 1 puts each new chip before the current last child, which
        // therefore always stays last; with no children the index is -1, which ViewGroup treats as
        // append.
        flowLayout.addView(tagView, flowLayout.getChildCount() - 1, layoutParams);
    }

    private View createTagView(final String tag) {
        // Inflated without a parent, so layout params from the item's root are not applied; addTag
        // supplies wrap-content params with vertical centring instead.
        final View tagView = inflater.inflate(R.layout.biz_item_studyroom_tag_create, null);

        tagView.findViewById(R.id.layout_studyroom_tag_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is removed only after the presenter has been told; with no presenter
                // the tap does nothing and the chip stays.
                if (getPresenter() != null) {
                    getPresenter().onTagRemoved(tag);
                    flowLayout.removeView(tagView);
                }
            }
        });

        ((TextView) tagView.findViewById(R.id.tv_studyroom_tag_name)).setText(tag);
        return tagView;
    }

    @Override
    public void clearInput() {
        editText.setText("");
        // One child or fewer means no chip has been added, so the separator hint is shown; once
        // chips exist the hint is cleared.
        if (flowLayout.getChildCount() <= 1) {
            editText.setHint("标签之间以换行键分隔");
        } else {
            editText.setHint("");
        }
    }

    @Override
    public void setSearchResults(List<String> tagList) {
        // Replaces the list contents wholesale with the latest results.
        adapter.setData(tagList);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Search progress reuses the same loading view as general loading, so hiding either hides
     * both.
     */
    @Override
    public void showSearchProgress() {
        showLoading();
    }

    @Override
    public void hideSearchProgress() {
        hideLoading();
    }
}
