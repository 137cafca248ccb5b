package com.solvilix.biz.report.presenter;

import com.solvilix.biz.report.view.ReportView;

/** Loads the reasons a report can give and sends the one the user picks to the report's url. */
public interface ReportPresenter {

    void attachView(ReportView view);

    void init();

    void loadReport(String reportUrl);

    void submit(String reasonId);
}
