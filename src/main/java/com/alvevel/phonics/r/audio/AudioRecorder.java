/*
 * Captures 16-bit stereo microphone audio with AudioRecord and streams it to a file on a
 * background thread. The audio is written either raw or through an optional AudioEncoder, and each
 * chunk is also passed to an optional listener. The caller runs createRecorder, optionally
 * setEncoder, then startRecording. stopRecording and startRecording then pause and resume capture,
 * and finish ends the thread and frees the recorder. The volatile recording flag is shared between
 * the caller's thread and the loop thread. The loop's finally block closes the streams, releases
 * the encoder and reports onRecordStop.
 */
package com.alvevel.phonics.r.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioRecorder {

    /**
     * Both callbacks run on the record thread. onAudioChunk receives the loop's reused read
     * buffer, of which only the first size bytes are valid, and its contents change on the next
     * read.
     */
    public interface RecordListener {
        void onAudioChunk(byte[] audioData, int size);
        void onRecordStop();
    }

    public int sampleRate = 44100;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int bufferSize = 0;
    protected AudioRecord recorder = null;
    /**
     * Set by startRecording, cleared by finish or by a failed write, and read by the loop thread.
     * It is volatile so the loop sees finish clearing it.
     */
    private volatile boolean recording = false;
    private Thread recordThread;
    private String outputPath;
    private AudioEncoder encoder;
    private RecordListener listener;
    /**
     * Opened by startRecording before the thread starts, written by the loop, and closed in the
     * loop's finally block.
     */
    private FileOutputStream outputStream;

    public AudioRecorder(String outputPath){
        this.outputPath = outputPath;
    }

    private void closeQuietly(Closeable closeable){
        if(closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class RecordLoop implements Runnable{

        private FileOutputStream fileOutput = null;

        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(outputPath)) {
                    fileOutput = new FileOutputStream(outputPath);
                }
                // Each read asks for bufferSize bytes, the minimum buffer that createRecorder got
                // from AudioRecord, so no chunk handed to the encoder is larger than that.
                int buffSize = bufferSize;
                byte data[] = new byte[buffSize];
                while (recording && recorder != null) {
                    int read = recorder.read(data, 0, bufferSize);
                    // Reads of zero, and negative AudioRecord error codes, are skipped, and the
                    // loop reads again while recording stays true.
                    if (read > 0) {
                        try {
                            if(encoder != null){
                                // The copy trims the chunk to the bytes actually read, because the
                                // encoder queues the whole array it is given.
                                ArrayList<byte[]> aac = encoder.encode(Arrays.copyOf(data, read));
                                if(aac != null){
                                    for (int i=0;i<aac.size();++i) {
                                        outputStream.write(aac.get(i));
                                    }
                                }
                            }else{
                                outputStream.write(data, 0, read);
                            }
                            if(listener != null){
                                listener.onAudioChunk(data, read);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            recording = false;
                        }
                    }
                }
            }catch (FileNotFoundException ex){
                ex.printStackTrace();
            }finally {
                closeQuietly(fileOutput);
                fileOutput = null;
                if(listener != null){
                    listener.onRecordStop();
                }
                if(encoder != null){
                    encoder.release();
                }
                if(outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void releaseRecorder(){
        if (recorder != null) {
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void createRecorder() {
        if (recorder != null) {
            recorder.release();
        }
        try {
            // The minimum buffer for 44100 Hz stereo 16-bit becomes both the AudioRecord buffer
            // and the size of every read in the loop. Any exception here is only printed.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Pauses capture only: the record thread and the file stay open. 2 is returned when there is
     * no usable recorder, and 1 otherwise.
     */
    public int stopRecording(){
        if (recorder == null) {
            return 2;
        }
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED){
            // recorder not initialized
            return 2;
        }
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED){
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
        }
        return 1;
    }

    /**
     * Returns 2 when there is no initialized recorder, or when the file or thread cannot be set
     * up, and 1 otherwise, including when capture was already running.
     */
    public int startRecording() {
        if (recorder == null) {
            return 2;
        }
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED){
            // recorder not initialized
            return 2;
        }
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED){
            // On the first start the file and thread are created. Later, after stopRecording, only
            // capture resumes, and the existing thread keeps writing to the same file.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                // 正常情况可以录音，重新打开录音机继续录音
                if(!recording){
                    try {
                        File file = new File(outputPath);
                        // The stream must exist before the loop thread starts, since the loop
                        // writes to it without a null check.
                        outputStream = new FileOutputStream(file.getAbsoluteFile());
                        recorder.startRecording();
                        recording = true;
                        recordThread = new Thread(new RecordLoop());
                        recordThread.start(); // 开始写数据到文件
                    }catch (Exception ex){
                        ex.printStackTrace();
                        return 2;
                    }
                }else{
                    recorder.startRecording();
                }
                return 1;
            }
        }
        return 1;
    }

    /**
     * Clearing recording and joining the thread lets the loop finish its current read and run its
     * cleanup before the recorder is stopped and released. With no recorder, nothing is done, and
     * the thread is not ended either.
     */
    public void finish(){
        try {
            if (recorder != null) {
                recording = false;
                try {
                    if(recordThread != null){
                        recordThread.join();
                        recordThread = null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                releaseRecorder();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Throws IllegalStateException while a recording runs, and starts the encoder at once.
     */
    public void setEncoder(AudioEncoder encoder) {
        if(recording){
            throw new IllegalStateException("mediaCodec should be set before record init");
        }
        this.encoder = encoder;
        encoder.start();
    }
}
