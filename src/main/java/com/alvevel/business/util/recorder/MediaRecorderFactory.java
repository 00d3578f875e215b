/*
 * Builds a microphone MediaRecorder by trying encoder setups in a fixed order until one is
 * accepted. With preferAac, create tries AAC and then AMR-WB; without it, AMR-WB and then AAC;
 * AMR-NB is tried last in both cases. trySetEncoder applies the output format and encoder for one
 * type and reports failure by catching the exception. When all three fail, the recorder is
 * released and null is returned, so callers must check for null.
 */
package com.alvevel.business.util.recorder;

import android.media.MediaRecorder;

import com.obvalia.utils.Logger;

/**
 * 构建MediaRecorder，按优先顺序尝试AAC、AMR-WB、AMR-NB编码。
 */

public class MediaRecorderFactory {
    private enum EncoderType {
        kAac,
        kAmrWb,
        kAmrNb
    }

    /**
     * 构建MediaRecorder。
     *
     * @param preferAac 是否优先使用AAC编码
     * @param isAdts    是否使用ADTS封装方式
     * @return 构建好的MediaRecorder，构建失败返回null
     */
    public static MediaRecorder create(boolean preferAac, boolean isAdts) {
        MediaRecorder mediaRecorder = new MediaRecorder();
        // The audio source must be set before the output format that trySetEncoder sets, or
        // MediaRecorder rejects the call.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // NOTE: 通过异常检测系统对各编码的支持情况。
        if (preferAac) {
            if (!trySetEncoder(EncoderType.kAac, mediaRecorder, isAdts)) {
                if (!trySetEncoder(EncoderType.kAmrWb, mediaRecorder, isAdts)) {
                    if (!trySetEncoder(EncoderType.kAmrNb, mediaRecorder, isAdts)) {
                        mediaRecorder.release();
                        return null;
                    }
                }
            }
        } else {
            if (!trySetEncoder(EncoderType.kAmrWb, mediaRecorder, isAdts)) {
                if (!trySetEncoder(EncoderType.kAac, mediaRecorder, isAdts)) {
                    if (!trySetEncoder(EncoderType.kAmrNb, mediaRecorder, isAdts)) {
                        mediaRecorder.release();
                        return null;
                    }
                }
            }
        }
        // The 64 kbps bit rate is applied after whichever encoder succeeded, AMR ones included.
        mediaRecorder.setAudioEncodingBitRate(64000);
        return mediaRecorder;
    }

    private static boolean trySetEncoder(EncoderType encoderType, MediaRecorder mediaRecorder, boolean isAdts) {
        try {
            switch (encoderType) {
                case kAac:
                    // isAdts matters only for AAC and selects a raw ADTS stream instead of an
                    // MPEG-4 container; the AMR branches ignore it.
                    if (isAdts) {
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    } else {
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    }
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // The sampling rate is set only for AAC, at 44.1 kHz, and the AMR paths keep
                    // the recorder's default.
                    mediaRecorder.setAudioSamplingRate(44100);
                    break;
                case kAmrWb:
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                    break;
                case kAmrNb:
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    break;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("MediaRecorderFactory.setMediaRecorderEncoder.EncoderType = " + encoderType);
        }

        return false;
    }
}
