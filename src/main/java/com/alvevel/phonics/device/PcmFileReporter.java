/*
 * Sends one analytics event with a WAV file path and the user id, and only when the current user's
 * id is listed in an online config string.
 */
package com.alvevel.phonics.device;

import android.text.TextUtils;

import app.analytics.ReportManager;

import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PcmFileReporter {
    public static void reportWavFile(String wavFilePath) {
        String uid = AccountManager.getInstance().getUserId() + "";
        // The id must appear followed by '-' and not right after a digit: in "123-x", uid "123"
        // matches but "23" does not.
        String pcmConfig = OnlineConfigManager.getInstance().getString("im_audio_pcm_sample_rate");
        // 只上报在线配置中列出的用户
        if (!TextUtils.isEmpty(pcmConfig)
                && Pattern.compile("(?<!\\d)" + Pattern.quote(uid) + "-").matcher(pcmConfig).find()) {
            Map<String, String> map = new HashMap<>();
            map.put("wav_file", wavFilePath);
            map.put("uid", uid);
            ReportManager.reportWithParams(AppContextHolder.getContext(), "pcm_config", "user_files", map);
        }
    }
}
