package com.obvalia.gop.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono PCM chunks to AAC (ADTS frames) and hands the encoded bytes to the listener.
 */
public class AudioRecorder {
    public interface AudioDataListener {
        void onAudioData(byte[] data);
    }

    private final int sampleRate;
    private final AudioDataListener listener;
    private MediaCodec codec;
    private long presentationUs;

    public AudioRecorder(int sampleRate, AudioDataListener listener) {
        this.sampleRate = sampleRate;
        this.listener = listener;
    }

    private MediaCodec codec() throws Exception {
        if (codec == null) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        }
        return codec;
    }

    /** Encodes one PCM chunk; the AAC frames produced so far go to the listener. */
    public synchronized void encode(byte[] pcm) {
        if (pcm == null || pcm.length == 0) {
            return;
        }
        try {
            MediaCodec c = codec();
            int offset = 0;
            while (offset < pcm.length) {
                int inIndex = c.dequeueInputBuffer(10000);
                if (inIndex < 0) {
                    drain(c);
                    continue;
                }
                ByteBuffer in = c.getInputBuffer(inIndex);
                in.clear();
                int len = Math.min(in.remaining(), pcm.length - offset);
                in.put(pcm, offset, len);
                c.queueInputBuffer(inIndex, 0, len, presentationUs, 0);
                presentationUs += len / 2 * 1000000L / sampleRate;
                offset += len;
                drain(c);
            }
        } catch (Exception e) {
            release();
        }
    }

    private void drain(MediaCodec c) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex;
        while ((outIndex = c.dequeueOutputBuffer(info, 0)) >= 0) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer out = c.getOutputBuffer(outIndex);
                byte[] frame = new byte[info.size + 7];
                addAdtsHeader(frame, frame.length);
                out.position(info.offset);
                out.get(frame, 7, info.size);
                listener.onAudioData(frame);
            }
            c.releaseOutputBuffer(outIndex, false);
        }
    }

    private void addAdtsHeader(byte[] packet, int packetLen) {
        int profile = 2; // AAC LC
        int freqIdx = sampleRate == 16000 ? 8 : sampleRate == 44100 ? 4 : sampleRate == 22050 ? 7 : 11;
        int chanCfg = 1;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
