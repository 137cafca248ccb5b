/*
 * Backs a tag's detail screen as the MVP view. It builds a header whose image and description come
 * from the tag last passed to showTag, adds a view given to setHeaderView into the activity's
 * container, and turns clicks into presenter calls. A tap on the post button runs a 200 ms
 * scale-up, and the presenter's refreshTag runs only when that animation ends. showTag must run
 * before getHeaderView, because the header reads the tag once, when it is inflated.
 */
package com.solvilix.biz.studyroom.discovery.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.bay.biz.studyroom.common.utils.AspectRatioUtils;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagTopicListActivity;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagDetailView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagDetailView;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;

public class StudyRoomTagDetailViewImpl extends SBMvpView<TagDetailView> implements StudyRoomTagDetailView {

    private Activity activity;
    private RelativeLayout container;
    /**
     * Null until showTag runs; getHeaderView fills the header only when it is set.
     */
    private StudyRoomTag tag;
    private FloatingActionButton postButton;

    public StudyRoomTagDetailViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;
        // The activity's layout must already be set, since setHeaderView adds its views to this
        // container.
        this.container = (RelativeLayout) activity.findViewById(R2.id.container);
        // the post action is triggered only after the button's scale animation has finished
        final Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows the button from half to full size around its own center (both pivots are 0.5 of
        // itself) over 200 ms at a constant rate.
        animation.setDuration(200);
        animation.setFillBefore(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getPresenter().refreshTag();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        postButton = (FloatingActionButton) this.activity.findViewById(R2.id.btn_studyroom_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postButton.startAnimation(animation);
            }
        });
    }

    /**
     * Each call adds another child at full size; views added earlier stay in the container.
     */
    @Override
    public void setHeaderView(View view) {
        // The content fills the container.
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent, so the layout's root parameters are not applied;
        // setHeaderView supplies full-size parameters instead.
        View view = LayoutInflater.from(activity).inflate(R2.layout.biz_layout_studyroom_tag_detail_header, null);

        ImageView imgView = (ImageView) view.findViewById(R2.id.iv_studyroom_tag_detail_img);
        TextView infoView = (TextView) view.findViewById(R2.id.tv_studyroom_tag_detail_info);
        TextView goListView = (TextView) view.findViewById(R2.id.tv_studyroom_tag_detail_go_list);

        AspectRatioUtils.setScreenWidthRatio(getActivity(), imgView, 1080, 400);

        // With no tag, neither the image loader nor its placeholder is applied, and the
        // description keeps its layout text.
        if (tag != null) {
            ImageLoader.from(getActivity()).view(imgView).urls(tag.imgUrls).placeholder(R2.drawable.biz_bg_studyroom_image_placeholder_w).start();
            infoView.setText(tag.description);
        }
        goListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().showTagDetail();
            }
        });

        return view;
    }

    @Override
    protected int getIndicatorViewId() {
        return R2.id.id_indicator;
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        this.tag = tag;
    }

    @Override
    public void showTagDetail(StudyRoomTag tag) {
        // Opens the topic list screen with an intent built from the activity only.
        activity.startActivity(StudyRoomTagTopicListActivity.createIntent(activity));
    }

    public boolean inflateMenu(Toolbar toolbar, Menu menu) {
        activity.getMenuInflater().inflate(R2.menu.biz_actionbar_studyroom_tag_detail, menu);
        return true;
    }

    public boolean handleMenuItem(MenuItem item) {
        int whichAction = item.getItemId();
        boolean ret = false;
        // Only the share item is handled and reported as consumed; every other id returns false
        // for the caller to process.
        if (whichAction == R2.id.share) {
            // The view is looked up by the menu item's id; findViewById returns null when no view
            // with that id is in the activity's hierarchy.
            getPresenter().onShareClick(activity.findViewById(whichAction));
            ret = true;
        }
        return ret;
    }

    @Override
    public void showLoading3() {
        // Opens the post-writing screen, passing null as the second createIntent argument.
        Intent intent = StudyRoomPostWriteActivity.createIntent(activity, null);
        activity.startActivity(intent);
    }
}
