package media;

import android.media.MediaRecorder;

/**
 * Makes a voice recorder: microphone input written as AMR (narrow band, or wide band when asked),
 * optionally cleaned by the device's voice-communication processing. The caller sets the output
 * file, prepares and starts it.
 */
public final class RecorderFactory {

    private RecorderFactory() {
    }

    @SuppressWarnings("deprecation")
    public static MediaRecorder createRecorder(boolean wideBand, boolean voiceProcessing) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(voiceProcessing ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                : MediaRecorder.AudioSource.MIC);
        if (wideBand) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        return recorder;
    }
}
