/*
 * Runs the timed reading mock exam. loadTimingState looks up this part's tip audio key and,
 * alongside it, updates the user's mock status, completing only after both answer. playTipAudio
 * plays that key's local file when one was found. navigateNext hands the total time to the answer
 * sheet. Back asks for confirmation before leaving, and the shared default player is stopped when
 * the activity is destroyed.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioItem;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;
import com.solvilix.biz.exam.assistant.home.ExamDetailActivity;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.MockAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionTimingActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public class ExamReadingMockTimingActivity extends BaseSelectionTimingActivity {
    /**
     * Kept so that a back press while the dialog is showing dismisses it instead of stacking a
     * second one.
     */
    private AlertDialog exitDialog;
    /**
     * Written by loadTimingState. It stays null when no part matches or the lookup has not yet
     * emitted, and in that case playTipAudio plays nothing.
     */
    private String tipAudioKey;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops whatever the shared default player is playing, including tip audio started by
        // playTipAudio.
        AudioPlayerManager.getInstance().getDefaultPlayer().stop();
    }

    @Override
    protected Observable<Boolean> loadTimingState() {
        final ExamAssistantClient client = ExamAssistantClient.getInstance(
                this);
        // Flattens the part list and takes the first part whose id equals examMetadata.examPartId.
        // It emits null rather than failing when none match, so zip below still gets an item.
        final Observable<ExamPart> reqTip = client.getAllExamParts(examMetadata.examId)
                .flatMap(new Func1<List<ExamPart>, Observable<ExamPart>>() {
                    @Override
                    public Observable<ExamPart> call(List<ExamPart> examPartList) {
                        return Observable.from(examPartList);
                    }
                })
                .firstOrDefault(null, new Func1<ExamPart, Boolean>() {
                    @Override
                    public Boolean call(ExamPart examPart) {
                        return TextUtils.equals(examPart.id, examMetadata.examPartId);
                    }
                })
                .doOnNext(new Action1<ExamPart>() {
                    @Override
                    public void call(ExamPart part) {
                        // Null-checked because firstOrDefault passes null through when no part
                        // matched.
                        tipAudioKey = part != null ? part.tipAudioKey : null;
                    }
                });
        // Sets this user exam part's mock status to 2. The returned part is ignored, and only its
        // arrival matters to zip.
        final Observable<UserExamPart> reqState = client.updateMockStatus(examMetadata.userExamPartId,
                2);
        // Only waits for both requests to complete
        return Observable.zip(reqTip, reqState, new Func2<ExamPart, UserExamPart, Boolean>() {
            @Override
            public Boolean call(ExamPart examPart, UserExamPart userExamPart) {
                // The value carries no information; an error from either request propagates
                // through zip instead of reaching here.
                return true;
            }
        });
    }

    @Override
    protected void navigateNext() {
        startActivity(MockAnswerSheetActivity.createIntent(this,
                examMetadata, totalTiming));
        // Finished so back cannot return to the running timer.
        finish();
    }

    @Override
    protected void setTimingIcon(ImageView iconTiming) {
        iconTiming.setImageResource(ExamResources.drawable.biz_exam_icon_reading_timing);
    }

    @Override
    public void onBackPressed() {

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            exitDialog = DialogFactory.createBuilder(this)
                    .setMessage("退出模拟考试之后将无法重新进行，确认退出模拟考试吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stops the timer before leaving. CLEAR_TOP reuses an existing exam
                            // detail screen in the task and finishes the activities above it, this
                            // one included.
                            stopTiming();
                            final Intent intent = ExamDetailActivity.createIntent(
                                    ExamReadingMockTimingActivity.this,
                                    examMetadata.examId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    })
                    .create();
            exitDialog.show();
        }
    }

    @Override
    protected void playTipAudio() {
        // The base behavior runs first. The tip audio is then resolved to a downloaded file by
        // book id and key.
        super.playTipAudio();
        if (!TextUtils.isEmpty(tipAudioKey)) {
            final String path = MediaDownloader.getAudioFile(examMetadata.bookId, tipAudioKey)
                    .getAbsolutePath();
            final AudioItem audioItem = new AudioItem(path);
            AudioPlayerManager.getInstance().getDefaultPlayer()
                    .playItem(audioItem, 0, 0, null);
        }
    }

    public static Intent createIntent(Context context, ExamMetadata examMetadata,
            int totalTiming) {
        return BaseSelectionTimingActivity.createIntent(context,
                ExamReadingMockTimingActivity.class,
                examMetadata, totalTiming);
    }
}
