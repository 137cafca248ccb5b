/*
 * Wraps an activity that already holds the indicator and the report_reasons group. createMenu adds
 * the submit action, and showReasons fills the group with one radio button per reason. The submit
 * item passes the checked button's tag to the presenter.
 */
package com.solvilix.biz.report.view.impl;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solvilix.R;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.report.model.bean.SolvilixReport;
import com.solvilix.biz.report.presenter.ReportPresenter;
import com.solvilix.biz.report.view.ReportView;

import java.util.List;

/** The reasons as radio buttons; the toolbar's submit item reports the checked one. */
public class ReportViewImpl implements ReportView {

    private final Activity activity;
    private final IndicatorWrapper indicator;
    private final RadioGroup reasons;
    private ReportPresenter presenter;

    /**
     * The activity's content view must be set before construction, because both views are looked
     * up here.
     */
    public ReportViewImpl(Activity activity) {
        this.activity = activity;
        indicator = (IndicatorWrapper) activity.findViewById(R.id.indicator);
        reasons = (RadioGroup) activity.findViewById(R.id.report_reasons);
    }

    @Override
    public void setPresenter(ReportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean createMenu(Toolbar toolbar, Menu menu) {
        toolbar.setTitle(R.string.biz_text_report_title);
        menu.add(Menu.NONE, R.id.report, Menu.NONE, R.string.biz_text_report_submit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returns false for other items so the activity can handle them.
        if (item.getItemId() != R.id.report) {
            return false;
        }
        // getCheckedRadioButtonId is -1 when nothing is checked; findViewById then returns null,
        // and the presenter receives a null id.
        RadioButton checked = (RadioButton) activity.findViewById(reasons.getCheckedRadioButtonId());
        presenter.submit(checked == null ? null : (String) checked.getTag());
        return true;
    }

    @Override
    public void showLoading() {
        indicator.showLoading();
    }

    @Override
    public void showFailure() {
        indicator.showFailure();
    }

    @Override
    public void showReasons(List<SolvilixReport> list) {
        indicator.hideLoading();
        // Old buttons are removed first, so a repeated load lists each reason once.
        reasons.removeAllViews();
        for (SolvilixReport reason : list) {
            RadioButton button = new RadioButton(activity);
            // A generated id gives each button its own id within the group, which RadioGroup needs
            // to track the checked one.
            button.setId(android.view.View.generateViewId());
            button.setText(reason.content);
            // The tag holds the reason's id, which onMenuItemSelected reads back as a String.
            button.setTag(reason.id);
            reasons.addView(button);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReported() {
        showMessage("举报成功");
        activity.finish();
    }
}
