package com.solvilix.biz.checkin;

import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;

/**
 * 打卡 (CheckinSdk.getCheckinIntent): hosts CheckinFragment, the screen before the check-in; a
 * check-in made there closes it. CaptchaDialog shows on top of it.
 */
public class CheckinActivity extends BizActivity implements CheckinFragment.CheckinListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_checkin);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.panel, CheckinFragment.newInstance()).commit();
        }
    }

    @Override
    public void onCheckinSuccess() {
        finish();
    }
}
