/*
 * Drives the report screen. attachView stores the view, init hands this presenter back to it, and
 * loadReport fetches the reasons and remembers the report url. submit posts the chosen reason to
 * that url. attachView must come before init, and loadReport before submit. Both requests pass
 * through handleResponse, run on the io scheduler and report back on the main thread.
 */
package com.solvilix.biz.report.presenter.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.ReportApi;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.report.model.bean.SolvilixReportPage;
import com.solvilix.biz.report.model.bean.SolvilixReportReason;
import com.solvilix.biz.report.presenter.ReportPresenter;
import com.solvilix.biz.report.view.ReportView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Reasons from ReportApi; the report goes to the url the reported content gave. */
public class ReportPresenterImpl extends BaseApiService implements ReportPresenter {

    private ReportView view;
    private String reportUrl;
    /**
     * Created once per presenter from SBClient's Retrofit client, using the application context.
     */
    private final ReportApi api = SBClient.getInstance(AppContextHolder.getContext()).getClient().create(ReportApi.class);

    @Override
    public void attachView(ReportView view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.setPresenter(this);
    }

    @Override
    public void loadReport(String reportUrl) {
        // Stored before the request, so a later submit posts to this url even if the reason list
        // fails to load.
        this.reportUrl = reportUrl;
        view.showLoading();
        api.fetchReports()
                .flatMap(resp -> handleResponse(resp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<SolvilixReportPage>() {
                    @Override
                    public void onSuccess(SolvilixReportPage page) {
                        view.showReasons(page.objects);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        view.showFailure();
                    }
                });
    }

    @Override
    public void submit(String reasonId) {
        // A null id means no radio button was checked: the user gets a prompt and no request is
        // sent.
        if (reasonId == null) {
            view.showMessage("请选择举报原因");
            return;
        }
        SolvilixReportReason reason = new SolvilixReportReason();
        reason.reasonId = reasonId;
        api.postReport(reportUrl, reason)
                .flatMap(resp -> handleResponse(resp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // Success closes the screen through the view; a failure only shows the
                        // message, so the user can pick again and resubmit.
                        view.onReported();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }
}
