/*
 * Loads the check-in state from the API behind a progress dialog and puts one of three panel
 * fragments into R.id.panel to match that state. showCheckinPanel takes a Checkin and picks the
 * checked-in, finished or prompt panel; the request is handed a CheckinCallback built from this
 * activity. The panels call back through the two listener interfaces: retry repeats the fetch,
 * back-home sends the home intent, and an app tap either launches the installed app or opens its
 * rate page.
 */
package com.solvilix.biz.checkin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvilix.biz.common.BizBase;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.checkin.CheckedInFragment;
import com.solvilix.community.model.Checkin;
import com.solvilix.model.App;
import com.solvilix.web.UrlParams;
import com.solvilix.web.UrlUtils;

/**
 * 每日打卡界面:根据打卡状态显示已打卡、已完成或打卡提示面板
 */
public class CheckinActivity extends BaseActivity implements CheckinPromptFragment.CheckinPromptListener,
        FinishedCheckinFragment.FinishedCheckinListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_checkin);
        loadCheckin();
    }

    /**
     * 获取打卡信息
     */
    private void loadCheckin() {
        showProgressDialog();
        // The progress dialog is shown first; the response goes to a CheckinCallback created with
        // this activity and the Checkin model class.
        apiClient.fetchCheckin(this, new CheckinCallback(this, Checkin.class));
    }

    /**
     * 显示不同的状态:
     * 1.已打卡,显示已打卡面板
     * 2.已完成,显示完成面板
     * 3.其余情况显示打卡提示面板
     */
    void showCheckinPanel(Checkin checkin) {
        // A response can arrive after the activity has started finishing, and in that case no
        // panel is swapped in.
        if (isFinishing()) {
            return;
        }
        BizBase panelFragment;
        // checked is tested before finished, so a Checkin with both flags set shows the checked-in
        // panel and the "打卡成功" title.
        if (checkin.checked) {
            getSupportActionBar().setTitle("打卡成功");
            panelFragment = CheckedInFragment.newInstance(checkin);
        } else if (checkin.finished) {
            panelFragment = FinishedCheckinFragment.newInstance();
        } else {
            panelFragment = CheckinPromptFragment.newInstance(checkin);
        }
        FragmentManager fm = getSupportFragmentManager();
        // isDestroyed keeps the transaction off a manager that was torn down with the activity.
        if (panelFragment != null && !fm.isDestroyed()) {
            FragmentTransaction ft = fm.beginTransaction();
            // Transition 0 is FragmentTransaction.TRANSIT_NONE, so the panel is replaced without
            // animation.
            ft.setTransition(0);
            ft.replace(R.id.panel, panelFragment);
            // Allowing state loss lets a late response replace the panel even after
            // onSaveInstanceState, though that change may be missing once the activity is
            // restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onRetry() {
        loadCheckin();
    }

    @Override
    public void onBackHome() {
        // If no activity handles the "com.solvilix.backhome" action for this package's URI,
        // startActivity throws and the error is ignored.
        try {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setAction("com.solvilix.backhome");
            i.setData(Uri.parse("solvilix://" + getPackageName()));
            startActivity(i);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onAppClick(App app) {
        // The launch intent is null when the package is not installed or has no launcher entry,
        // and the app's rate URL is opened instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage(app.identifier);
        if (intent == null) {
            openUrl(app.rateUrl);
        } else {
            startActivity(intent);
        }
    }

    private void openUrl(String url) {
        if (isFinishing()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The check-in app parameters are appended before the URL is parsed; any failure to
            // start a viewer is swallowed.
            intent.setData(Uri.parse(UrlUtils.append(url, UrlParams.CHECKIN_APP_PARAMS)));
            startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }
}
