/*
 * Started service that checks once whether the device can set up an MP3 decoder, and stores a pass
 * in Config. If a pass is already stored, it stops at once. API 16 and lower stop without probing,
 * and from API 19 to 22 only two brands are probed. The probe looks up the decoder, creates it by
 * name and configures it with an MP3 format. A successful configure records the pass, while any
 * exception only logs it, so a later start tries again. Every path calls stopSelf and returns
 * START_NOT_STICKY.
 */
package com.solvilix.tools.media.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.solvilix.tools.media.Config;
import com.solvilix.tools.media.log.MediaLog;

/**
 * 检测 media 播放兼容的 Service
 */

public class CompatCheckService extends Service {

    /**
     * The ID passed to startForeground must not be zero.
     */
    private static final int NOTIFICATION_ID = 19950521;
    private static final String CHANNEL_ID = "media_compat_check";
    private static final String MIME_TYPE_AUDIO_MPEG = "audio/mpeg";

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O on, the service is put in the foreground so the system does not stop it
        // as a background service while the check runs. The system accepts only a notification
        // with a channel and a small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "媒体检测", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_media_play).build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Explicit intent for this service; it carries no extras because onStartCommand reads none.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CompatCheckService.class);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaLog.info("start compat check");
        Context context = this;
        // 如果已经通过了兼容测试
        if (Config.hasPassedCompatCheck(context)) {
            MediaLog.info("has pass compat test");
            stopSelf();
        } else {
            // 如果 android 小于 4.2
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // API 16 and lower end here without probing and without recording a result. API 17
                // and 18 skip the brand gate below and are probed.
                stopSelf();
                return START_NOT_STICKY;
            }

            // 4.4 ~ 5.1 只对小米和华为做检测
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The brand is matched case-insensitively by substring. API 23 and above skip this
                // gate and are always probed.
                if (!Build.BRAND.toLowerCase().contains("xiaomi")
                    && !Build.BRAND.toLowerCase().contains("huawei")) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
            }

            // Both are declared outside the try block so that finally can release a codec even
            // after a later step throws.
            MediaCodecInfo info = null;
            MediaCodec codec = null;
            try {
                // An exception from the lookup, creation or configure steps skips
                // markCompatCheckPassed and goes to the catch block.
                info = MediaCodecUtil.getDecoderInfo(MIME_TYPE_AUDIO_MPEG, false);
                MediaLog.info("media code info name: " + info.name);
                codec = MediaCodec.createByCodecName(info.name);
                // 用一组 mp3 参数配置解码器，能配置成功即视为兼容
                MediaFormat format = new MediaFormat();
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 4);
                format.setString(MediaFormat.KEY_MIME, MIME_TYPE_AUDIO_MPEG);
                format.setInteger("encoder-delay", 576);
                format.setInteger("channel-count", 2);
                format.setInteger("encoder-padding", 1728);
                format.setInteger("sample-rate", 44100);
                MediaLog.info("compat check configure media codec");
                // Configures as a decoder: no output surface, no crypto and flags 0.
                codec.configure(format, null, null, 0);
                // Only a successful configure marks the check passed.
                Config.markCompatCheckPassed(context);
                MediaLog.info("compat check accept");
                // The log appender is flushed and closed only on this success path. The error path
                // leaves it open.
                com.tencent.mars.xlog.Log.appenderFlush(false);
                com.tencent.mars.xlog.Log.appenderClose();
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
                MediaLog.logException("compat check error: ", e);
                stopSelf();
            } finally {
                MediaLog.info("compat check release media codec");
                if (codec != null) {
                    codec.release();
                }
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service by itself if it is killed.
        return START_NOT_STICKY;
    }
}
