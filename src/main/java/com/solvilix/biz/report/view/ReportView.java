package com.solvilix.biz.report.view;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.report.model.bean.SolvilixReport;
import com.solvilix.biz.report.presenter.ReportPresenter;

import java.util.List;

/** The report screen: the reasons to pick from, a submit item in the toolbar. */
public interface ReportView {

    void setPresenter(ReportPresenter presenter);

    boolean createMenu(Toolbar toolbar, Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    void showLoading();

    void showFailure();

    void showReasons(List<SolvilixReport> reasons);

    void showMessage(String message);

    void onReported();
}
