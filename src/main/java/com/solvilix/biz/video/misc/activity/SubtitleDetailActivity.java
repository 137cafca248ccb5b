/*
 * Shows a scrollable list of subtitles with given keywords highlighted and lets a tapped word be
 * looked up in a word search panel. The subtitle data arrives as JSON text in the intent and is
 * decoded with Model.fromJson; the highlight words come as a string list. ScrollTracker serves
 * both as the list's scroll listener and as the panel's listener: scrolling a short distance hides
 * the panel and clears highlights, and dismissing the panel clears them too. Back closes the panel
 * first and only then the activity.
 */
package com.solvilix.biz.video.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.base.http.Model;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.misc.SubtitleDetail;
import com.solvilix.biz.video.misc.subtitle.SubtitleAdapter;

import java.util.ArrayList;

public class SubtitleDetailActivity extends BizActivity {

    private WordSearchingWidget searchWidget;

    private SubtitleAdapter adapter;

    /**
     * Created with the activity so the same instance can go to both the list and the widget
     * builder.
     */
    private ScrollTracker scrollTracker = new ScrollTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_subtitle_detail);

        Intent intent = getIntent();
        String detail = intent.getStringExtra(EXTRA_SUBTITLE_DETAIL_INFO);

        SubtitleDetail subtitleDetail = Model.fromJson(detail, SubtitleDetail.class);
        ArrayList<String> keywords = intent.getStringArrayListExtra(EXTRA_SUBTITLE_HIGHLIGHT_WORDS);

        adapter = new SubtitleAdapter(this);
        adapter.setKeywords(keywords);
        adapter.setData(subtitleDetail.subtitlesList);
        // searchWidget is read at click time, after the end of onCreate has built it.
        adapter.setListener(new SubtitleAdapter.WordClickListener() {

            @Override
            public void onWordClick(String word) {
                searchWidget.search(word);
            }

            @Override
            public void onItemClick(int position) {}
        });

        LoadingRecyclerView subtitleList = (LoadingRecyclerView) findViewById(R.id.subtitle_list);
        subtitleList.setAdapter(adapter);
        subtitleList.setRefreshEnabled(false);
        subtitleList.getView().addOnScrollListener(scrollTracker);
        subtitleList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.biz_video_layout_subtitle_list_header, null));

        searchWidget = new WordSearchingWidget.Builder(this)
                .setPresenter(new WordSearchPresenter())
                .setListener(scrollTracker)
                .build();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; the next one finishes.
        if (!searchWidget.isHidden()) {
            searchWidget.hide();
        } else {
            finish();
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    private static final String EXTRA_SUBTITLE_DETAIL_INFO = "subtitle_detail_info";

    private static final String EXTRA_SUBTITLE_HIGHLIGHT_WORDS = "subtitle_highlight_words";

    /**
     * The detail travels as JSON text; onCreate decodes it back into a SubtitleDetail.
     */
    public static Intent newIntent(Context context, SubtitleDetail subtitle, ArrayList<String> words) {
        Intent intent = new Intent(context, SubtitleDetailActivity.class);
        intent.putExtra(EXTRA_SUBTITLE_DETAIL_INFO, Model.toJson(subtitle));
        intent.putStringArrayListExtra(EXTRA_SUBTITLE_HIGHLIGHT_WORDS, words);
        return intent;
    }

    // Dismisses the word search panel and clears highlights once the list is scrolled far enough.
    private class ScrollTracker extends RecyclerView.OnScrollListener
            implements WordSearchingWidget.Listener {

        /**
         * Pixels of accumulated vertical scroll, in either direction, before a visible panel is
         * dismissed.
         */
        private final int threshold = 20;

        private int scrolledDistance = 0;

        /**
         * Stops counting after one dismissal until the scroll goes idle.
         */
        private boolean loadTriggered = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!loadTriggered) {
                // dy is signed, so opposite moves cancel: +15 then -10 leaves 5. Downward steps of
                // 8, 7 and 6 reach 21, which is at least 20 and hides a visible panel. While the
                // panel is hidden the sum keeps growing without effect.
                scrolledDistance += dy;
                if (Math.abs(scrolledDistance) >= threshold && !searchWidget.isHidden()) {
                    loadTriggered = true;
                    adapter.clearHighlight();
                    searchWidget.hide();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Each new gesture starts counting from zero.
                scrolledDistance = 0;
                loadTriggered = false;
            }
        }

        @Override
        public void onShow(View view) {}

        @Override
        public void onHide(View view) {}

        @Override
        public void onDismiss(View view) {
            // Highlights are cleared on dismiss as well as on scroll.
            adapter.clearHighlight();
        }
    }
}
