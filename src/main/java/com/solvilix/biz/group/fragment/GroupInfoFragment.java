/*
 * Shows a group's detail page: the current badge, the leader, the creation date and a foldable
 * description. It also has rows that open member ranking and, for members only, deskmate, invite,
 * notification, leader-only management and quit actions. The group and role flags arrive as
 * arguments; newInstance serializes the group to JSON and onCreateView parses it back. Badges are
 * fetched into one shared list that both the header and the badge dialog read, either when the
 * view is built or on demand through showBadgeDialog. Quitting runs a confirmation dialog and a
 * network call, then resets the stored team id, posts a quit event and finishes the activity.
 */
package com.solvilix.biz.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.GroupShareHelper;
import com.solvilix.biz.group.activity.GroupInviteActivity;
import com.solvilix.biz.group.activity.GroupManageActivity;
import com.solvilix.biz.group.activity.GroupNotificationActivity;
import com.solvilix.biz.group.activity.GroupUserRankActivity;
import com.solvilix.biz.group.cview.GroupDialog;
import com.solvilix.biz.group.dialog.GroupBadgeDialog;
import com.solvilix.biz.group.event.GroupQuitEvent;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupBadge;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.util.DateUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupInfoFragment extends BizBase {

    private ImageView badgeImage;
    private TextView badgeTitleText;
    private TextView badgePointsText;
    private TextView leaderText;
    private TextView createTimeText;
    private TextView descriptionText;
    private TextView foldButton;

    /**
     * Parsed from the arguments on every onCreateView. All click handlers and requests read its
     * id.
     */
    private Group group;
    /**
     * The same list object is kept throughout, and each badge fetch replaces its contents.
     * showBadgeDialog treats it as a cache and fetches only while it is empty.
     */
    private List<GroupBadge> badges = new ArrayList<>();
    private GroupBadgeDialog badgeDialog;
    /**
     * Static, so it holds whatever helper the most recent newInstance call passed, and every
     * instance hands that helper to its badge dialog.
     */
    private static GroupShareHelper listener;

    private boolean loaded = false;
    private boolean isGroupLeader = false;

    /**
     * The group travels in the Bundle as a JSON string and is parsed back in onCreateView, so the
     * fragment can be rebuilt from its arguments alone.
     */
    public static GroupInfoFragment newInstance(Group group, boolean isMyGroup, boolean isLeader, GroupShareHelper shareHelper) {
        listener = shareHelper;
        Bundle bundle = new Bundle();
        GroupInfoFragment fragment = new GroupInfoFragment();
        bundle.putString("group_info", Model.toJson(group));
        bundle.putBoolean("is_my_group", isMyGroup);
        bundle.putBoolean("is_group_leader", isLeader);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserStore.getUserId(getActivity());
        final boolean isMyGroup = getArguments().getBoolean("is_my_group");
        group = Model.fromJson(getArguments().getString("group_info"), Group.class);
        isGroupLeader = getArguments().getBoolean("is_group_leader");

        View view = inflater.inflate(AppResources.Layout2.biz_group_fragment_group_information, container, false);

        LinearLayout badgeInfo = (LinearLayout) view.findViewById(AppResources.Id.group_badge_info);
        // setting badge showing module
        badgeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members open the dialog with the flag set to true and other viewers with false.
                // The same shared list is shown either way.
                if (isMyGroup) {
                    badgeDialog.showBadges(badges, true);
                } else {
                    badgeDialog.showBadges(badges, false);
                }
            }
        });

        badgeImage = (ImageView) view.findViewById(AppResources.Id.group_badge);
        badgeTitleText = (TextView) view.findViewById(AppResources.Id.badge_title);
        badgePointsText = (TextView) view.findViewById(AppResources.Id.badge_points);

        // group information module
        leaderText = (TextView) view.findViewById(AppResources.Id.group_leader);
        createTimeText = (TextView) view.findViewById(AppResources.Id.group_create_time);
        descriptionText = (TextView) view.findViewById(AppResources.Id.group_description);

        // group description folding module
        foldButton = (TextView) view.findViewById(AppResources.Id.fold_button);
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state records which mode is active. Selected means the description
                // is capped at five lines, so a click lifts the cap; an unselected button applies
                // the cap again.
                if (v.isSelected()) {
                    collapseDescription();
                } else {
                    expandDescription();
                }
            }
        });

        // The dialog is created before any fetch, so the badge row and showBadgeDialog can use it
        // once onCreateView has run.
        badgeDialog = new GroupBadgeDialog();
        badgeDialog.init(getActivity(), listener);

        // group member module
        LinearLayout groupMemberLayout = (LinearLayout) view.findViewById(AppResources.Id.group_member_layout);
        groupMemberLayout.setVisibility(View.VISIBLE);
        groupMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GroupUserRankActivity.createIntent(getActivity(), group.id));
            }
        });

        // These rows stay hidden in the layout unless the viewer belongs to the group. The
        // management row also needs the leader flag.
        if (isMyGroup) {
            LinearLayout deskmateLayout = (LinearLayout) view.findViewById(AppResources.Id.group_deskmate_layout);
            deskmateLayout.setVisibility(View.VISIBLE);
            deskmateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new WebPageIntentBuilder(getActivity())
                            .setUrl("https://www.xingzhi.example/web/deskmate/")
                            .setHandler(DefaultWebViewListener.class)
                            .build();
                    getActivity().startActivity(intent);
                }
            });

            LinearLayout startLayout = (LinearLayout) view.findViewById(AppResources.Id.group_invite_layout);
            startLayout.setVisibility(View.VISIBLE);
            startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GroupInviteActivity.createIntent(getActivity(), group));
                }
            });

            if (isGroupLeader) {
                LinearLayout manageLayout = (LinearLayout) view.findViewById(AppResources.Id.group_manage_layout);
                manageLayout.setVisibility(View.VISIBLE);
                manageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(GroupManageActivity.createIntent(getActivity()));
                    }
                });
            }

            LinearLayout notificationLayout = (LinearLayout) view.findViewById(AppResources.Id.group_notification_layout);
            notificationLayout.setVisibility(View.VISIBLE);
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GroupNotificationActivity.createIntent(getActivity(), group.id));
                }
            });

            Button quitButton = (Button) view.findViewById(AppResources.Id.quit_button);
            quitButton.setVisibility(View.VISIBLE);
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuitDialog();
                }
            });
        }

        // loadBadges returns at once and fills the badge header later, while bindGroupInfo fills
        // the text fields right away.
        loadBadges();
        bindGroupInfo();

        return view;
    }

    private void bindGroupInfo() {
        leaderText.setText(group.leader.username);
        createTimeText.setText(String.format("创办时间：%s", DateUtils.formatDate(group.createTime)));
        descriptionText.setText(group.description);
        // Posted so the line count is read after the text has been laid out. Before layout,
        // getLineCount reports 0 and the button would never appear.
        descriptionText.post(new Runnable() {
            @Override
            public void run() {
                // 屏幕显示超过5行时才显示底下的展开按钮
                if (descriptionText.getLineCount() > 5) {
                    // For a nine-line description this shows the button and caps the text at five
                    // lines, with the button selected.
                    foldButton.setVisibility(View.VISIBLE);
                    expandDescription();
                }
            }
        });
    }

    /**
     * Puts the text into its folded state: at most five lines, the button selected and labelled
     * 展开, so the next click calls collapseDescription.
     */
    private void expandDescription() {
        foldButton.setText("展开");
        foldButton.setSelected(true);
        descriptionText.setMaxLines(5);
    }

    /**
     * Unfolded state: the cap rises to 100 lines and the button is deselected and labelled 收起, so
     * the next click folds the text again.
     */
    private void collapseDescription() {
        foldButton.setText("收起");
        foldButton.setSelected(false);
        descriptionText.setMaxLines(100);
    }

    private void showQuitDialog() {
        // The confirm label is drawn in this red color through a span.
        int textColor = getResources().getColor(AppResources.Color2.biz_group_color_e55_red_te55_red);
        View contentView = View.inflate(getActivity(), AppResources.Layout2.biz_group_layout_group_quit_group, null);

        // set view data
        TextView groupName = (TextView) contentView.findViewById(AppResources.Id.group_name);
        ImageView groupIcon = (ImageView) contentView.findViewById(AppResources.Id.group_icon);

        groupName.setText(group.name);
        ImageLoader.from(this).into(groupIcon).load(group.emblemUrl).circle().start();
        SpannableStringBuilder buttonText = new SpanTextBuilder("确定退出").setColor(textColor).build();
        new GroupDialog.Builder(getActivity()).customView(contentView)
                .buttonText(buttonText).confirmListener(new GroupDialog.ConfirmListener() {
            @Override
            public boolean canDismiss() {
                // The quit request starts from the confirm callback, which returns true at once
                // rather than waiting for the server's answer.
                quitGroup();
                return true;
            }
        }).build();
    }

    private void quitGroup() {
        showLoading();
        GroupApi.getInstance(getActivity()).quitGroup(group.id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEventAndOnError(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // The response can arrive after the screen has gone, when getActivity()
                        // may be null, so the callback returns early.
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        // Clears the stored team id and posts the quit event before finishing, so
                        // listeners learn of the quit while this screen is still up.
                        GroupNavigator.resetTeamId(getContext());
                        EventBusUtils.post(new GroupQuitEvent());
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Errors that handleRespException does not deal with are shown as a toast
                        // with the server message.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast("登录超时，请重新登录");
                    }
                });
    }


    /**
     * Fetches the group's badge list and copies it into the shared field. It then emits the first
     * badge, followed by every awarded badge in list order, and showBadge runs for each, so the
     * header ends on the last awarded badge. For example, [A locked, B awarded, C awarded] shows
     * A, then B, then C. If nothing is awarded, only the first badge is shown, in locked style. An
     * awarded first badge is emitted twice: once by startWith and once by the filter.
     */
    private void loadBadges() {
        // subscribeOn(io) moves the request off the main thread. The later observeOn brings each
        // emitted badge back to the main thread for the view updates.
        GroupApi.getInstance(getActivity()).groupBadges(group.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<GroupBadge>>() {
                    @Override
                    public void call(List<GroupBadge> groupBadges) {
                        // doOnNext sits after the first observeOn, so this runs on the main
                        // thread. The contents are replaced, but the field keeps the same list
                        // object.
                        badges.clear();
                        badges.addAll(groupBadges);
                    }
                })
                // 先发出第一个徽章，再依次发出已获得的徽章
                .flatMap(new Func1<List<GroupBadge>, Observable<GroupBadge>>() {
                    // This parameter is the emitted list and hides the field of the same name.
                    // badges.get(0) needs it to hold at least one badge.
                    @Override
                    public Observable<GroupBadge> call(List<GroupBadge> badges) {
                        return Observable.from(badges)
                                .filter(new Func1<GroupBadge, Boolean>() {
                                    @Override
                                    public Boolean call(GroupBadge groupBadge) {
                                        return groupBadge.isAwarded;
                                    }
                                }).startWith(badges.get(0));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEventAndOnError(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupBadge>() {
                    @Override
                    public void onSuccess(GroupBadge data) {
                        showBadge(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * 先判断徽章是否已经解锁，
     * 然后用不同的方式加载图片，
     * 同时显示徽章的标题和进度
     */
    private void showBadge(GroupBadge badge) {
        // All badges share one image target, so each call replaces the previous image. The title
        // and points text follow the same badge.
        if(badge.isAwarded) {
            ImageLoader.from(this)
                    .into(badgeImage)
                    .load(badge.img)
                    .start();
        } else {
            ImageLoader.from(this)
                    .into(badgeImage)
                    .load(badge.img)
                    .asLocked()
                    .animate(false)
                    .start();
        }
        badgeTitleText.setText(badge.title);
        // The points value goes in through %s, so 300 reads 周成长值达到 300.
        badgePointsText.setText(String.format("周成长值达到 %s", badge.points));
    }

    /**
     * 显示徽章信息
     */
    public void showBadgeDialog() {
        // Uses the cached list when loadBadges has already filled it. Otherwise it fetches first
        // and opens the dialog when the data arrives.
        if (badges.size() == 0 || badges == null) {
            fetchBadgesThenShow();
        } else {
            badgeDialog.showBadges(badges, true);
        }
    }

    /**
     * Same request as loadBadges but without the per-badge header display. The list is copied into
     * the shared field for later calls and then shown in the dialog with the member flag set.
     */
    private void fetchBadgesThenShow() {
        showLoading();
        GroupApi.getInstance(getActivity()).groupBadges(group.id)
                .doOnNext(new Action1<List<GroupBadge>>() {
                    @Override
                    public void call(List<GroupBadge> groupBadges) {
                        badges.clear();
                        badges.addAll(groupBadges);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEventAndOnError(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<GroupBadge>>() {
                    @Override
                    public void onSuccess(List<GroupBadge> badges) {
                        // The parameter is the fetched list and hides the field. Both hold the
                        // same badges at this point.
                        badgeDialog.showBadges(badges, true);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The loading indicator is dismissed before the error is reported, so it
                        // does not stay over the toast.
                        dismissLoading();
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }



    /**
     * Needs onCreateView to have run, since that is where badgeDialog is created. The same holds
     * for isBadgeDialogShowing.
     */
    public void dismissBadgeDialog() {
        badgeDialog.hide();
    }

    public boolean isBadgeDialogShowing() {
        return badgeDialog.isShowing();
    }
}
