/*
 * Combines the video track of one file and the first track of another into a single MP4, using
 * MediaExtractor and MediaMuxer. remux adds both tracks, starts the muxer, copies all video
 * samples and then all audio samples. It reports success or failure to the callback after every
 * resource is released. Video timestamps are rebuilt from the frame rate when the format gives
 * one, and audio keeps its extracted timestamps.
 */
package com.alvevel.phonics.r.remux;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class Remuxer {

    private RemuxConfig config;

    public static class RemuxConfig{
        public String audioPath;
        public String videoPath;
        public String outputPath;
    }

    public Remuxer(RemuxConfig config) {
        this.config = config;
    }


    /**
     * Turns the format's frame rate into microseconds per frame, so 30 fps gives 33333. The
     * "video-framerate" key is tried only when the first key holds zero or less. A missing or
     * non-integer key makes getInteger throw, and that, like a rate of zero on both keys, yields
     * 0, which means the extractor's timestamps are kept.
     */
    private long frameDurationUs(MediaFormat format) {
        try {
            int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            if (fps > 0) {
                return 1000000L / fps;
            }
            fps = format.getInteger("video-framerate");
            if (fps > 0) {
                return 1000000L / fps;
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

    private void copyTrack(MediaExtractor extractor, MediaMuxer muxer, int track, long frameDuration) {
        // Each sample must fit in this 256 KiB buffer for readSampleData to read it.
        ByteBuffer inputBuffer = ByteBuffer.allocate(256 * 1024);

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        boolean sawEOS = false;
        long offset = 0L;
        // Rewinds to the sync sample nearest time 0 before copying.
        extractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        while (!sawEOS) {
            bufferInfo.offset = 0;
            bufferInfo.size = extractor.readSampleData(inputBuffer, 0);

            // readSampleData returns a negative size once no samples remain, and that ends the
            // loop without writing anything.
            if (bufferInfo.size < 0) {
                sawEOS = true;
                bufferInfo.size = 0;
            } else {
                if(frameDuration == 0L){
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                }else{
                    // with a known frame duration, timestamps are rebuilt at a fixed rate
                    offset += frameDuration;
                    // offset grows before it is used, so at 30 fps the first sample is stamped
                    // 33333 us and the second 66666 us, rather than starting at 0.
                    bufferInfo.presentationTimeUs = offset;
                }
                // Extractor sample flags are passed through unchanged as the muxer's buffer flags.
                bufferInfo.flags = extractor.getSampleFlags();
                // 写数据到视频
                muxer.writeSampleData(track, inputBuffer,
                        bufferInfo);
                extractor.advance();
            }
        }
    }

    public void remux(RemuxCallback callback) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean success = true;
        try {
            audioExtractor.setDataSource(this.config.audioPath);
            videoExtractor.setDataSource(this.config.videoPath);
            muxer = new MediaMuxer(this.config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // When several video tracks exist, the loop keeps the last one. With none, the index
            // stays -1, selectTrack throws and remux reports failure.
            int videoTrackIndex = -1;
            for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = i;
                }
            }
            videoExtractor.selectTrack(videoTrackIndex);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            int videoTrack = muxer.addTrack(videoFormat);

            // The audio file's track 0 is used, whatever its type.
            int audioTrackIndex = 0;
            audioExtractor.selectTrack(audioTrackIndex);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            int audioTrack = muxer.addTrack(audioFormat);

            // Both tracks must be added before start, and samples can be written only after it.
            muxer.start();

            long videoFrameDuration = this.frameDurationUs(videoFormat);
            this.copyTrack(videoExtractor, muxer, videoTrack, videoFrameDuration);
            // Audio gets 0, so its extracted timestamps are kept.
            this.copyTrack(audioExtractor, muxer, audioTrack, 0L);
            muxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Release runs whether or not copying succeeded, and an error here also turns the
            // result into failure.
            try {
                if (muxer != null) {
                    muxer.release();
                }
                audioExtractor.release();
                videoExtractor.release();
            } catch (Exception e) {
                success = false;
            }
        }
        // The callback runs synchronously on the caller's thread, after all releases.
        if (callback != null) {
            callback.onFinish(success);
        }
    }

    public interface RemuxCallback {
        void onFinish(boolean ok);
    }

}
