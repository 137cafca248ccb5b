/*
 * Runs the media compat check service against decoders registered on Robolectric's codec shadows.
 * It checks the pass flag that CompatHelper reports and whether the service stops itself.
 */
package com.solvilix.tools.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.solvilix.tools.media.compat.CompatCheckService;
import com.solvilix.tools.media.compat.CompatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
@Config
public class CompatCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the check as the app does, then builds the service from the next intent queued on the
     * application and runs create and one start command (startId 1).
     */
    private CompatCheckService runCheck() {
        CompatCheckStarter.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(CompatCheckService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void passesWhenAnMp3DecoderConfigures() {
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        // The codec is listed with an audio/mpeg format, and a shadow decoder is added under the
        // same name. That decoder copies each input buffer to its output, using 4096-byte buffers.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(mp3).build()).build());
        ShadowMediaCodec.addDecoder("test.mp3.decoder",
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        runCheck();

        assertTrue(CompatHelper.hasPassedCompatCheck(app));
    }

    @Test
    public void staysUnpassedWithoutADecoder() {
        runCheck();

        assertFalse(CompatHelper.hasPassedCompatCheck(app));
    }

    @Test
    public void stopsItselfWhenTheCheckFails() {
        assertTrue(shadowOf(runCheck()).isStoppedBySelf());
    }
}
