/*
 * Shows another user's profile. createIntent checks the id against the logged-in user and sends
 * the user's own profile to ProfileActivity instead. For anyone else, the nickname and avatar from
 * the extras appear at once, and the points, team and check-in data are requested through api with
 * callbacks. The badge, team, check-in and message views all share one click listener that
 * dispatches by view id.
 */
package com.solvilix.community.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.community.R;
import com.solvilix.biz.account.user.badge.AttainedBadgeWallActivity;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.community.checkin.CheckinListActivity;
import com.solvilix.community.util.ImageLoader;
import com.solvilix.biz.message.ShortMessageNewActivity;
import com.solvilix.community.model.Points;
import com.solvilix.community.model.Team;
import com.solvilix.biz.model.User;
import com.solvilix.account.UserUtils;
import com.solvilix.biz.account.user.profile.activity.ProfileActivity;

/**
 * Acts as the click listener for every tappable view on the screen.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户id
     */
    private long userId;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户名
     */
    private String username;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 太阳数
     */
    TextView sunCountView;

    /**
     * 月亮数
     */
    TextView moonCountView;

    /**
     * 星星数
     */
    TextView starCountView;

    /**
     * 积分数
     */
    TextView pointsView;

    /**
     * 所属{@link com.solvilix.community.model.Team}id
     */
    long teamId;

    /**
     * 所属{@link com.solvilix.community.model.Team}名字
     */
    TextView teamNameView;
    /**
     * 所属{@link com.solvilix.community.model.Team}头像
     */
    ImageView teamAvatarView;

    /**
     * Hidden by default in loadTeamAndBadges.
     */
    LinearLayout teamContainer;
    ImageView teamLineView;



    TextView checkinDaysView;

    /**
     * Only another user's profile carries extras; the current user's own profile intent carries
     * none.
     */
    public static Intent createIntent(Context context, String avatar, String nickname, String username, long userId) {
        Intent intent;
        long currentUserId = UserUtils.getUserId(context);
        if (currentUserId == userId) {
            //当前用户
            intent = new Intent(context, ProfileActivity.class);
        } else {
            //其他用户
            intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("avatar", avatar);
            intent.putExtra("nickname", nickname);
            intent.putExtra("username", username);
            intent.putExtra("userid", userId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biz_activity_user_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            // Fully transparent backgrounds make the action bar show the profile header beneath
            // it.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }

        // The key "userid" matches createIntent; the value falls back to -1.
        userId = getIntent().getLongExtra("userid", -1);
        avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("nickname");
        username = getIntent().getStringExtra("username");

        loadBasicInfo();

        loadTeamAndBadges();
    }

    private void loadBasicInfo() {
        // The count views are looked up before loadPoints runs, so they exist when its response is
        // handled.
        sunCountView = (TextView) findViewById(R.id.sun);
        moonCountView = (TextView) findViewById(R.id.moon);
        starCountView = (TextView) findViewById(R.id.star);
        pointsView = (TextView) findViewById(R.id.points);

        TextView nicknameView = (TextView) findViewById(R.id.nickname);
        nicknameView.setText(nickname);

        ImageView avatarView = (ImageView) findViewById(R.id.avatar);
        ImageLoader.load(this, avatarView, avatar);

        loadPoints();
    }

    private void loadTeamAndBadges() {
        teamNameView = (TextView) findViewById(R.id.team_name);
        teamAvatarView = (ImageView) findViewById(R.id.team_avatar);
        teamContainer = (LinearLayout) findViewById(R.id.container_team);
        teamLineView = (ImageView) findViewById(R.id.line_team);

        ((RelativeLayout) findViewById(R.id.container_badge)).setOnClickListener(this);

        checkinDaysView = (TextView) findViewById(R.id.checkin_days);

        ((LinearLayout) findViewById(R.id.container_checkin)).setOnClickListener(this);

        ((Button) findViewById(R.id.btn_send_to_me)).setOnClickListener(this);

        //设置默认状态
        teamContainer.setVisibility(View.GONE);
        // The listener is set even while the container is hidden, so it works once the container
        // is shown.
        teamContainer.setOnClickListener(this);

        loadTeam();

        loadCheckins();
    }

    private void loadPoints() {
        // The response is parsed as Points.
        api.getUserPoints(this, userId, new UserPointsCallback(this, Points.class));
    }

    private void loadTeam() {
        // The response is parsed as Team.
        api.getUserTeam(this, userId, new UserTeamCallback(this, Team.class));
    }

    private void loadCheckins() {
        api.getUserCheckins(this, userId, new UserCheckinsCallback(this));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.container_badge) {
            openBadgeWall();
        } else if (viewId == R.id.container_team) {
            // Uses the teamId field, which stays 0 until something assigns it; the container
            // starts hidden.
            GroupNavigator.openTeam(this, teamId);
        } else if (viewId == R.id.container_checkin) {
            startActivity(CheckinListActivity.newIntent(this, userId));
        } else if (viewId == R.id.btn_send_to_me) {
            // The new message is addressed by username, not by id.
            startActivity(ShortMessageNewActivity.createIntentForUser(this, username));
        }
    }

    private void openBadgeWall() {
        // Builds a User only to carry its fields; the id is passed on as a string.
        User user = new User();
        user.userId = userId;
        user.avatar = avatar;
        user.nickname = nickname;
        startActivity(AttainedBadgeWallActivity.createIntent(this, String.valueOf(user.userId), user.avatar, user.nickname));
    }
}
