/*
 * Inflates the shared study-room list layout and gives subclasses its recycler view and an
 * EmptyView helper that shows or hides a placeholder with an image, title and content. The
 * constructor assigns contentView, recyclerView and emptyView in that order and calls the abstract
 * setupAdapter last. Subclass field initializers have not yet run when setupAdapter is called, so
 * it should rely only on these inherited fields.
 */
package com.solvilix.biz.studyroom.common.mvp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.mvp3.MvpPresenter;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.mvp3.SBMvpView;

public abstract class StudyRoomBaseListView<T extends MvpPresenter> extends SBMvpView<T> {
    protected Activity activity;
    protected View contentView;
    protected LoadingRecyclerView recyclerView;
    protected EmptyView emptyView;

    public StudyRoomBaseListView(Activity activity) {
        super(activity);
        this.activity = activity;

        // Inflated with a null parent, so the caller must attach getContentView() to a container
        // itself.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.biz_layout_studyroom_list, null);
        recyclerView = (LoadingRecyclerView) contentView.findViewById(R.id.list);
        // Must come after inflation because the EmptyView constructor looks up its views inside
        // contentView.
        emptyView = new EmptyView();

        setupAdapter();
    }

    public View getContentView() {
        return contentView;
    }

    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list takes no layout space.
     */
    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner class so it can reach the outer contentView; it can only be built once that field is
     * set.
     */
    public class EmptyView {
        private View emptyLayout;
        private ImageView emptyImage;
        private TextView emptyTitle;
        private TextView emptyContent;

        EmptyView() {
            emptyLayout = contentView.findViewById(R.id.list_background);
            emptyImage = (ImageView) contentView.findViewById(R.id.list_background_image);
            emptyTitle = (TextView) contentView.findViewById(R.id.list_background_title);
            emptyContent = (TextView) contentView.findViewById(R.id.list_background_content);
        }

        public void showEmptyState(EmptyState state) {
            // Unpacks the state's image resource, title and content into showEmpty.
            showEmpty(state.imageRes, state.title, state.content);
        }

        public void showEmpty(int imageRes, String title, String content) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(imageRes);
            emptyTitle.setText(title);
            emptyContent.setText(content);
        }

        public void hideEmpty() {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the base constructor, before the subclass constructor body runs.
     */
    public abstract void setupAdapter();
}
