package com.alvevel.phonics.moments.viewmodel;

/**
 * States of the record-and-publish flow: loading the source video, recording, composing, preview
 * and publishing. ordinal() and compareTo follow declaration order, so reordering changes them.
 */
public enum VideoState {
    LOADING,                // 加载网络录像
    LOADING_FAIL,           // 加载网络录像失败
    LOADING_SUCCESS,        // 加载网络录像成功
    PLAYING_ORIGIN_VIDEO,   // 正在播放原始视频
    PAUSE_VIDEO,            // 暂停视频
    RESTART_VIDEO,          // 重新开始播放原始视频

    START_RECORD,           // 开始录像

    RECORDING_VIDEO,        // 录制中-正在播放录制的视频
    RECORDING_RESTART,      // 录制中-重新开始录制
    RECORDING_GIVE_UP,      // 录制中-放弃录制
    RECORDING_PAUSE,        // 录制中-暂停录制
    RECORDING_FINISH,       // 录制结束-录像结束，开始合成视频

    COMPOSING_VIDEO,        // 合成视频中
    COMPOSING_GIVE_UP,      // 合成视频中-放弃合成
    COMPOSING_FINISH,       // 合成视频结束
    COMPOSING_FAIL,         // 合成视频失败

    PREVIEW_VIDEO,          // 视频预览状态
    PREVIEW_VIDEO_FINSH,    // 视频预览结束
    PREVIEW_VIDEO_CLOSE,    // 关闭预览视频

    PUBLISH_VIDEO,          // 发布视频
    PUBLISH_VIDEO_FAIL,     // 发布视频失败
    PUBLISH_VIDEO_SUCCESS,   // 发布视频成功

}
