package com.obvalia.gop;

/**
 * Recorder posts these on the main thread, but GopManager's precondition errors arrive on the
 * caller's thread.
 */
public interface RecordCallback {
    /**
     * 录音信息回调接口
     *
     * @param audioPath   音频文件地址，压缩编码为aac格式
     * @param scoreResult 打分结果
     */
    void onResult(String audioPath, ScoreResult scoreResult);

    /**
     * 打分过程中的单词匹配信息回调接口
     * <br/>使用{@link GopManager#startRecording}开始录音打分，可通过该接口更新显示用户声音信息到界面上
     *
     * @param partialResult 部分单词识别信息
     */
    void onPartial(PartialResult partialResult);

    /**
     * 错误信息回调接口
     *
     * @param code 错误码
     * @param msg  错误原因描述
     */
    void onError(int code, String msg);
}
