package com.solvilix.words.login;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.user.UserApi;
import com.solvilix.biz.model.User;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The end of a login made outside the app's login screen (WeChat, Weibo): the session is in the
 * cookie store; the user is fetched and kept, the screen after a login opens and the screen ends.
 */
public class LoginHelper {

    private final BizActivity activity;

    public LoginHelper(BizActivity activity) {
        this.activity = activity;
    }

    public void finishLogin() {
        activity.showLoading();
        UserApi.getInstance(activity).fetchUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<User>() {
                    @Override
                    public void onSuccess(User user) {
                        activity.dismissLoading();
                        UserStore.saveUser(activity.getApplicationContext(), user);
                        activity.startActivity(LoginSuccessIntents.createLoginSuccessIntent(activity));
                        activity.finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        activity.dismissLoading();
                        activity.handleRespException(e);
                        activity.finish();
                    }
                });
    }
}
