/*
 * Handles the native links and the redo button on an exam analysis web page. The constructor reads
 * the part metadata from the launching intent and wires the redo button to a confirm dialog.
 * Confirming calls the redo API for the part; on success, restartPart resets local state and
 * closes the screen. shouldOverrideUrl intercepts a continue link, which asks before finishing,
 * and a home link, which opens the exam entrance; every other URL goes to the default handler. The
 * redo request is kept in one subscription list, which onDestroy cancels.
 */
package com.solvilix.biz.exam.training.training.thiz.analysis.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.event.EmptyModel;
import com.solvilix.biz.exam.training.common.helper.ConfirmDialog;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamEntranceActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamIntroActivity;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.util.SpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;

public class ExamAnalysisWebViewListener extends DefaultWebViewListener {
    private BizActivity activity;
    private PartMetaData partMetaData;
    /**
     * group(1) captures everything after remain_num= and is shown unchanged in the continue
     * dialog.
     */
    private Pattern continuePattern = Pattern.compile("solvilix.native.app://question/continue/\\?remain_num=(.+)");
    private Pattern homePattern = Pattern.compile("solvilix.native.app://question/home");
    /**
     * Holds the redo request so onDestroy can cancel it.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    protected ExamAnalysisWebViewListener(WebHost host) {
        super(host);
        activity = (BizActivity) host.getActivity();
        Intent intent = host.getIntent();
        if (intent != null) {
            // The metadata arrives as JSON under key_part_metadata and is parsed with
            // Model.fromJson; without an intent the field stays null.
            partMetaData = Model.fromJson(intent.getStringExtra("key_part_metadata"), PartMetaData.class);
        }

        // The redo view must exist in the host's layout. The dialog calls redoSections only on the
        // positive button; the negative button just closes it.
        host.getViewFinder().findViewById(Resources2.Ids.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(activity, "重做会清空本张卷子所有阅读部分记录并重新计时，确定重做吗？",
                        "重做", "取消", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        redoSections();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
    }

    /**
     * Does nothing when there are no section briefs. The API call uses the first brief's
     * exampartId, runs on the io scheduler and reports on the main thread, because both callbacks
     * touch the activity. Loading is dismissed in both outcomes, and a failure is only toasted, so
     * the screen stays as it was.
     */
    private void redoSections() {
        if (partMetaData.sectionBriefs != null && !partMetaData.sectionBriefs.isEmpty()) {
            activity.showLoading();

            subscriptions.add(
                    ExamTrainingApiManager.getInstance(activity)
                            .redoExamPart(partMetaData.sectionBriefs.get(0).exampartId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new SBRespHandler<JsonElement>() {
                                @Override
                                public void onSuccess(JsonElement data) {
                                    activity.dismissLoading();
                                    restartPart();
                                }

                                @Override
                                public void onFailure(RespException error) {
                                    activity.dismissLoading();
                                    ErrorToaster.showErrorToast(error);
                                }
                            })
            );

        }
    }

    /**
     * Runs only after a successful redo. If every section was done, it clears each brief's done
     * flag and isDone, removes the saved preference under the key examId + partId, and opens the
     * intro screen with the reset metadata. In every case it then posts an EmptyModel and finishes
     * this screen.
     */
    private void restartPart() {
        // 所有Section都已完成时，重置状态后重新进入
        if (partMetaData.checkAllSectionDone()) {
            for (SectionBrief sectionBrief : partMetaData.sectionBriefs) {
                sectionBrief.done = false;
            }
            partMetaData.isDone = false;
            SpUtils.remove(activity, partMetaData.examId + partMetaData.partId);

            activity.startActivity(ExamIntroActivity.createIntent(activity, partMetaData));
        }

        EventBusUtils.post(new EmptyModel());
        activity.finish();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // find() matches anywhere in the URL, so a link does not have to be the whole string. The
        // continue pattern is checked before the home pattern.
        Matcher continueMatcher = continuePattern.matcher(url);
        if (continueMatcher.find()) {
            // 提示剩余的Section数量
            new ConfirmDialog(activity,
                    String.format("你还剩%s个Section准备好了吗？加油!", continueMatcher.group(1)),
                    "继续", "取消",
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            // Continuing only finishes this screen, and cancelling keeps it open;
                            // the URL counts as handled either way.
                            activity.finish();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int which) {
                        }
                    }
            ).show();
            return true;
        } else {
            Matcher homeMatcher = homePattern.matcher(url);
            if (homeMatcher.find()) {
                // 回到入口页
                activity.startActivity(
                        ExamEntranceActivity.newIntent(activity, partMetaData.examId)
                );
                activity.finish();
                return true;
            }
        }
        // Any URL that matches neither pattern keeps the default web handling.
        return super.shouldOverrideUrl(url);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending redo request before teardown, so its callbacks cannot reach a finished
        // activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
