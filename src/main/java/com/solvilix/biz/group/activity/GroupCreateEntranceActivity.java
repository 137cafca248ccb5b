/*
 * Gives the entry screen for creating a group, with three choices: class, private and public. On
 * start, and again whenever the failure indicator asks for a retry, it fetches the user's join
 * state and then their stats. It keeps the join state and check-in day count in fields that
 * onClick reads later. A class group opens the create screen directly. The other two first require
 * that the user has joined a group before and is not in one now, then check the day count; when a
 * rule fails, a tips dialog appears instead. A FinishActivityEvent posted on the event bus closes
 * the screen.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.common.model.GroupJoinState;
import com.solvilix.biz.common.model.UserStats;
import com.solvilix.biz.group.cview.GroupTipsDialog;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.misc.event.FinishActivityEvent;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupCreateEntranceActivity extends BaseActivity implements View.OnClickListener {
    private IndicatorWrapper indicatorWrapper;
    /**
     * Set inside the flatMap once the join-state request succeeds and null until then; onClick's
     * checks and showNotAllowedDialog read it.
     */
    private GroupJoinState joinState;
    /**
     * Check-in day count from the stats response; both eligibility thresholds compare against it.
     */
    private int checkinDays;
    /**
     * Resolved once in onCreate and reused for every highlighted span and OK button in the
     * dialogs.
     */
    private int greenColor;
    /**
     * Pixel size for the enlarged day count in the tips dialogs.
     */
    private int textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_create_group_entrance);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // A tap on the failure indicator reruns the whole two-step load, not just the step that
        // failed.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadUserState();
            }
        });
        findViewById(R.id.public_group).setOnClickListener(this);
        findViewById(R.id.private_group).setOnClickListener(this);
        findViewById(R.id.class_group).setOnClickListener(this);
        greenColor = getResources().getColor(R.color.color_298_green_186_green);
        textSize = getResources().getDimensionPixelOffset(R.dimen.textsize30);
        loadUserState();
        // Paired with unregister in onDestroy, so finish events reach this screen only while it is
        // alive.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Shows the loading indicator, then chains the two requests: the join state comes first, and
     * the stats request is issued only if it succeeds. A failure in either one lands in onFailure
     * and shows the retry indicator. Both run on the io scheduler, results arrive on the main
     * thread, and the subscription is cut when the activity is destroyed.
     */
    private void loadUserState() {
        showIndicator();
        GroupApi.getInstance(this).fetchGroupJoinState()
                .flatMap(new Func1<GroupJoinState, rx.Observable<UserStats>>() {
                    @Override
                    public rx.Observable<UserStats> call(GroupJoinState groupJoinState) {
                        // Stored as a side effect here, on the io thread, because the chain passes
                        // only the stats on to onSuccess.
                        joinState = groupJoinState;
                        return GroupApi.getInstance(getApplicationContext())
                                .fetchUserStats();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserStats>() {
                    @Override
                    public void onSuccess(UserStats stats) {
                        checkinDays = stats.numCheckinDays;
                        // Content is shown only after both joinState and checkinDays are in place.
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showFailure();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Class groups skip every check below; the other two buttons must pass the join rule and
        // then their own day threshold.
        final int id = v.getId();
        if (id == R.id.class_group) {
            startActivity(GroupCreateActivity.createIntent(this, GroupCreateType.CREATE_CLASS_GROUP));
            return;
        }

        // For example, joined true with inTeam false passes; inTeam true fails whatever the day
        // count.
        if (!canCreateGroup()) {
            showNotAllowedDialog();
            return;
        }

        // With 10 check-in days a private group opens (10 >= 7), while a public group shows its
        // tips (10 < 30).
        if (id == R.id.private_group) {
            if (isPrivateGroupEligible()) {
                startActivity(GroupCreateActivity.createIntent(this, GroupCreateType.CREATE_PRIVATE_GROUP));
            } else {
                showPrivateGroupTips();
            }
        } else if (id == R.id.public_group) {
            if (isPublicGroupEligible()) {
                startActivity(GroupCreateActivity.createIntent(this, GroupCreateType.CREATE_PUBLIC_GROUP));
            } else {
                showPublicGroupTips();
            }
        }
    }

    /**
     * True only when the user has joined a group before and is not in one now; reads joinState,
     * which loadUserState fills in.
     */
    private boolean canCreateGroup() {
        return joinState.joined && !joinState.inTeam;
    }

    private boolean isPublicGroupEligible() {
        return checkinDays >= 30;
    }

    private boolean isPrivateGroupEligible() {
        return checkinDays >= 7;
    }

    /**
     * Builds three styled lines into the tips layout: the title with the group kind in green, the
     * 7-day rule with the number enlarged and green, and the joined-before rule. It then shows
     * them in a dialog with a green OK button.
     */
    private void showPrivateGroupTips() {
        SpannableStringBuilder title = new SpanTextBuilder("创建").append("私密小组").setColor(greenColor).append("需满足以下条件：").build();
        SpannableStringBuilder tips1 = new SpanTextBuilder("1. 打卡满 ").append("7").setColor(greenColor).setTextSize(textSize).append(" 天；").build();
        SpannableStringBuilder tips2 = new SpanTextBuilder("2. 曾加入过小组；").build();

        RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.biz_item_create_group_tips, null);
        ((TextView) customView.findViewById(R.id.title)).setText(title);
        ((TextView) customView.findViewById(R.id.tips1)).setText(tips1);
        ((TextView) customView.findViewById(R.id.tips2)).setText(tips2);

        SpannableStringBuilder okBtnTxt = new SpanTextBuilder("好的").setColor(greenColor).build();
        new GroupTipsDialog.Builder(this).setContentView(customView).setPositiveText(okBtnTxt).setTitle("创建小组").show();
    }

    /**
     * Same dialog as showPrivateGroupTips, with the public-group name and a 30-day rule; the span
     * calls come in a different order, but both number spans get the size and the colour.
     */
    private void showPublicGroupTips() {
        SpannableStringBuilder title = new SpanTextBuilder("创建").append("公开小组").setColor(greenColor).append("需满足以下条件：").build();
        SpannableStringBuilder tips1 = new SpanTextBuilder("1. 打卡满 ").append("30").setTextSize(textSize).setColor(greenColor).append(" 天；").build();
        SpannableStringBuilder tips2 = new SpanTextBuilder("2. 曾加入过小组；").build();

        RelativeLayout customView = (RelativeLayout) getLayoutInflater().inflate(R.layout.biz_item_create_group_tips, null);
        ((TextView) customView.findViewById(R.id.title)).setText(title);
        ((TextView) customView.findViewById(R.id.tips1)).setText(tips1);
        ((TextView) customView.findViewById(R.id.tips2)).setText(tips2);

        SpannableStringBuilder okBtnTxt = new SpanTextBuilder("好的").setColor(greenColor).build();
        new GroupTipsDialog.Builder(this).setContentView(customView).setPositiveText(okBtnTxt).setTitle("创建小组").show();
    }

    /**
     * Reached only when canCreateGroup is false. If inTeam is true, the user is told to leave
     * their current group; otherwise they have never joined one. inTeam is checked first, so its
     * message wins when both flags would apply.
     */
    private void showNotAllowedDialog() {
        SpannableString content;
        if (joinState.inTeam) {
            content = new SpannableString("你已经加入了一个小组，请退出后再来吧。");
        } else {
            content = new SpannableString("你还没有加入过任何小组哦，在创建自己的小组前，先加入其他小组感受一下吧。");
        }

        SpannableStringBuilder okBtnTxt = new SpanTextBuilder("好的").setColor(greenColor).build();
        new GroupTipsDialog.Builder(this)
                .setMessage(content)
                .setPositiveText(okBtnTxt)
                .setTitle("创建小组")
                .show();
    }

    /**
     * Called on the main thread for each FinishActivityEvent while registered, and closes this
     * screen.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }

    private void showIndicator() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupCreateEntranceActivity.class);
    }
}
