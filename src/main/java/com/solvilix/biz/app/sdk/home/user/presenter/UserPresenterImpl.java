/*
 * Drives the user page by pulling data from UserModel and pushing results into UserView. onCreate
 * registers two routes: one forwards notification counts and one reloads user details. start
 * checks once per process whether a phone login is linked. A detail reload saves the fresh user,
 * then refreshProfile fills avatar, name and id and fires separate coin, check-in and badge
 * requests. Every request subscribes on the io scheduler, delivers on the main thread and is
 * registered with addSubscription.
 */
package com.solvilix.biz.app.sdk.home.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.account.user.sdk.v3bay.UserSocial;
import com.solvilix.biz.app.sdk.home.user.UserCallback;
import com.solvilix.biz.app.sdk.home.user.notification.NotificationCallback;
import com.solvilix.biz.app.sdk.home.user.model.UserModel;
import com.solvilix.biz.app.sdk.home.user.view.UserView;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserPresenterImpl extends SBMvpPresenter<UserModel, UserView> implements UserPresenter {

    // the phone binding prompt is opened at most once per process
    private static boolean phonePromptShown = false;
    private Context context;
    /**
     * Cached from getView in onCreate; every response handler and route writes through it.
     */
    private UserView view;

    /**
     * The Integer callback sets the notification count and the Void one reloads user details. Both
     * call through view, which onDestroy() sets to null.
     */
    @Override
    protected void onCreate() {
        view = getView(UserView.class);
        addRoute(new NotificationCallback() {
            @Override
            public Void create(Integer integer) {
                view.setNotificationCount(integer);
                return null;
            }
        });
        addRoute(new UserCallback() {
            @Override
            public Void create(Void aVoid) {
                loadUserDetail();
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        view = null;
    }

    /**
     * Must follow onCreate, because the phone check's success handler calls through view.
     */
    public void start(Context context) {
        this.context = context;
        checkPhoneBinding();
    }

    /**
     * The static flag is set only when the prompt is actually opened. A failed request or a bound
     * phone leaves it false, so the next start() checks again. Because it is static, all presenter
     * instances share it.
     */
    private void checkPhoneBinding() {
        if (phonePromptShown) {
            return;
        }

        addSubscription(getModel().fetchUserDetail().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail response) {
                        boolean phoneBound = false;
                        for (UserSocial social : response.socials) {
                            // TextUtils.equals is null-safe, so a social entry without a provider
                            // name simply fails the match.
                            if (TextUtils.equals(social.providerName, "phone")) {
                                phoneBound = true;
                                break;
                            }
                        }
                        if (!phoneBound) {
                            phonePromptShown = true;
                            view.openPhoneBinding();
                        }
                    }
                }));
    }

    /**
     * Reads the model's current user for three fields, then starts three requests that may finish
     * in any order; each request writes a different view field.
     */
    private void refreshProfile() {
        view.loadAvatar(getModel().getUser().avatar);
        view.setUsername(getModel().getUser().nickname);
        view.setUserId(getModel().getUser().userIdStr);
        loadCoins();
        loadCheckin();
        loadBadges();
    }

    private void loadUserDetail() {
        addSubscription(getModel().fetchUserDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail response) {
                        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
                        // Saving must come before refreshProfile, because refreshProfile reads
                        // getModel().getUser() for the profile fields and for the badge lookup.
                        getModel().saveUser(accountSdk.toUser(response));
                        refreshProfile();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // HTTP 451 is handled as a forced sign-out: the server message is shown
                        // and the view logs out. Any other failure still refreshes from whatever
                        // getModel().getUser() returns.
                        if (error instanceof HttpRespException && ((HttpRespException) error).getHttpCode() == 451) {
                            view.showToast(error.getMessage());
                            view.logout();
                        } else {
                            refreshProfile();
                        }
                    }
                }));
    }

    private void loadCoins() {
        addSubscription(getModel().fetchAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UserAccount>() {
                    @Override
                    public void onSuccess(UserAccount response) {
                        // This handler overrides only onSuccess, unlike check-in and badges, which
                        // show 0 on failure; the balance is cast to long for setCoins.
                        view.setCoins((long) response.balance);
                    }
                }));
    }

    private void loadCheckin() {
        addSubscription(getModel().fetchCheckin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Checkin>() {
                    @Override
                    public void onSuccess(Checkin response) {
                        view.setCheckinDays(response.checkinDaysIndex);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A failed check-in request resets the counter to 0 instead of keeping an
                        // older value.
                        view.setCheckinDays(0);
                    }
                }));

    }

    private void loadBadges() {
        // Badges are looked up by the current user's userIdStr, and the view shows only the list
        // size; for example, three badges display 3.
        addSubscription(getModel().fetchBadges(getModel().getUser().userIdStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<UserBadge>>() {
                    @Override
                    public void onSuccess(List<UserBadge> response) {
                        view.setBadgeCount(response.size());
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.setBadgeCount(0);
                    }
                }));
    }

}
