/*
 * Fixed audio format shared by the recorder and front end: 16 kHz mono 16-bit PCM, read in blocks
 * of 1024 samples.
 */
package com.solvilix.yase;

import android.media.AudioFormat;

public interface Constants {

  String TAG = "YASE-JAVA";

  int AUDIO_SAMPLERATE = 16000;
  int AUDIO_CHANNELCONFIG_IN = AudioFormat.CHANNEL_IN_MONO;
  int AUDIO_CHANNELCONFIG_OUT  = AudioFormat.CHANNEL_OUT_MONO;
  int AUDIO_CHANNELCOUNT = 1;
  int AUDIO_DATAFORMAT = AudioFormat.ENCODING_PCM_16BIT;
  /**
   * At 16000 Hz one block of 1024 samples lasts 64 ms and takes 2048 bytes.
   */
  int AUDIO_SAMPLES_COUNT = 1024;
  int AUDIO_ENC_FREQ = 8;
  int AUDIO_ENC_CHANNEL = AUDIO_CHANNELCOUNT;
  int AUDIO_ENC_BPS = 32000;
  int AUDIO_ENC_AOT = 2;

}
