/*
 * Builds the user page view: it inflates the user layout, keeps the username and avatar views, and
 * makes the avatar container open the user's profile. The class is abstract, so subclasses
 * complete the UserView contract.
 */
package com.solvilix.biz.home.user.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.profile.activity.ProfileActivity;

public abstract class UserViewImpl extends SBMvpView<Object> implements UserView {

    private View rootView;
    private Activity activity;

    private TextView usernameView;
    private ImageView avatarView;

    /**
     * Eight ids listed in the same order as the eight titles in menuTitles.
     */
    private int[] menuIds = {
            R.id.menu_badge_wall,
            R.id.menu_checkin,
            R.id.menu_coins,
            R.id.menu_redeem,
            R.id.menu_insurance,
            R.id.menu_message,
            R.id.menu_help_and_feedback,
            R.id.menu_setting
    };

    private String[] menuTitles = {"徽章墙", "打卡", "贝壳", "兑换", "保险", "短信", "帮助与反馈", "设置"};

    public UserViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a parent, so no layout parameters from a container are applied to the
        // root.
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.biz_layout_user, null);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.container_avatar);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        usernameView = (TextView) rootView.findViewById(R.id.username);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
    }

    /**
     * 打开个人资料页面
     */
    private void openProfile() {
        // Opens the profile for the user id that ProfileProvider returns, started from the hosting
        // activity.
        Intent intent = ProfileActivity.createIntent(getActivity(), ProfileProvider.getUserId(getActivity()));
        getActivity().startActivity(intent);
    }

}
