package lib.media.video.kit.capture.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import kit.media.live.engine.stream.frame.AudioBuffer;
import kit.media.live.engine.stream.frame.SurfaceRenderer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the renderer's frames as H.264 into an MP4 file at outputPath: the renderer draws into the
 * encoder's input surface, encodeFrame() asks it for the next frame and drains the encoder. The
 * microphone buffer is kept with the volume; the file holds the video track.
 */
public class VideoRecorder {
    private final String outputPath;
    private final SurfaceRenderer renderer;
    private final AudioBuffer audioBuffer;
    private float volume = 1f;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public VideoRecorder(String outputPath, SurfaceRenderer renderer, AudioBuffer audioBuffer) {
        this.outputPath = outputPath;
        this.renderer = renderer;
        this.audioBuffer = audioBuffer;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void start() throws IOException {
        int w = renderer.getWidth() / 2 * 2, h = renderer.getHeight() / 2 * 2;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 800_000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface input = encoder.createInputSurface();
        encoder.start();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        renderer.start(input);
    }

    public void encodeFrame() {
        if (encoder == null) return;
        renderer.signalFrame();
        drain(false);
    }

    public void stop() {
        if (encoder == null) return;
        renderer.stop();
        encoder.signalEndOfInputStream();
        drain(true);
        encoder.stop();
        encoder.release();
        encoder = null;
        if (track >= 0) muxer.stop();
        muxer.release();
        muxer = null;
    }

    private void drain(boolean toEnd) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, toEnd ? 10_000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
