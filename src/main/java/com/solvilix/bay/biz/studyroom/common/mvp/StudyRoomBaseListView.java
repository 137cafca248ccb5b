/*
 * Base for study room list screens. The constructor inflates one list layout, finds its loading
 * recycler view and builds an EmptyView over placeholder widgets in that same layout. It then
 * calls the subclass's initViews. Callers embed getRootView and show or hide the placeholder
 * through emptyView.
 */
package com.solvilix.bay.biz.studyroom.common.mvp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.tools.mvp.Marker;

public abstract class StudyRoomBaseListView<T extends Marker> extends SBMvpView<T> {

    protected Activity activity;
    protected View rootView;
    protected LoadingRecyclerView recyclerView;
    protected EmptyView emptyView;

    public StudyRoomBaseListView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with a null parent, so the root has no container yet and the caller must attach
        // it.
        rootView = LayoutInflater.from(this.activity).inflate(StudyRoomResources.layout.biz_studyroom_layout_studyroom_list, null);
        recyclerView = (LoadingRecyclerView) rootView.findViewById(StudyRoomResources.id.list);
        emptyView = new EmptyView();
        // Runs last, after the fields above are set, so overrides can use recyclerView and
        // emptyView. Field initializers declared in the subclass have not run yet at this point.
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    public void addHeaderView(View headerView) {
        recyclerView.addHeaderView(headerView);
    }

    public void setRootVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden root takes no layout space.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public abstract void initViews();

    public class EmptyView {

        private View background;
        private ImageView image;
        private TextView title, content;

        /**
         * Depends on rootView already being inflated, which the outer constructor does before
         * creating this.
         */
        EmptyView() {
            background = rootView.findViewById(StudyRoomResources.id.list_background);
            image = (ImageView) rootView.findViewById(StudyRoomResources.id.list_background_image);
            title = (TextView) rootView.findViewById(StudyRoomResources.id.list_background_title);
            content = (TextView) rootView.findViewById(StudyRoomResources.id.list_background_content);
        }

        public void showInfo(EmptyInfo info) {
            show(info.imageResId, info.title, info.content);
        }

        /**
         * Makes the placeholder visible and then fills it. hide only changes visibility, so the
         * last image and text stay in place until the next show.
         */
        public void show(int imageResId, String title, String content) {
            background.setVisibility(View.VISIBLE);

            image.setImageResource(imageResId);
            this.title.setText(title);
            this.content.setText(content);
        }

        public void hide() {
            background.setVisibility(View.GONE);
        }
    }

}
