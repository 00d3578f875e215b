// Stand-in for the TRTC/LiteAV real-time voice SDK (not served by any registry): the value types
// the app passes in and gets back. Called members only.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCAudioVolumeEvaluateParams {
        public int interval = 300;
    }

    public static class TRTCAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }
}
