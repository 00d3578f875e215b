/*
 * Encodes raw PCM chunks into AAC-LC with the platform MediaCodec and returns each encoded frame
 * with a 7-byte ADTS header in front, so the frames can be written back to back as one stream.
 * start configures the codec. encode feeds one chunk and drains every output that is ready at that
 * moment. release stops the codec and clears it, so a later encode builds a new one.
 */
package com.alvevel.phonics.r.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AacEncoder implements AudioEncoder{
    private int bitrate = 64000;
    private int maxInputSize = 0;
    private int sampleRate;
    private MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec.BufferInfo bufferInfo;

    public AacEncoder(int sampleRate, int maxInputSize){
        this.maxInputSize = maxInputSize;
        this.sampleRate = sampleRate;
    }

    /**
     * packetLen must be the whole frame length, including these 7 header bytes, and it is spread
     * over 13 bits. Its top 2 bits go into byte 3, the next 8 into byte 4 and the low 3 into byte
     * 5. For 200 bytes of AAC, packetLen is 207, which gives byte 3 = 0x80, byte 4 = 25 and byte 5
     * = 0xFF.
     */
    private void writeAdtsHeader(byte[] packet, int packetLen) {
        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (0x40 | (4 << 2) | (2 >> 2)); // 4: 44100HZ  2:2ch
        packet[3] = (byte) (((2 & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }


    @Override
    public void start() {
        try {
            this.codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm",
                    sampleRate, 2);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Asks the codec for input buffers of at least maxInputSize bytes, since every pcm
            // chunk passed to encode must fit in one of them.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            this.codec.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.codec.start();
            this.inputBuffers = codec.getInputBuffers();
            this.outputBuffers = codec.getOutputBuffers();
            this.bufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<byte[]> encode(byte[] pcm) {
        // release() ends the codec when a recording stops; the next recording starts a new one.
        if (codec == null) {
            start();
        }
        ByteBuffer inputBuffer;
        // A timeout of -1 waits until an input buffer is free, so this call can block the thread
        // that calls encode.
        int inputBufferIndex = codec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            // put throws if pcm is longer than the buffer's capacity.
            inputBuffer.put(pcm);
            inputBuffer.limit(pcm.length);
            // Every chunk is queued with presentation time 0 and no flags.
            codec.queueInputBuffer(inputBufferIndex, 0, pcm.length, 0, 0);
        }
        ArrayList<byte[]> frames = new ArrayList<byte[]>();
        // A zero timeout collects only output that is already ready. Any negative result, such as
        // a format or buffer change notice, ends the loop, and frames still inside the codec come
        // out on later calls.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0) {
            int adtsLen = bufferInfo.size + 7;
            ByteBuffer outBuffer = outputBuffers[outputBufferIndex];
            outBuffer.position(bufferInfo.offset);
            outBuffer.limit(bufferInfo.offset + bufferInfo.size);
            byte[] data = new byte[adtsLen];
            this.writeAdtsHeader(data, adtsLen);
            outBuffer.get(data, 7, bufferInfo.size);
            outBuffer.position(bufferInfo.offset);
            // The codec-config buffer is dropped, so only audio frames reach the caller.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                frames.add(data);
            }
            // Each output buffer has to go back to the codec after its bytes are copied, or the
            // codec runs out of buffers to fill.
            codec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
        return frames;
    }

    @Override
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
