/*
 * Screen that shows a report loaded from a URL passed in the intent. createIntent stores the URL
 * under reportUrlKey. onCreate reads it, creates a ReportPresenterImpl and a ReportViewImpl,
 * attaches the view, calls init and then loadReport with the URL. Only the view is kept in a
 * field. It builds the options menu with access to the toolbar and handles menu clicks.
 */
package com.solvilix.biz.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.report.presenter.ReportPresenter;
import com.solvilix.biz.report.presenter.impl.ReportPresenterImpl;
import com.solvilix.biz.report.view.ReportView;
import com.solvilix.biz.report.view.impl.ReportViewImpl;

public class SolvilixReportActivity extends BaseActivity {

    private static String reportUrlKey = "report_url";

    /**
     * Despite its name, this holds the ReportView. The presenter object lives only as a local in
     * onCreate.
     */
    private ReportView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_solvilix_report);

        ReportPresenter reportPresenter = new ReportPresenterImpl();

        // Without the extra, getStringExtra returns null, and that null is what loadReport
        // receives.
        String reportUrl = getIntent().getStringExtra(reportUrlKey);

        presenter = new ReportViewImpl(this);
        reportPresenter.attachView(presenter);
        reportPresenter.init();
        reportPresenter.loadReport(reportUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return presenter.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar is passed along so the view can work with it while building the menu.
        return presenter.createMenu(getToolbar(), menu);
    }

    public static Intent createIntent(Context context, String reportUrl) {
        Intent intent = new Intent(context, SolvilixReportActivity.class);
        intent.putExtra(reportUrlKey, reportUrl);
        return intent;
    }
}
