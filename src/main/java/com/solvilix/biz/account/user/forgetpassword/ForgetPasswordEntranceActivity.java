/*
 * Opens the entrance screen for password recovery: it builds a PhoneOrEmailViewImpl over this
 * activity, attaches it to a ForgetPasswordEntrancePresenter and starts the presenter, whose
 * lifetime ends in the activity's onDestroy.
 */
package com.solvilix.biz.account.user.forgetpassword;

import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.account.user.forgetpassword.presenter.ForgetPasswordEntranceView;
import com.solvilix.biz.account.user.forgetpassword.presenter.impl.ForgetPasswordEntrancePresenter;
import com.solvilix.biz.account.user.forgetpassword.viewimpl.PhoneOrEmailViewImpl;
import com.solvilix.biz.common.BizActivity;

public class ForgetPasswordEntranceActivity extends BizActivity {

    private ForgetPasswordEntranceView presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_forget_password_entrance);
        PhoneOrEmailViewImpl ui = new PhoneOrEmailViewImpl(this);
        presenter = new ForgetPasswordEntrancePresenter();
        // Attached before start, since the presenter's onStart reads this plugin back through
        // getPlugin.
        presenter.attachPlugin(ui);
        presenter.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
