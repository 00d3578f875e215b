/*
 * Builds a MediaRecorder that records from the microphone, trying encoders in a fixed fallback
 * order until one accepts its settings. createRecorderWithBitRate drives the choice,
 * configureEncoder applies one encoder's settings and reports failure instead of throwing, and
 * resetRecorder returns the recorder to a state where the next encoder can be tried. A null result
 * means every encoder failed and the recorder was released.
 */
package com.alvevel.phonics.base.voice;

import android.media.MediaRecorder;
import android.os.Build;

import com.obvalia.utils.Logger;

public class MediaRecorderFactory {

  private enum EncoderType {
    kAac, kAmrWb, kAmrNb
  }

  public static boolean supportsAacEncoding() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static MediaRecorder createRecorder(boolean bMpeg4, boolean bAdts) {
    // Uses 64000 bit/s as the bitrate when the caller gives none.
    return createRecorderWithBitRate(bMpeg4, bAdts, 64000);
  }

  // 依次尝试各编码器，全部失败时返回 null
  public static MediaRecorder createRecorderWithBitRate(boolean bMpeg4, boolean bAdts, int bitrate) {
    MediaRecorder recorder = new MediaRecorder();
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

    // With bMpeg4 the order is AAC, then AMR-WB, then AMR-NB; otherwise it is AMR-WB, AAC, AMR-NB.
    if (bMpeg4) {
      if (!configureEncoder(EncoderType.kAac, recorder, bAdts)) {
        resetRecorder(recorder);
        if (!configureEncoder(EncoderType.kAmrWb, recorder, bAdts)) {
          resetRecorder(recorder);
          if (!configureEncoder(EncoderType.kAmrNb, recorder, bAdts)) {
            recorder.release();
            return null;
          }
        }
      }
    } else {
      if (!configureEncoder(EncoderType.kAmrWb, recorder, bAdts)) {
        resetRecorder(recorder);
        if (!configureEncoder(EncoderType.kAac, recorder, bAdts)) {
          resetRecorder(recorder);
          if (!configureEncoder(EncoderType.kAmrNb, recorder, bAdts)) {
            recorder.release();
            return null;
          }
        }
      }
    }
    // The bitrate is set only after an encoder was accepted, so it applies to whichever encoder
    // won.
    recorder.setAudioEncodingBitRate(bitrate);
    return recorder;
  }

  private static void resetRecorder(MediaRecorder recorder) {
    // reset clears the audio source too, so it must be set again before the next setOutputFormat.
    recorder.reset();
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
  }

  private static boolean configureEncoder(EncoderType encoder_type, MediaRecorder recorder, boolean bAdts) {
    try {
      switch (encoder_type) {
        case kAac:
          // ADTS output is used only on API 16 and later and only when asked for; otherwise AAC
          // goes into an MPEG-4 container.
          if (MediaRecorderFactory.supportsAacEncoding() && bAdts) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
          } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
          }
          recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
          recorder.setAudioSamplingRate(44100);
          break;
        case kAmrWb:
          recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
          recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
          break;
        case kAmrNb:
          recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
          recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      // Any exception from the setters counts as this encoder being unsupported, so the caller
      // moves on to the next one.
      e.printStackTrace();
      Logger.d("MediaRecorderFactory.setMediaRecorderEncoder.EncoderType = "
              + encoder_type);
      return false;
    }
    return true;
  }
}
