/*
 * Renders a user's profile screen as a passive view driven by ProfileDetailPresenter. The
 * presenter pushes data in through the ProfileDetailView callbacks, which fill four view holders,
 * and taps on those holders and on the action-bar menu go back to the presenter through
 * getComponent(). Which header is visible and which menu is inflated depend on the isMine flag,
 * fixed at construction, and on the followStatus and inBlacklist fields that later callbacks
 * update. Several callbacks bind nothing and only start other screens, using this module's
 * activities or intents from services looked up in ServiceRegistry. Every holder looks up its
 * views in the activity when it is built, so the activity's layout must already be inflated before
 * this view is constructed.
 */
package com.solvilix.biz.account.user.profile.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.account.user.R2;
import com.solvilix.biz.account.user.badge.AttainedBadgeWallActivity;
import com.solvilix.biz.account.user.profile.activity.ProfileEditActivity;
import com.solvilix.biz.account.user.profile.presenter.ProfileDetailPresenter;
import com.solvilix.biz.account.user.profile.view2.ProfileDetailView;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.biz.message.sdk.MessageSdk;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.util.DateUtils;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ProfilePageView extends AbstractLoadingView<ProfileDetailPresenter> implements ProfileDetailView {

    private Activity activity;
    private MyHeaderHolder myHeader;
    private OtherHeaderHolder otherHeader;
    private StatsHolder statsHolder;
    private InfoHolder infoHolder;
    /**
     * Glide request manager bound to the activity; both header holders pass it to ImageLoader to
     * load avatars.
     */
    private RequestManager imageLoader;
    /**
     * Chooses the header layout in the constructor, the menu resource in createMenu, and the
     * header that gets avatar, name and sex.
     */
    private boolean isMine;
    /**
     * Last relation value passed to setPickerRange; createMenu reads it, so a new value shows in
     * the menu only when the menu is built again.
     */
    private int followStatus;
    /**
     * Written only by setEnabled, onSaveSuccess and finishActivity, never by the menu click
     * itself; it decides both the block item's title and whether a tap blocks or unblocks.
     */
    private boolean inBlacklist;

    public ProfilePageView(Activity activity, boolean isMine) {
        super(activity);
        this.imageLoader = Glide.with(activity);
        this.activity = activity;
        this.isMine = isMine;
        // Both header holders are always built, whatever isMine is, so the layout must contain
        // both header views or the lookups inside the holders fail; show and hide then make
        // exactly one of them visible.
        myHeader = new MyHeaderHolder();
        otherHeader = new OtherHeaderHolder();
        if (isMine) {
            myHeader.show();
            otherHeader.hide();
        } else {
            myHeader.hide();
            otherHeader.show();
        }
        statsHolder = new StatsHolder();
        infoHolder = new InfoHolder();
    }

    @Override
    protected int getIndicatorViewId() {
        return R2.id.indicator_wrapper;
    }

    @Override
    public boolean createMenu(Menu menu) {
        // The menu is cleared first so that building it again, for example after followStatus
        // changes, replaces the items instead of adding a second set.
        menu.clear();
        if (isMine) {
            getActivity().getMenuInflater().inflate(R2.menu.biz_account_user_actionbar_profile_mine, menu);
        } else if (followStatus == 2 || followStatus == 3) {
            getActivity().getMenuInflater().inflate(R2.menu.biz_account_user_actionbar_profile_other_fans, menu);
        } else {
            getActivity().getMenuInflater().inflate(R2.menu.biz_account_user_actionbar_profile_other, menu);
        }
        // Both menus for another user must contain the block item, because findItem would
        // otherwise return null and setTitle would throw.
        if (!isMine) {
            if (inBlacklist) {
                menu.findItem(R2.id.biz_actionbar_profile_block).setTitle(R2.string.biz_account_user_text_remove_blacklist);
            } else {
                menu.findItem(R2.id.biz_actionbar_profile_block).setTitle(R2.string.biz_account_user_text_add_blacklist);
            }
        }
        return true;
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        // Each handled item returns true to consume the click; any other id returns false so that
        // other handlers can still process it.
        if (item.getItemId() == R2.id.biz_actionbar_profile_edit) {
            getComponent().displayProfile();
            return true;
        } else if (item.getItemId() == R2.id.biz_actionbar_profile_block) {
            // Unblocking goes straight to the presenter, while blocking and removing a follower
            // each ask for confirmation first; cancel only dismisses the dialog and changes no
            // state.
            if (inBlacklist) {
                getComponent().unblockUser();
            } else {
                new AlertDialog.Builder(activity).setMessage(R2.string.biz_account_user_text_profile_add_to_black_list_content)
                        .setPositiveButton(R2.string.biz_account_user_text_profile_add_to_black_list_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getComponent().blockUser();
                            }
                        })
                        .setNegativeButton(R2.string.common_text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            return true;
        } else if (item.getItemId() == R2.id.biz_actionbar_profile_remove) {
            new AlertDialog.Builder(activity).setMessage(R2.string.biz_account_user_text_remove_follower)
                    .setPositiveButton(R2.string.common_text_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getComponent().removeFollowing();
                        }
                    })
                    .setNegativeButton(R2.string.common_text_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void showPair(String avatarUrl, String nickName) {
        if (isMine) {
            myHeader.bindAvatarAndName(avatarUrl, nickName);
        } else {
            otherHeader.bindAvatarAndName(avatarUrl, nickName);
        }
    }

    @Override
    public void setPickerRange(int postCount, int followingCount, int followerCount, int relation) {
        statsHolder.bindCounts(postCount, followingCount, followerCount);
        otherHeader.setRelation(relation);
        followStatus = relation;
    }


    @Override
    public void showNickName(String groupName) {
        infoHolder.setGroupText(groupName);
    }

    @Override
    public void setPickerCount(int totalDays) {
        infoHolder.setCheckinDaysText(totalDays);
    }

    @Override
    public void showSummary(Integer sex, String birthday, String province, String college, String bio) {
        if (isMine) {
            myHeader.bindSex(sex);
        } else {
            otherHeader.bindSex(sex);
        }
        infoHolder.bindInfo(sex, birthday, province, college, bio);
    }

    @Override
    public void showDetail(PeopleProfile profile) {
        // Opens the profile edit screen with the given profile.
        Intent intent = ProfileEditActivity.createIntent(activity, profile);
        activity.startActivity(intent);
    }

    @Override
    public void showCity(String value) {
        // Starts the message screen from MessageSdk, passing the value through unchanged.
        Intent intent = ServiceRegistry.getInstance().get(MessageSdk.class).getShortMessageNewIntent(activity, value);
        activity.startActivity(intent);
    }

    @Override
    public void showRange(String from, String to) {
        // Opens the StudyRoomService user-post screen with the two strings as given.
        Intent intent = ServiceRegistry.getInstance().get(StudyRoomService.class).userPostIntent(activity, from, to);
        activity.startActivity(intent);
    }

    @Override
    public void showError(String errorTip) {
        // Despite the method name, this opens the follower list from StudyRoomService and passes
        // the string as its argument.
        Intent intent = ServiceRegistry.getInstance().get(StudyRoomService.class).followerListIntent(activity, errorTip);
        activity.startActivity(intent);
    }

    @Override
    public void showSchool(String schoolName) {
        // Opens the following list from StudyRoomService, passing the string as its argument.
        Intent intent = ServiceRegistry.getInstance().get(StudyRoomService.class).followingListIntent(activity, schoolName);
        activity.startActivity(intent);
    }

    @Override
    public void showTriple(String vipStatus, String adminProvince, String adminUniversity) {
        // Opens the badge wall, passing the three strings through in order.
        activity.startActivity(AttainedBadgeWallActivity.createIntent(activity, vipStatus, adminProvince, adminUniversity));
    }

    @Override
    public void showFlagged(String province, String university, String vipStatus, boolean isCheckedIn) {
        CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        if (isCheckedIn) {
            Intent intent = checkinSdk.getCheckinIntent(getActivity());
            getActivity().startActivity(intent);
        } else {
            Intent intent = checkinSdk.getCalendarIntent(getActivity(), province);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showTimestamp(long timestamp) {
        // The long argument is passed straight to GroupService as the id of the group to open.
        ServiceRegistry.getInstance().get(GroupService.class).openGroupById(activity, timestamp);
    }

    @Override
    public void setEnabled(boolean isAdded) {
        // Sets the blacklist state from the presenter without a toast, so the block item title is
        // correct the next time createMenu runs.
        inBlacklist = isAdded;
    }

    @Override
    public void onSaveSuccess() {
        // Confirms the unblock with a toast and clears the flag, so the next menu build titles the
        // block item as add-to-blacklist again.
        showToast("已从黑名单移除");
        inBlacklist = false;
    }

    @Override
    public void finishActivity() {
        // Confirms the block with a toast and sets the flag, so the next tap on the block item
        // unblocks without a dialog.
        showToast("已加入黑名单");
        inBlacklist = true;
    }

    @Override
    public void setLoading(boolean visible) {
        // true shows the group row and hides its placeholder; false does the reverse. See
        // setGroupVisible.
        infoHolder.setGroupVisible(visible);
    }

    @Override
    public void showIntro(String userId) {
        // Locale.US keeps String.format from applying locale-specific rules; the user id is
        // substituted as given, without encoding.
        String url = String.format(Locale.US, "https://www.app.example/web/deskmate/users/%s", userId);
        // Pages open through the shared web-page builder with DefaultWebViewListener as the
        // handler class.
        Intent intent = new WebPageIntentBuilder(getActivity())
                .setUrl(url)
                .setHandler(DefaultWebViewListener.class)
                .build();
        getActivity().startActivity(intent);
    }

    @Override
    public void focusPasswordInput() {
        Intent intent = new WebPageIntentBuilder(getActivity())
                .setUrl("https://www.app.example/web/deskmate/")
                .setHandler(DefaultWebViewListener.class)
                .build();
        getActivity().startActivity(intent);
    }

    /**
     * Header for another user's profile: avatar, name, sex icon, a message button, and a follow
     * toggle whose action depends on the stored relation.
     */
    private class OtherHeaderHolder {
        private View layout, messageButton;
        private ImageView avatarView, sexIcon;
        private TextView nameText, attentionText;
        /**
         * Copy of the relation passed to setRelation; the follow-toggle click reads it to decide
         * between follow and unfollow.
         */
        private int relation;

        OtherHeaderHolder() {
            layout = activity.findViewById(R2.id.layout_profile_other_header);
            avatarView = (ImageView) layout.findViewById(R2.id.iv_profile_other_avatar);
            nameText = (TextView) layout.findViewById(R2.id.tv_profile_other_name);
            sexIcon = (ImageView) layout.findViewById(R2.id.iv_profile_other_sex);
            messageButton = layout.findViewById(R2.id.layout_profile_message);
            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().displayUsername();
                }
            });
            attentionText = (TextView) layout.findViewById(R2.id.tv_profile_attention);
            attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A relation of 0 or 3 sends followUser, and 1 or 2 sends unfollowUser. Any
                    // other value, including the initial 0 before setRelation runs, is treated by
                    // this switch alone, so for example 5 does nothing.
                    switch (relation) {
                        case 0:
                        case 3:
                            getComponent().followUser();
                            break;
                        case 1:
                        case 2:
                            getComponent().unfollowUser();
                            break;
                    }
                }
            });
        }

        void show() {
            layout.setVisibility(View.VISIBLE);
        }

        void hide() {
            layout.setVisibility(View.GONE);
        }

        void bindAvatarAndName(String avatarUrl, String nickName) {
            // Loading goes through the shared ImageLoader wrapper in avatar mode on the
            // activity-bound Glide manager.
            ImageLoader.from(imageLoader).view(avatarView).url(avatarUrl).asAvatar().start();
            nameText.setText(nickName);
        }

        void bindSex(Integer sex) {
            // A null sex hides the icon. A value of 1 shows the male icon, and every other
            // non-null value, 0 or 7 for example, shows the female icon.
            if (sex == null) {
                sexIcon.setVisibility(View.GONE);
            } else {
                sexIcon.setVisibility(View.VISIBLE);
                if (1 == sex) {
                    sexIcon.setImageResource(R2.drawable.biz_account_user_icon_profile_male);
                } else {
                    sexIcon.setImageResource(R2.drawable.biz_account_user_icon_profile_female);
                }
            }
        }

        void setRelation(int relation) {
            this.relation = relation;
            // The label is built by StudyRoomService from the raw relation value, so this header
            // never maps relation values to text.
            StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
            attentionText.setText(studyRoomService.followText(relation));
        }
    }

    /**
     * Header for the user's own profile; it shows the same avatar, name and sex icon as the other
     * header but has no follow or message controls.
     */
    private class MyHeaderHolder {
        private View layout;
        private ImageView avatarView, sexIcon;
        private TextView nameText;

        MyHeaderHolder() {
            layout = activity.findViewById(R2.id.layout_profile_my_header);
            avatarView = (ImageView) layout.findViewById(R2.id.iv_profile_my_avatar);
            nameText = (TextView) layout.findViewById(R2.id.tv_profile_my_name);
            sexIcon = (ImageView) layout.findViewById(R2.id.iv_profile_my_sex);
        }

        void show() {
            layout.setVisibility(View.VISIBLE);
        }

        void hide() {
            layout.setVisibility(View.GONE);
        }

        void bindAvatarAndName(String avatarUrl, String nickName) {
            ImageLoader.from(imageLoader).view(avatarView).url(avatarUrl).asAvatar().start();
            nameText.setText(nickName);
        }

        /**
         * Same rule as the other header: null hides the icon, 1 is male, any other value is
         * female.
         */
        void bindSex(Integer sex) {
            if (sex == null) {
                sexIcon.setVisibility(View.GONE);
            } else {
                sexIcon.setVisibility(View.VISIBLE);
                if (1 == sex) {
                    sexIcon.setImageResource(R2.drawable.biz_account_user_icon_profile_male);
                } else {
                    sexIcon.setImageResource(R2.drawable.biz_account_user_icon_profile_female);
                }
            }
        }
    }

    /**
     * Post, following and follower counters; each counter's layout is clickable and forwards to a
     * separate presenter action.
     */
    private class StatsHolder {
        private View statLayout, postLayout, followingLayout, followerLayout;
        private TextView postText, followingText, followerText;

        /**
         * Views are looked up in the whole activity, not inside a header layout, so these ids must
         * be unique in the screen layout.
         */
        StatsHolder() {
            statLayout = activity.findViewById(R2.id.layout_profile_stat);
            postLayout = activity.findViewById(R2.id.layout_profile_post);
            postLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().openChat();
                }
            });
            followingLayout = activity.findViewById(R2.id.layout_profile_following);
            followingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().openStudyPage();
                }
            });
            followerLayout = activity.findViewById(R2.id.layout_profile_follower);
            followerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().openUserPage();
                }
            });
            postText = (TextView) activity.findViewById(R2.id.tv_profile_post);
            followingText = (TextView) activity.findViewById(R2.id.tv_profile_following);
            followerText = (TextView) activity.findViewById(R2.id.tv_profile_follower);
        }

        /**
         * Appending an empty string writes the count as plain decimal text, so 1200 is shown as
         * "1200", without grouping or abbreviation.
         */
        void bindCounts(int postCount, int followCount, int fansCount) {
            postText.setText(postCount + "");
            followingText.setText(followCount + "");
            followerText.setText(fansCount + "");
        }
    }

    /**
     * Info rows (badges, check-in days, deskmate, group, and the profile text fields); it also
     * toggles between the group row and its placeholder.
     */
    private class InfoHolder {
        private TextView groupText, checkinText, sexText, birthdayText, areaText, schoolText, infoText;
        private View checkinLayout, badgeLayout, deskmateLayout, groupLayout, groupPlaceholder;

        InfoHolder() {
            badgeLayout = activity.findViewById(R2.id.layout_profile_badge);
            badgeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().shareProfile();
                }
            });
            checkinLayout = activity.findViewById(R2.id.layout_profile_checkin);
            checkinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().shareUser();
                }
            });
            deskmateLayout = activity.findViewById(R2.id.layout_profile_deskmate);
            deskmateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this listener checks for an attached presenter, so a tap here does
                    // nothing when getComponent() returns null.
                    if (getComponent() != null) {
                        getComponent().onFollowClicked();
                    }
                }
            });
            groupLayout = activity.findViewById(R2.id.layout_profile_group);
            groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComponent().openTeam();
                }
            });
            groupPlaceholder = activity.findViewById(R2.id.view_profile_group_placeholder);
            checkinText = (TextView) activity.findViewById(R2.id.tv_profile_checkin);
            groupText = (TextView) activity.findViewById(R2.id.tv_profile_group);
            sexText = (TextView) activity.findViewById(R2.id.tv_profile_sex);
            birthdayText = (TextView) activity.findViewById(R2.id.tv_profile_birthday);
            areaText = (TextView) activity.findViewById(R2.id.tv_profile_area);
            schoolText = (TextView) activity.findViewById(R2.id.tv_profile_school);
            infoText = (TextView) activity.findViewById(R2.id.tv_profile_info);
        }

        void bindInfo(Integer sex, String birthday, String province, String college, String bio) {
            // Unlike the header icons, the text maps only 1 to male and 0 to female; null or any
            // other value leaves the row empty, so a value of 2 shows the female icon but no sex
            // text.
            if (sex == null) {
                sexText.setText("");
            } else {
                if (1 == sex) {
                    sexText.setText(R2.string.biz_account_user_text_male);
                } else if (0 == sex) {
                    sexText.setText(R2.string.biz_account_user_text_female);
                } else {
                    sexText.setText("");
                }
            }

            // The birthday string is converted by DateUtils to a month-and-day pattern; the year
            // is not shown.
            String date = DateUtils.convertPatternWithZone(birthday, "M月d日");
            birthdayText.setText(date);
            areaText.setText(province);
            // trimToEmpty turns null into an empty string and trims whitespace, so "  Pine College
            // " becomes "Pine College". Province and bio are set as given.
            schoolText.setText(StringUtils.trimToEmpty(college));
            infoText.setText(bio);
        }

        void setGroupText(String text) {
            groupText.setText(text);
        }

        void setCheckinDaysText(int checkinDays) {
            // The day count is followed by a fixed suffix, so 12 becomes "12天".
            checkinText.setText(checkinDays + "天");
        }

        /**
         * The group row and its placeholder are always set to opposite states, so exactly one of
         * the two is visible after each call.
         */
        void setGroupVisible(boolean isLoading) {
            groupLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            groupPlaceholder.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }
}
