/*
 * Wraps a raw PCM file in a WAV container by writing a 44-byte header and then copying the PCM
 * bytes after it. The constructor fixes the sample rate, the channel setting and a copy buffer
 * sized to AudioRecord's minimum for those settings. The header always declares 16-bit PCM,
 * whatever audioFormat was passed in. saveBytes is a separate static helper that writes a byte
 * array to a file.
 */
package com.alvevel.phonics.course.audio.wav;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmToWavConverter {

  private final int sampleRate;
  private final int channelConfig;
  private final int bufferSize;

  public PcmToWavConverter(int sampleRate, int channelConfig, int audioFormat) {
    this.sampleRate = sampleRate;
    this.channelConfig = channelConfig;
    // Used only as the chunk size when copying PCM data.
    this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
  }

  /**
   * Returns false after printing the stack trace if the file cannot be opened or written.
   */
  public static boolean saveBytes(byte[] bytes, File file) {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(bytes, 0, bytes.length);
      fos.flush();
      fos.flush();
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  private void writeWavHeader(
          FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate)
      throws IOException {
    // Multi-byte fields are stored little-endian, low byte first.
    byte[] header = new byte[44];

    // RIFF chunk descriptor
    header[0] = 'R'; // RIFF
    header[1] = 'I';
    header[2] = 'F';
    header[3] = 'F';
    // RIFF size: 1000 audio bytes give 1036, or 0x40C, stored as 0C 04 00 00.
    header[4] = (byte) (totalDataLen & 0xFF);
    header[5] = (byte) ((totalDataLen >> 8) & 0xFF);
    header[6] = (byte) ((totalDataLen >> 16) & 0xFF);
    header[7] = (byte) ((totalDataLen >> 24) & 0xFF);
    header[8] = 'W'; // WAVE
    header[9] = 'A';
    header[10] = 'V';
    header[11] = 'E';

    // Format chunk
    header[12] = 'f'; // 'fmt ' chunk
    header[13] = 'm';
    header[14] = 't';
    header[15] = ' ';
    header[16] = 16; // 4 bytes: size of 'fmt ' chunk
    header[17] = 0;
    header[18] = 0;
    header[19] = 0;
    header[20] = 1; // format = 1 (PCM)
    header[21] = 0;
    // The channel count fits in one byte; the high byte stays 0.
    header[22] = (byte) channels;
    header[23] = 0;
    header[24] = (byte) (longSampleRate & 0xFF);
    header[25] = (byte) ((longSampleRate >> 8) & 0xFF);
    header[26] = (byte) ((longSampleRate >> 16) & 0xFF);
    header[27] = (byte) ((longSampleRate >> 24) & 0xFF);
    header[28] = (byte) (byteRate & 0xFF);
    header[29] = (byte) ((byteRate >> 8) & 0xFF);
    header[30] = (byte) ((byteRate >> 16) & 0xFF);
    header[31] = (byte) ((byteRate >> 24) & 0xFF);
    // Bytes per sample frame at 16 bits: 2 for mono, 4 for stereo.
    header[32] = (byte) (channels * 16 / 8); // block align
    header[33] = 0;
    header[34] = 16; // bits per sample
    header[35] = 0;

    // Data chunk
    header[36] = 'd'; // 'data' chunk
    header[37] = 'a';
    header[38] = 't';
    header[39] = 'a';
    // The data chunk size is the raw PCM byte count.
    header[40] = (byte) (totalAudioLen & 0xFF);
    header[41] = (byte) ((totalAudioLen >> 8) & 0xFF);
    header[42] = (byte) ((totalAudioLen >> 16) & 0xFF);
    header[43] = (byte) ((totalAudioLen >> 24) & 0xFF);

    out.write(header, 0, 44);
  }

  public boolean convertPcmToWav(String inputFilePath, String outputFilePath) {
    // Any setting other than CHANNEL_IN_MONO counts as two channels.
    int channels = channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
    // At 16000 Hz mono this is 16 * 16000 * 1 / 8 = 32000 bytes per second.
    long byteRate = 16L * sampleRate * channels / 8L;
    byte[] data = new byte[bufferSize];

    try (FileInputStream in = new FileInputStream(inputFilePath);
        FileOutputStream out = new FileOutputStream(outputFilePath)) {
      // The input size is read before copying, so the header can be written first.
      long totalAudioLen = in.getChannel().size();
      // 36 is the 44-byte header minus the 8 bytes of "RIFF" and this size field.
      long totalDataLen = totalAudioLen + 36;

      writeWavHeader(out, totalAudioLen, totalDataLen, sampleRate, channels, byteRate);

      int bytesRead;
      // Copies in chunks of bufferSize until the end of the input.
      while ((bytesRead = in.read(data)) != -1) {
        out.write(data, 0, bytesRead);
        out.flush();
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
