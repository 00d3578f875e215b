/*
 * Captures raw audio chunks from a caller into a .pcm file. On stop it converts the file to WAV,
 * uploads it for speech recognition and hands the resulting text to a RecordingCallback. All file
 * work runs on one HandlerThread: startRecording posts an open message (3), writeAudio posts
 * copied chunks (1) and stopRecording posts a finish message (2), and the looper handles them
 * strictly in that order. The volatile recording flag, set on the caller's side, decides which
 * chunks are queued at all. Calls are expected in the order startRecording, writeAudio as often as
 * needed, then stopRecording.
 */
package com.alvevel.phonics.rtc.bridge;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alvevel.phonics.course.audio.SpeechUploader;
import com.alvevel.phonics.course.audio.wav.PcmToWavConverter;
import com.obvalia.utils.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioRecorder {
    private FileOutputStream outputStream;
    private String filePath;
    /**
     * Set by startRecording and stopRecording on the caller's thread and cleared by openFile when
     * opening fails; writeAudio drops audio while it is false.
     */
    private volatile boolean recording = false;
    private volatile String currentFileName;
    /**
     * Set on the write thread when the file opens; stopRecording reads it only for the logged
     * duration.
     */
    private long startTime;
    private HandlerThread writeThread;
    private Handler writeHandler;
    private RecordingCallback callback;
    /**
     * Raw name given to startRecording or stopRecording, possibly null, before any .pcm suffix is
     * added; finishFile reads it on the write thread.
     */
    private String requestedName;

    private void finishFile() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            // The WAV file sits beside the PCM one, e.g. audio_x.pcm becomes audio_x.wav. The
            // paths are captured in finals because the upload callback can run after a later
            // recording has changed filePath.
            final String wavPath = filePath.replace("pcm", "wav");
            final String pcmPath = filePath;
            final String name = requestedName;
            PcmToWavConverter converter = new PcmToWavConverter(16000, 16, 2);
            converter.convertPcmToWav(filePath, wavPath);
            // Only a successful upload reaches the callback, with the PCM path and the recognised
            // text, and deletes both files; after a failed upload nothing is reported and both
            // files stay on disk.
            SpeechUploader.uploadWavAudio(wavPath, new SpeechUploader.UploadCallback() {
                @Override
                public void onResult(boolean success, String speechText, String rawResponse) {
                    if (success) {
                        try {
                            if (AudioRecorder.this.callback != null) {
                                // name is the requestedName taken when this file was finished.
                                AudioRecorder.this.callback.onRecordingReady(name, pcmPath, speechText);
                            }

                            new File(pcmPath).delete();
                            new File(wavPath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("zl", "Failed to close file stream", e);
        }
    }

    private String defaultFileName() {
        // Millisecond precision in the pattern keeps apart the names of two recordings started
        // within the same second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    public interface RecordingCallback {
        void onRecordingReady(String fileName, String filePath, String speechText);
    }

    public AudioRecorder(RecordingCallback callback) {
        initWriteThread();
        this.callback = callback;
    }

    private void initWriteThread() {
        writeThread = new HandlerThread("AudioWriteThread");
        writeThread.start();
        // Messages run one at a time in arrival order, so open, write and finish requests are
        // applied in the order the public methods posted them.
        writeHandler = new Handler(writeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        byte[] data = (byte[]) msg.obj;
                        writeData(data);
                    }
                    break;
                    case 2: {
                        finishFile();
                    }
                    break;
                    case 3: {
                        String fileName = (String) msg.obj;
                        openFile(fileName);
                    }
                    break;
                }
            }
        };
    }

    private void openFile(String fileName) {
        try {
            // Files go under a recordings folder in the app's external music directory; mkdirs
            // creates any missing parent folders.
            File recordingsDir = new File(AppContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "recordings");
            if (!recordingsDir.exists()) {
                recordingsDir.mkdirs();
            }

            File file = new File(recordingsDir, fileName);
            filePath = file.getAbsolutePath();
            // Opening an existing name truncates that file, so reusing a name overwrites the
            // earlier recording.
            outputStream = new FileOutputStream(file);
            // recording turns true in startRecording, before the open message is posted, so audio
            // passed to writeAudio is queued after it and lands in this file.

            startTime = System.currentTimeMillis();
            Log.d("zl", "Started recording to: " + filePath);

        } catch (IOException e) {
            Log.e("zl", "Failed to start recording", e);
            // On failure outputStream stays null, so queued writes are skipped; clearing recording
            // stops further audio from being queued.
            filePath = null;
            recording = false;
        }
    }

    private void writeData(byte[] data) {
        // Chunks that arrive before the file opens or after it has been closed are dropped.
        if (outputStream == null) {
            return;
        }

        try {
            outputStream.write(data);
            // Flushing each chunk puts it on disk before finishFile closes and converts the file.
            outputStream.flush();

        } catch (IOException e) {
            Log.e("zl", "Failed to write audio data to file", e);
        }
    }

    public void writeAudio(byte[] data) {
        if (!recording || writeHandler == null) {
            return;
        }
        // Copy so the caller can reuse its buffer while this chunk still waits in the queue.
        byte[] dataCopy = new byte[data.length];
        System.arraycopy(data, 0, dataCopy, 0, data.length);

        writeHandler.sendMessage(writeHandler.obtainMessage(1, dataCopy));
    }

    public String startRecording(String name) {
        // A second start is ignored and returns the name already in use; requestedName is left
        // unchanged.
        if (recording) {
            Log.w("zl", "Recording is already in progress");
            return currentFileName;
        }

        this.requestedName = name;

        // e.g. "word1" becomes "word1.pcm", "word1.pcm" stays as it is, and null or "" becomes
        // audio_<time>.pcm.
        String fileName = name;
        if (fileName == null || fileName.isEmpty()) {
            fileName = "audio_" + defaultFileName() + ".pcm";
        } else {
            if (!fileName.endsWith(".pcm")) {
                fileName += ".pcm";
            }
        }

        currentFileName = fileName;
        recording = true;
        if (writeHandler != null) {
            writeHandler.sendMessage(writeHandler.obtainMessage(3, fileName));
        }
        return fileName;
    }

    public void stopRecording(String name) {
        if (!recording) {
            Log.w("zl", "No recording in progress");
            return;
        }

        // The name given here replaces the one from startRecording and is the name finishFile
        // passes on.
        this.requestedName = name;
        recording = false;
        long endTime = System.currentTimeMillis();
        // startTime is set when the write thread opened the file, so this measures from the open
        // rather than from the startRecording call.
        long duration = endTime - startTime;

        if (writeHandler != null) {
            // Finish is queued behind any pending writes, so every accepted chunk is in the file
            // before it is closed and converted.
            writeHandler.sendMessage(writeHandler.obtainMessage(2));
        }
        Log.d("zl", "Stopped recording. Duration: " + duration + "ms, " +
                "File: " + filePath);
    }
}
