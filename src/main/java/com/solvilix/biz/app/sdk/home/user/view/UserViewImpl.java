/*
 * Builds the user page from one inflated layout and implements the setters the presenter calls.
 * The constructor finds every widget and wires one shared click listener. That listener dispatches
 * by view id to a screen launcher followed by a tracker event tagged with getAppName. A subclass
 * adds its own feature view and supplies the settings and notification screens. Counters start at
 * 0, and the notification area stays hidden until setNotificationCount receives a positive number.
 */
package com.solvilix.biz.app.sdk.home.user.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.app.sdk.R;
import com.solvilix.biz.app.sdk.home.mine.MinePageTracker;
import com.solvilix.biz.app.sdk.home.user.FavouritesTracker;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.plan.sdk.ExamPlanNavigator;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;
import com.solvilix.biz.message.sdk.MessageSdk;
import com.solvilix.biz.misc.activity.RedeemActivity;
import com.solvilix.biz.payment.CoinsActivity;
import com.solvilix.biz.vocabularybook.wordlist.activity.VocabularyListActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.ui.cview.NumberTipView;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public abstract class UserViewImpl extends SBMvpView<Object> implements UserView {

    private View rootView;

    // 个人页的自定义区域，由 createMoreFeatureView 提供
    private ViewGroup moreFeatureViewContainer;
    private ImageView avatarView;
    private TextView usernameView;
    private TextView badgeNumView;
    private TextView checkinNumView;
    private NumberTipView notificationTipView;
    private TextView coinsView;
    private View notificationContainer;
    private TextView userIdView;
    private RequestManager glideRequestManager;
    /**
     * Holds the last value passed to setUserId, which is copied to the clipboard on tap; it stays
     * null until the presenter sets it.
     */
    private String userId;
    /**
     * Same object as the constructor's context; launchers that need an Activity start through it.
     */
    private Activity activity;

    public UserViewImpl(Activity context) {
        super(context);
        // Glide requests are bound to the activity, so avatar loads follow its lifecycle.
        this.glideRequestManager = Glide.with(context);
        this.activity = context;
        // Inflated without a parent; callers get it through finishRefresh and attach it
        // themselves.
        rootView = LayoutInflater.from(activity).inflate(R.layout.biz_app_sdk_layout_user, null);
        usernameView = (TextView) rootView.findViewById(R.id.username);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        badgeNumView = (TextView) rootView.findViewById(R.id.badge_num);
        checkinNumView = (TextView) rootView.findViewById(R.id.checkin_num);
        userIdView = (TextView) rootView.findViewById(R.id.user_id);
        notificationTipView = (NumberTipView) rootView.findViewById(R.id.notification_num);
        notificationContainer = rootView.findViewById(R.id.container_notification);
        // Stays hidden until setNotificationCount gets a count above zero.
        notificationContainer.setVisibility(View.GONE);
        // menuClickListener is set by a field initializer, which Java runs before this constructor
        // body, so it is already non-null here.
        badgeNumView.setOnClickListener(menuClickListener);
        avatarView.setOnClickListener(menuClickListener);
        checkinNumView.setOnClickListener(menuClickListener);
        notificationContainer.setOnClickListener(menuClickListener);
        userIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trimToEmpty turns a null userId into an empty string, so tapping before
                // setUserId copies an empty string instead of failing.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null,
                        StringUtils.trimToEmpty(userId)));
                Toast.makeText(getContext(), "已经将你的青木的ID复制到剪切板", Toast.LENGTH_SHORT).show();
            }
        });

        moreFeatureViewContainer = (ViewGroup) rootView.findViewById(R.id.container_more_feature);
        // createMoreFeatureView runs inside the base constructor, before any subclass field
        // initializer or constructor body, so an override must not rely on them. If it returns
        // null, the container keeps whatever the layout defines.
        View provideView = createMoreFeatureView();
        if (provideView != null) {
            moreFeatureViewContainer.addView(provideView);
            moreFeatureViewContainer.setVisibility(View.VISIBLE);
        }

        // Each call wires the shared listener and the title of one menu item. The coins call must
        // run before any setCoins, since that call is what assigns coinsView.
        setMenuItem(R.id.menu_course, "课程");
        setMenuItem(R.id.menu_vocabulary_book, "生词本");
        setMenuItem(R.id.menu_coins, "贝壳");
        setMenuItem(R.id.menu_redeem, "兑换");
        setMenuItem(R.id.menu_message, "短信");
        setMenuItem(R.id.menu_setting, "设置");
        setMenuItem(R.id.menu_compaign, "活动");
        setMenuItem(R.id.menu_help_and_feedback, "帮助与反馈");

        // The vocabulary book entry is shown only when the package name is exactly
        // "com.solvilix.news".
        if (!"com.solvilix.news".equals(getContext().getPackageName())) {
            rootView.findViewById(R.id.container_vocabulary_book).setVisibility(View.GONE);
        }

        // Runs last so that the counter views exist; they show 0 until the presenter supplies real
        // values.
        setCheckinDays(0);
        setBadgeCount(0);
    }

    /**
     * The item's layout must contain an R.id.title text view; for the coins item, the R.id.amount
     * view is also kept for setCoins.
     */
    private void setMenuItem(@IdRes int res, String title) {
        View view = rootView.findViewById(res);
        view.setOnClickListener(menuClickListener);
        TextView text = (TextView) view.findViewById(R.id.title);
        text.setText(title);
        if (res == R.id.menu_coins) {
            coinsView = (TextView) view.findViewById(R.id.amount);
        }
    }

    /**
     * Dispatches by the clicked view's id: each branch opens a screen first and then records a
     * page event with getAppName, and ids not listed are ignored. The vocabulary branch also sends
     * a favourites trace inside openVocabularyBook, so that click logs two events.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.avatar) {
                openProfile();
                MinePageTracker.trackProfile(getContext(), getAppName());
            } else if (v.getId() == R.id.badge_num) {
                openInvite();
                MinePageTracker.trackBadge(getContext(), getAppName());
            } else if (v.getId() == R.id.checkin_num) {
                openCheckin();
                MinePageTracker.trackCalendar(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_coins) {
                openCoins();
                MinePageTracker.trackCoin(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_redeem) {
                openRedeem();
                MinePageTracker.trackExchange(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_message) {
                openMessage();
                MinePageTracker.trackMessage(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_setting) {
                openSettings();
                MinePageTracker.trackSetting(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_help_and_feedback) {
                openFeedback();
                MinePageTracker.trackHelpFeedback(getContext(), getAppName());
            } else if (v.getId() == R.id.container_notification) {
                openNotifications();
                MinePageTracker.trackNotification(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_compaign) {
                openCampaign();
                MinePageTracker.trackActivities(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_course) {
                openCourse();
                MinePageTracker.trackCourse(getContext(), getAppName());
            } else if (v.getId() == R.id.menu_vocabulary_book) {
                openVocabularyBook();
                MinePageTracker.trackNewWords(getContext(), getAppName());
            }
        }
    };

    @Override
    public void loadAvatar(String avatarUrl) {
        // Builds an image request for the avatar view through the activity-bound Glide manager.
        ImageLoader.from(glideRequestManager).target(avatarView).url(avatarUrl).build().load();
    }

    @Override
    public void setUsername(String name) {
        usernameView.setText(name);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        // Locale.US keeps the formatting fixed whatever the device locale; the id follows the
        // label prefix.
        userIdView.setText(String.format(Locale.US, "青木ID：%s", userId));
    }

    @Override
    public void setCoins(long num) {
        // The number is formatted as plain digits (for example 1200 becomes "1200"), styled bold
        // at 1.1 times the size, and then the unit text is appended.
        SpanTextBuilder spanTextBuilder =
                new SpanTextBuilder(String.format("%s", num))
                        .setStyle(Typeface.BOLD)
                        .setRelativeSize(1.1f)
                        .append("个");
        coinsView.setText(spanTextBuilder.build());
    }

    @Override
    public void setCheckinDays(int num) {
        // Both counters share buildCountText; for example, 5 gives the prefix, "5" and the suffix
        // joined into one spanned string.
        checkinNumView.setText(buildCountText("打卡 ", String.valueOf(num), " 天"));
    }

    @Override
    public void setBadgeCount(int num) {
        badgeNumView.setText(buildCountText("徽章 ", String.valueOf(num), " 个"));
    }

    /**
     * The count is chained with a different colour resource from the prefix and the suffix, which
     * share one, so only the number stands out.
     */
    private SpannableStringBuilder buildCountText(String prefix, String count, String surfix) {
        SpanTextBuilder builder = new SpanTextBuilder(prefix)
                .setColor(ContextCompat.getColor(getContext(),
                        R.color.biz_app_sdk_color_333_gray_999_gray))
                .append(count)
                .setColor(ContextCompat.getColor(getContext(),
                        R.color.biz_app_sdk_color_298_green_165_green))
                .append(surfix)
                .setColor(ContextCompat.getColor(getContext(),
                        R.color.biz_app_sdk_color_333_gray_999_gray));
        return builder.build();
    }

    @Override
    public void setNotificationCount(int num) {
        // The number is always passed to the tip view, and the count only decides visibility: 0 or
        // a negative number hides the container, and any positive count shows it.
        notificationTipView.setNumber(num);
        if (num <= 0) {
            notificationContainer.setVisibility(View.GONE);
        } else if (num < 100) {
            notificationContainer.setVisibility(View.VISIBLE);
        } else {
            notificationContainer.setVisibility(View.VISIBLE);
        }
    }

    private void openProfile() {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        Intent intent = accountSdk.getUserProfileIntent(getContext(), UserStore.getUserIdOrEmpty(getContext()));
        getContext().startActivity(intent);
    }

    /**
     * Reads id, avatar and nickname from UserStore at click time, not from the values the
     * presenter last set on this view.
     */
    private void openInvite() {
        String userId = UserStore.getUserIdOrEmpty(getContext());
        String avatar = UserStore.getUser(getContext()).avatar;
        String nickname = UserStore.getUser(getContext()).nickname;
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        Intent intent = accountSdk.getRegisterIntent(activity, userId, avatar, nickname);
        activity.startActivity(intent);
    }

    private void openCheckin() {
        CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        Intent intent = checkinSdk.getReminderIntent(getContext());
        getContext().startActivity(intent);
    }

    /**
     * Starts the coins screen directly by class, with no registry lookup.
     */
    private void openCoins() {
        Intent intent = new Intent(activity, CoinsActivity.class);
        activity.startActivity(intent);
    }

    private void openRedeem() {
        Intent intent = RedeemActivity.newIntent(getContext());
        getContext().startActivity(intent);
    }

    private void openMessage() {
        MessageSdk messageSdk = ServiceRegistry.getInstance().get(MessageSdk.class);
        Intent intent = messageSdk.getMessageIntent(getContext());
        getContext().startActivity(intent);
    }

    private void openFeedback() {
        FeedbackSdk feedbackSdk = ServiceRegistry.getInstance().get(FeedbackSdk.class);
        Intent intent = feedbackSdk.createMainIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Opens the campaigns web page with the default web view handler.
     */
    private void openCampaign() {
        Intent intent = new WebPageIntentBuilder(activity)
                .setUrl("https://www.learning-app.example/soup/mobile/user-campaigns")
                .setHandler(DefaultWebViewListener.class).build();
        activity.startActivity(intent);
    }

    private void openCourse() {
        ExamPlanNavigator examPlanNavigator = ServiceRegistry.getInstance().get(ExamPlanNavigator.class);
        activity.startActivity(examPlanNavigator.createCourseIntent(activity));
    }

    /**
     * Records the favourites visit before launching the list.
     */
    private void openVocabularyBook() {
        FavouritesTracker.trackFavouritesVisit(getContext());
        activity.startActivity(VocabularyListActivity.newIntent(activity));
    }

    /**
     * Opened by the presenter when no phone login is linked; it launches the account SDK's help
     * intent.
     */
    @Override
    public void openPhoneBinding() {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        Intent intent = accountSdk.getHelpIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Order matters here. The stored user and all cookies are cleared before the settings screen
     * starts, and then finishAffinity closes this activity and those below it with the same
     * affinity.
     */
    @Override
    public void logout() {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        UserStore.clearUser(activity);
        PersistentCookieStore.getIntance(activity).removeAll();
        activity.startActivity(accountSdk.getSettingsIntent(activity));
        ActivityCompat.finishAffinity(activity);
    }

    /**
     * Called from the settings menu item; each subclass supplies its own settings screen.
     */
    protected abstract void openSettings();

    /**
     * Called when the notification area is tapped.
     */
    protected abstract void openNotifications();

    protected abstract View createMoreFeatureView();

    /**
     * Returns the root view inflated in the constructor and has no other effect.
     */
    public View finishRefresh() {
        return rootView;
    }

    /**
     * Maps the host package name to a short tracker label; for example, the listen package gives
     * "listen", and any other package gets the fallback text.
     */
    protected String getAppName() {
        String appName = "app name not found";
        String packageName = getContext().getPackageName();
        if (packageName.equals("com.solvilix.words")) {
            appName = "words";
        } else if (packageName.equals("com.solvilix.listen")) {
            appName = "listen";
        } else if (packageName.equals("com.solvilix.news")) {
            appName = "news";
        } else if (packageName.equals("com.solvilix.speak")) {
            appName = "speak";
        } else if (packageName.equals("com.solvilix.sentence")) {
            appName = "sentence";
        }
        return appName;
    }
}
