// Stand-in for the TRTC/LiteAV real-time voice SDK (not served by any registry): background music
// of a room. It keeps which music ids are playing or paused; no sound is made.
package com.tencent.liteav.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TXAudioEffectManager {
    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    /** id -> "playing <path>" or "paused <path>". */
    public final Map<Integer, String> music = new ConcurrentHashMap<>();

    public boolean startPlayMusic(AudioMusicParam param) {
        music.put(param.id, "playing " + param.path);
        return true;
    }

    public void pausePlayMusic(int id) {
        music.computeIfPresent(id, (k, v) -> v.replaceFirst("^playing", "paused"));
    }

    public void resumePlayMusic(int id) {
        music.computeIfPresent(id, (k, v) -> v.replaceFirst("^paused", "playing"));
    }
}
