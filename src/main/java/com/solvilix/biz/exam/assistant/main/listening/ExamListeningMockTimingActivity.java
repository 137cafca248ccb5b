/*
 * Listening mock timing: before the counter starts it reports the mock status to the server, then
 * plays the part's audio from the file downloaded for the book. The audio ending, the finish
 * button or the time limit each lead to navigateNext, which stops the player and opens the mock
 * answer sheet with the limit.
 */
package com.solvilix.biz.exam.assistant.main.listening;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioItem;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerAdapter;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.MockAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionTimingActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import rx.Observable;
import rx.functions.Func1;

/**
 * The listening mock: marks the mock taken, plays the part's audio (from the book's downloaded
 * audio) under the part's time; the audio's end, the finish button or the time running out hand
 * the part in on the mock answer sheet.
 */
public class ExamListeningMockTimingActivity extends BaseSelectionTimingActivity {

    @Override
    protected Observable<Boolean> loadTimingState() {
        // Any server response counts as ready; a failure leaves the counter unstarted and shows
        // the error.
        return ExamAssistantClient.getInstance(this).updateMockStatus(examMetadata.userExamPartId, 2)
                .map(new Func1<UserExamPart, Boolean>() {
                    @Override
                    public Boolean call(UserExamPart userExamPart) {
                        return true;
                    }
                });
    }

    @Override
    protected void playTipAudio() {
        // The part comes from the "exam_part" extra that createIntent adds next to the base
        // extras.
        ExamPart part = Model.fromJson(getIntent().getStringExtra("exam_part"), ExamPart.class);
        String path = MediaDownloader.getAudioFile(examMetadata.bookId, part.audioKey).getAbsolutePath();
        AudioPlayerManager.getInstance().getDefaultPlayer().playItem(new AudioItem(path), 0, 0,
                new AudioPlayerAdapter() {
                    @Override
                    public void onPlaybackFinished() {
                        // Stops the counter first so that it can't also hand the part in.
                        stopTiming();
                        navigateNext();
                    }
                });
    }

    @Override
    protected void navigateNext() {
        AudioPlayerManager.getInstance().getDefaultPlayer().stop();
        // Both the counter's last tick and the audio's end may call this; after the first call
        // finish is in progress, so the answer sheet opens only once.
        if (!isFinishing()) {
            startActivity(MockAnswerSheetActivity.createIntent(this, examMetadata, totalTiming));
            finish();
        }
    }

    @Override
    protected void setTimingIcon(ImageView iconTiming) {
        iconTiming.setImageResource(ExamResources.drawable.biz_exam_icon_listening_mock_wave_1);
    }

    public static Intent createIntent(Context context, ExamPart examPart, ExamMetadata metadata) {
        Intent intent = BaseSelectionTimingActivity.createIntent(context,
                ExamListeningMockTimingActivity.class, metadata, examPart.time);
        intent.putExtra("exam_part", Model.toJson(examPart));
        return intent;
    }
}
