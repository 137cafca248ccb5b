/*
 * Turns presenter calls into screen changes on the home activity and reports user input back to
 * the presenter. The constructor finds the container and post button in the activity layout and
 * builds a separate header with an advertisement image and a new-message bar, both hidden at
 * first. The presenter shows, fills or hides them later, and the header is handed out through
 * getHeaderView. The toolbar spinner and the discovery menu item give the presenter its tab and
 * navigation events, and the open methods start the target activities from the host activity.
 */
package com.solvilix.biz.studyroom.home.view.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.R2;
import com.solvilix.base.android.AppHelper;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.ImageLoader;
import com.solvilix.biz.misc.adapter.StringSpinnerAdapter;
import com.solvilix.biz.studyroom.common.cview.StudyRoomViewUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.common.mvp.EmptyState;
import com.solvilix.biz.studyroom.common.utils.StudyRoomImageUtils;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomDiscoveryActivity;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.biz.studyroom.home.presenter.StudyRoomHomePresenter;
import com.solvilix.biz.studyroom.home.view.StudyRoomHomeView;
import com.solvilix.biz.studyroom.message.activity.StudyRoomMessageActivity;
import com.solvilix.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyRoomHomeViewImpl extends SBMvpView<StudyRoomHomePresenter> implements StudyRoomHomeView {

    private Activity activity;

    private View headerView;
    private RelativeLayout container;
    private FloatingActionButton postButton;
    private ImageView advertiseImage;
    private View newMessageLayout;
    private TextView newMessageText;

    /**
     * Drives the post button's pop effect, scaling it in both directions from half size to full
     * size.
     */
    private ValueAnimator scaleAnimator;


    public StudyRoomHomeViewImpl(Activity view) {
        super(view);
        activity = view;
        container = (RelativeLayout) view.findViewById(R2.id.container);
        postButton = (FloatingActionButton) view.findViewById(R2.id.btn_studyroom_home_post);
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                postButton.setScaleX(scale);
                postButton.setScaleY(scale);
            }
        });
        // When the scale animation finishes, the presenter's hideNewMessage is called.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getPresenter().hideNewMessage();
            }
        });
        // A tap only starts the animation; any further work happens in the end listener above.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scaleAnimator.start();
            }
        });

        // Inflated with no parent, so the header is not attached here; it reaches the screen
        // through whoever calls getHeaderView.
        headerView = LayoutInflater.from(activity).inflate(R2.layout.biz_layout_studyroom_home_header, null);

        advertiseImage = (ImageView) headerView.findViewById(R2.id.iv_studyroom_home_advertise);
        advertiseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onAdvertiseClick();
            }
        });
        // Hidden until the presenter calls showAdvertiseImage.
        advertiseImage.setVisibility(View.GONE);
        // The helper is passed 1080 and 400 as the image's proportions.
        StudyRoomImageUtils.adjustImageRatio(getActivity(), advertiseImage, 1080, 400);

        newMessageLayout = headerView.findViewById(R2.id.layout_studyroom_home_new_mssage);
        newMessageText = (TextView) headerView.findViewById(R2.id.tv_studyroom_home_new_message);
        newMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onNewMessageClick();
            }
        });
        // Stays hidden until showNewMessageCount makes it visible.
        newMessageLayout.setVisibility(View.GONE);
    }

    /**
     * Adds a tab spinner to the toolbar and inflates the action menu, always returning true so the
     * menu is shown. Each call inflates and adds a new spinner view.
     */
    public boolean setupToolbarMenu(Toolbar toolbar, Menu menu) {
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(activity);
        List<String> data = new ArrayList<>();
        data.add(activity.getResources().getString(R2.string.biz_text_studyroom_home_spinner_post));
        data.add(activity.getResources().getString(R2.string.biz_text_studyroom_home_spinner_mine));
        data.add(activity.getResources().getString(R2.string.biz_text_studyroom_home_spinner_favorite));
        data.add(activity.getResources().getString(R2.string.biz_text_studyroom_home_spinner_message));
        // The order of these four strings sets the spinner positions used below: 0 is posts, 1 is
        // mine, 2 is favorites, 3 is messages.
        adapter.setData(data);

        View spinnerView = LayoutInflater.from(activity).inflate(R2.layout.biz_toolbar_studyroom_spinner, toolbar, false);
        toolbar.addView(spinnerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        Spinner spinner = (Spinner) spinnerView.findViewById(R2.id.toolbar_spinner);
        spinner.setAdapter(adapter);
        // Android usually reports the first selection once the adapter is set, so
        // onPostTabSelected can run without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        getPresenter().onPostTabSelected();
                        break;
                    case 1:
                        getPresenter().onMineTabSelected();
                        break;
                    case 2:
                        getPresenter().onFavoriteTabSelected();
                        break;
                    case 3:
                        getPresenter().onMessageTabSelected();
                        break;
                    // Only four entries exist, so positions past 3 are ignored.
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The discovery item in this menu is the one handleMenuItem checks.
        activity.getMenuInflater().inflate(R2.menu.biz_actionbar_studyroom_home, menu);
        return true;
    }

    /**
     * Returns true only for the discovery item, letting the activity pass other items on.
     */
    public boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R2.id.discovery) {
            getPresenter().onDiscoveryClick();
            return true;
        }
        return false;
    }

    @Override
    public void addHeaderView(View view) {
        if (container != null) {
            // Index 0 puts the header first in child order, so it is drawn beneath later children
            // such as the post button.
            container.addView(view, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void openDiscovery() {
        activity.startActivity(StudyRoomDiscoveryActivity.createIntent(activity));
    }

    @Override
    public void openTagDetail(StudyRoomTag tag) {
        activity.startActivity(StudyRoomTagDetailActivity.createIntent(activity, tag));
    }

    @Override
    public void openPostWrite() {
        Intent intent = StudyRoomPostWriteActivity.createIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public void openMessage() {
        Intent intent = new Intent(activity, StudyRoomMessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showNewMessageCount(int count) {
        newMessageLayout.setVisibility(View.VISIBLE);
        // The resource text is used as a format string with count as its only argument.
        String message = String.format(activity.getResources().getText(R2.string.biz_text_studyroom_home_message_hint).toString(), count);
        newMessageText.setText(message);
    }

    @Override
    public void hideNewMessage() {
        newMessageLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAdvertise(List<String> urls) {
        // The whole url list and a placeholder are given to the loader; visibility is controlled
        // separately by showAdvertiseImage and hideAdvertiseImage.
        ImageLoader.load(activity, advertiseImage, urls, R2.drawable.biz_bg_studyroom_image_placeholder_w);
    }

    @Override
    public void showPostSuccess() {
        // Uses the application context and centers the toast on screen.
        Toast toast = Toast.makeText(AppHelper.getContext(), R2.string.biz_text_studyroom_post_write_success, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showTips() {
        // Only dismisses the soft keyboard of the host activity.
        StudyRoomViewUtils.dismissKeyboard(getActivity());
    }

    @Override
    public void showAdvertiseImage() {
        advertiseImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAdvertiseImage() {
        advertiseImage.setVisibility(View.GONE);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Builds a new EmptyState on each call from the no-post icon, title and content strings.
     */
    @Override
    public EmptyState getNoPostState() {
        return new EmptyState(R2.drawable.biz_icon_studyroom_no_post,
                getActivity().getString(R2.string.biz_text_studyroom_no_post_title),
                getActivity().getString(R2.string.biz_text_studyroom_no_post_content));
    }

    /**
     * Same as getNoPostState, but with the no-favorite icon and strings.
     */
    @Override
    public EmptyState getNoFavorState() {
        return new EmptyState(R2.drawable.biz_icon_studyroom_no_favor,
                getActivity().getString(R2.string.biz_text_studyroom_no_fav_title),
                getActivity().getString(R2.string.biz_text_studyroom_no_fav_content));
    }
}
