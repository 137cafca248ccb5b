/*
 * Shows a full-width dialog where the user records a voice clip of up to 60 seconds, listens to it
 * and sends it for the live session given by liveId. Tapping the record area toggles
 * AudioRecorder. When recording finishes, the view switches to an audition row whose play button
 * drives the shared AudioPlayer with the recorded file. Sending closes the dialog and runs
 * sendAudio, which on an IO thread reads the clip length, creates the message on the server,
 * fetches an upload token for that message id and uploads the file. SendListener receives the
 * message id and an AudioMessage only when all of these steps succeed.
 */
package com.solvilix.biz.live.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.MediaTokenService;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.utils.OssUploader;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.audio.AudioPlayer;
import com.solvilix.biz.live.audio.AudioRecorder;
import com.solvilix.biz.live.http.LiveApi;
import com.solvilix.biz.live.message.model.AudioMessage;
import com.solvilix.biz.live.sdk.LiveMessage;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.util.FileUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AudioMessageDialog {

    public interface SendListener {
        void onSend(String messageId, AudioMessage req);
    }

    private Dialog dialog;

    private AudioRecorder recorder;

    private BizActivity activity;

    private String liveId;

    /**
     * Set by sendAudio once the server returns the created message, and cleared when a send
     * starts.
     */
    private String messageId;

    /**
     * Filled by uploadAudio from the upload response; onCompleted sends only if it is set.
     */
    private String audioUrl;

    /**
     * Clip length read in sendAudio and copied into the outgoing AudioMessage.
     */
    private int duration;

    private SendListener sendListener;

    private AnimationDrawable speakerAnimation;

    /**
     * Set when the audition is played, so dismiss knows to pause the shared player.
     */
    private boolean auditionStarted;

    public AudioMessageDialog(BizActivity activity, String liveId) {
        this.activity = activity;
        this.liveId = liveId;
        this.recorder = AudioRecorder.getInstance();
    }

    @SuppressWarnings("ConstantConditions")
    public void show() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.biz_live_layout_audio_record_dialog, null);
        dialog = new Dialog(getActivity(), R.style.SolvilixBase_Dialog_Normal);
        dialog.setContentView(v);
        // The back key does not close the dialog; the cancel and send buttons and the public
        // dismiss method do.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Stretches the window to the screen width while its height follows the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
        // Every dismissal, whether from a button or from code, runs this class's dismiss, so the
        // recorder and player are cleaned up.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AudioMessageDialog.this.dismiss();
            }
        });

        final ImageView speaker = (ImageView) v.findViewById(R.id.speaker);
        // The speaker drawable in the layout must be an AnimationDrawable or this cast fails; it
        // is stopped so that it animates only while recording.
        speakerAnimation = (AnimationDrawable) speaker.getDrawable();
        speakerAnimation.stop();
        final View recordContainer = v.findViewById(R.id.record_container);
        final TextView hintView = (TextView) v.findViewById(R.id.hint);
        final View auditionContainer = v.findViewById(R.id.audition_container);
        TextView sendView = (TextView) v.findViewById(R.id.audio_send);
        final ImageView stateView = (ImageView) v.findViewById(R.id.audio_state);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.audio_progress);
        final TextView timeView = (TextView) v.findViewById(R.id.audio_time);

        recordContainer.setVisibility(View.VISIBLE);
        auditionContainer.setVisibility(View.GONE);
        hintView.setText("点击开始录音");
        recordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRecording stays true from start until the encoder reports completion or an
                // error, so a tap in that window stops the recording rather than restarting it.
                if (recorder.isRecording()) {
                    if (speakerAnimation != null) {
                        speakerAnimation.stop();
                    }
                    recorder.stopRecording();
                } else {
                    if (speakerAnimation != null) {
                        speakerAnimation.start();
                    }
                    // onStart runs synchronously inside start, so the hint changes before encoding
                    // begins; onFinish and onCountdown arrive posted to the main thread.
                    recorder.start(new AudioRecorder.RecordListener() {
                        @Override
                        public void onStart() {
                            auditionContainer.setVisibility(View.GONE);
                            recordContainer.setVisibility(View.VISIBLE);
                            hintView.setText("点击停止录音");
                        }

                        @Override
                        public void onFinish() {
                            auditionContainer.setVisibility(View.VISIBLE);
                            recordContainer.setVisibility(View.GONE);
                            // Reads the length of the fresh file, which the formatter treats as
                            // milliseconds, so 8400 shows as 8''.
                            int duration = (int) WordAudioPlayer.getAudioDuration(recorder.getFilePath());
                            timeView.setText(TimeUtils.formatSeconds(duration));
                            // This max is provisional, in milliseconds as the player's progress
                            // is. It is replaced by the player's total once playback reports
                            // progress.
                            progressBar.setMax(duration);
                        }

                        @Override
                        public void onCountdown(int remainingSeconds) {
                            // Builds text such as 还剩 8 秒，点击停止录音 with only the number colored.
                            SpannableStringBuilder text = new SpanTextBuilder("还剩 ")
                                    .append(String.valueOf(remainingSeconds))
                                    .setColor(ContextCompat.getColor(getActivity(), R.color.color_298_cyan))
                                    .append(" 秒，点击停止录音").build();
                            hintView.setText(text);
                        }
                    });
                }
            }
        });

        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state mirrors playback: onStarted selects the button, while
                // onPaused, onStopped and onCompleted clear it, so a tap while selected pauses.
                if (stateView.isSelected()) {
                    AudioPlayer.getInstance().pause();
                } else {
                    auditionStarted = true;
                    // Each tap points the player at the recorder's current file again and passes a
                    // null tag.
                    AudioPlayer.getInstance().setSource(new File(recorder.getFilePath()))
                            .play(activity, null, new AudioPlayer.PlayerListener() {

                                // Left empty because AudioPlayer calls stop right after onError,
                                // and stop sends onStopped here, which resets the bar and the
                                // button.
                                @Override
                                public void onError() {

                                }

                                @Override
                                public void onProgress(long progress, long total) {
                                    // Progress and total come from the player and replace the
                                    // provisional max set in onFinish.
                                    progressBar.setProgress((int) progress);
                                    progressBar.setMax((int) total);
                                }

                                @Override
                                public void onCompleted(MediaRequest request) {
                                    progressBar.setProgress(0);
                                    stateView.setSelected(false);
                                }

                                @Override
                                public void onStopped() {
                                    progressBar.setProgress(0);
                                    stateView.setSelected(false);
                                }

                                @Override
                                public void onStarted() {
                                    progressBar.setProgress(0);
                                    stateView.setSelected(true);
                                }

                                @Override
                                public void onPaused() {
                                    stateView.setSelected(false);
                                }
                            });
                }
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs dismiss, which releases the recorder and pauses playback
                // before the upload chain starts.
                dialog.dismiss();
                sendAudio(recorder.getFilePath(), liveId);
            }
        });

        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Released on every close, whether or not anything was recorded.
        AudioRecorder.getInstance().release();
        if (auditionStarted) {
            // Reset before pausing so that repeated dismiss calls pause the shared player only
            // once.
            auditionStarted = false;
            AudioPlayer.getInstance().pause();
        }
    }

    /**
     * Runs the whole chain on the IO scheduler and delivers results on the main thread, and stops
     * delivering once the activity is destroyed. The order matters: the server message must exist
     * before a token can be requested for its id, and the file is uploaded with that token. A
     * failure at any step skips the remaining steps and reaches onFailure.
     */
    private void sendAudio(final String filePath, final String liveId) {
        // local duration
        Observable.just((int) WordAudioPlayer.getAudioDuration(filePath)).doOnNext(
                new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        AudioMessageDialog.this.duration = integer;
                    }
                }).flatMap(new rx.functions.Func1<Integer, Observable<LiveMessage>>() {
            @Override
            public Observable<LiveMessage> call(Integer integer) {
                // Creates the message with an empty first argument and the clip length; the id in
                // the reply keys the upload.
                return LiveApi.getInstance(AppContextHolder.getContext()).sendAudioMessage("", liveId, integer);
            }
        }).map(new rx.functions.Func1<LiveMessage, String>() {
            @Override
            public String call(LiveMessage liveMessage) {
                return liveMessage.msg.id;
            }
        }).doOnNext(new rx.functions.Action1<String>() {
            @Override
            public void call(String messageId) {
                AudioMessageDialog.this.messageId = messageId;
            }
        }).flatMap(new rx.functions.Func1<String, Observable<MediaToken>>() {
            @Override
            public Observable<MediaToken> call(String messageId) {
                // The token is scoped to the message id and the file's extension.
                return MediaTokenService.getInstance(AppContextHolder.getContext()).fetchMediaToken("live_message_content_audio", messageId, FileUtils.getExtension(filePath));
            }
        }).flatMap(new rx.functions.Func1<MediaToken, Observable<String>>() {
            @Override
            public Observable<String> call(MediaToken token) {
                // Uploads synchronously on the IO thread; on success the stream completes with no
                // items, so only onCompleted runs.
                String url = uploadAudio(token, filePath);
                return StringUtils.isEmpty(url) ? Observable.error((Throwable) null) : Observable.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(AudioMessageDialog.this.getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onStart() {
                        // Cleared before the chain emits, so values from an earlier send can't
                        // make onCompleted send a stale message.
                        messageId = null;
                        audioUrl = null;
                        getActivity().showLoadingMessage("正在发送语音消息");
                    }

                    @Override
                    public void onCompleted() {
                        getActivity().dismissLoading();
                        // Sends only when both the message id and the uploaded URL were set during
                        // this run.
                        if (sendListener != null && messageId != null && audioUrl != null) {
                            AudioMessage req = new AudioMessage();
                            req.duration = duration;
                            req.audioUrl = audioUrl;
                            req.avatarUrl = UserStore.getUser(activity).avatar;
                            req.nickname = UserStore.getUser(activity).nickname;
                            req.role = 1;
                            sendListener.onSend(messageId, req);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Lets the activity handle response errors it recognizes; otherwise shows
                        // the error text.
                        if (!getActivity().handleRespException(error)) {
                            getActivity().showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Called on the IO thread from the chain, and stores the URL in audioUrl, which onCompleted
     * relies on. Any exception during upload or parsing is printed and yields null, as does a
     * response without data.
     */
    private String uploadAudio(MediaToken token, String filePath) {
        try {
            String body = OssUploader.uploadFile(AppContextHolder.getContext(),
                    token, filePath).getServerCallbackReturnBody();
            AliYunOSS response = new Gson().fromJson(body, AliYunOSS.class);
            if (response.data != null) {
                audioUrl = response.data.url;
                return audioUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private BizActivity getActivity() {
        return activity;
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }
}
