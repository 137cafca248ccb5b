/*
 * Routes the user into group screens, using a per-user cached team id to skip a server lookup when
 * possible. The cache holds -1 for unknown, 0 for no group and a positive id for the user's own
 * group. enterGroupWith and openTeam read it first, call myGroupInfo only when it is -1, and write
 * the server's answer back. enterGroupWith opens the user's team page or the main group page and
 * posts events chosen by GroupFlags, while openTeam decides whether a given team is the user's
 * own; resetTeamId forces the next entry to ask the server again.
 */
package com.solvilix.biz.group;

import android.app.Activity;
import android.content.Context;

import com.solvilix.base.android.BaseActivity;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.group.activity.GroupMainActivity;
import com.solvilix.biz.group.activity.GroupNotificationActivity;
import com.solvilix.biz.group.activity.MyGroupActivity;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.GroupFlags;
import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.biz.misc.message.TextMessage;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupNavigator {

    ////////////////////////////////////////////////////////////////
    // 进入用户所在圈子的入口
    ////////////////////////////////////////////////////////////////

    public static void enterGroup(final BaseActivity activity) {
        enterGroupWith(activity, new GroupFlags());
    }

    /**
     * Branches on the cached id: -1 fetches from the server, 0 opens the main group page directly,
     * and any other value opens that team's page and posts the flag events without a request.
     */
    public static void enterGroupWith(final BaseActivity activity, final GroupFlags flags) {
        long teamId = loadTeamId(activity);
        if (teamId == -1) {
            // 没有读到缓存时
            activity.showLoading();
            // Subscribed on the io scheduler and observed on the main thread, so dismissLoading
            // and startActivity in the callbacks run on the UI thread.
            GroupApi.getInstance(activity)
               .myGroupInfo()
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new SBRespHandler<Member>() {
                   @Override
                   public void onSuccess(Member member) {
                       handleMember(member);
                   }

                   public void handleMember(Member member) {
                       activity.dismissLoading();
                       // Caching the id lets the next entry take a cached branch; for example a
                       // member whose team id is 42 stores 42, and the next call opens team 42
                       // with no request.
                       saveTeamId(activity, member.team.id);
                       openTeamPage(activity, flags, member.team.id);
                       postNotificationEvents(flags);
                   }

                   @Override
                   public void onFailure(RespException exception) {
                       activity.dismissLoading();
                       // Only a 404 data error is taken as proof of having no group; any other
                       // failure just hides the loading indicator, leaves the cache at -1 and
                       // opens nothing, so the next call asks the server again.
                       if (isDataError404(exception)) {
                           // 确定未进入圈子
                           saveTeamId(activity, 0L);
                           openMainGroupPage(activity, flags);
                       }
                   }
               });
        } else if (teamId == 0) {
            // 从缓存中判断未进入圈子
            openMainGroupPage(activity, flags);
        } else {
            // 从缓存中获取到所在圈子
            openTeamPage(activity, flags, teamId);
            postNotificationEvents(flags);
        }
    }

    private static void openTeamPage(Activity activity, GroupFlags flags, long teamId) {
        // allowPost takes precedence over allowInvite: with both set, the notification screen
        // opens and the invite variant of MyGroupActivity is not used.
        if (flags.getAllowPost()) {
            activity.startActivity(GroupNotificationActivity.createIntent(activity, teamId));
        } else if (flags.getAllowInvite()) {
            activity.startActivity(MyGroupActivity.createIntent(activity, teamId, true));
        } else {
            activity.startActivity(MyGroupActivity.createIntent(activity, teamId, false));
        }
    }

    private static void openMainGroupPage(BaseActivity activity, GroupFlags flags) {
        // Here events are posted before the main page starts, whereas the team-page paths post
        // them after starting the activity.
        postNotificationEvents(flags);
        activity.startActivity(GroupMainActivity.createIntent(activity));
    }

    /**
     * The three checks are independent, so one call can post up to three TextMessage events, one
     * per set flag.
     */
    private static void postNotificationEvents(GroupFlags flags) {
        if (flags.getAllowPost()) {
            EventBusUtils.post(new TextMessage("team.notification"));
        }
        if (flags.getAllowJoin()) {
            EventBusUtils.post(new TextMessage("team.notification.new_thread"));
        }
        if (flags.getAllowInvite()) {
            EventBusUtils.post(new TextMessage("team.notification.team_badge"));
        }
    }

    ////////////////////////////////////////////////////////////////
    // 进入指定圈子的入口
    ////////////////////////////////////////////////////////////////

    public static void openTeam(final BaseActivity activity, final long teamId) {
        // A null activity or a non-positive id is ignored, since 0 and -1 serve as cache markers
        // rather than team ids.
        if (activity == null || teamId <= 0) {
            return;
        }

        final long myTeamId = loadTeamId(activity);
        if (myTeamId == teamId) {
            // 请求的圈子跟本地记录的相同
            openMyOrUserGroup(activity, teamId, true);
            return;
        }

        // Any other cached value, including 0 for no group, means the requested team is not the
        // user's; for example with 42 cached, a request for 7 opens UserGroupActivity without a
        // server call.
        if (myTeamId != -1) {
            // 本地记录了一个圈子ID，并且不跟请求的ID相同
            openMyOrUserGroup(activity, teamId, false);
            return;
        }

        // 没读到缓存ID，活查一下
        activity.showLoading();
        GroupApi.getInstance(activity)
           .myGroupInfo()
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new SBRespHandler<Member>() {
               @Override
               public void onSuccess(Member member) {
                   handleMember(member);
               }

               public void handleMember(Member member) {
                   saveTeamId(activity, member.team.id);
                   // Ownership is decided against the freshly fetched id: if the server returns
                   // 42, a request for 42 opens MyGroupActivity and a request for 7 opens
                   // UserGroupActivity.
                   openMyOrUserGroup(activity, teamId, member.team.id == teamId);
                   activity.dismissLoading();
               }

               @Override
               public void onFailure(RespException exception) {
                   // Unlike enterGroupWith, a failure here still opens the requested team as
                   // another user's group, whether or not the 404 case also records 0.
                   if (isDataError404(exception)) {
                       // 确定未进入圈子
                       saveTeamId(activity, 0L);
                   }
                   openMyOrUserGroup(activity, teamId, false);
                   activity.dismissLoading();
               }
           });
    }

    private static void openMyOrUserGroup(Context context, long teamId, boolean mine) {
        if (mine) {
            context.startActivity(MyGroupActivity.createIntent(context, teamId));
        }
        else {
            context.startActivity(com.solvilix.community.activity.UserGroupActivity.createIntent(context, teamId, false));
        }
    }

    public static void resetTeamId(Context context) {
        if (context == null) {
            return;
        }

        // 保存-1，表示下次需要询问服务器圈子信息
        TeamIdStore.saveTeamId(context, -1L);
    }

    public static void saveTeamId(Context context, long teamId) {
        if (context == null) {
            return;
        }

        TeamIdStore.saveTeamId(context, teamId);
    }

    private static long loadTeamId(Context context) {
        // -1  表示尚未从共享偏好设置读过，或者该设置对应的用户已被重置
        // 0   表示尚无圈子
        // 大于0表示持有 teamId
        return TeamIdStore.loadTeamId(context);
    }

}
