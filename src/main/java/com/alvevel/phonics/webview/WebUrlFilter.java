/*
 * Decides whether a web view should refuse a URL. When the online switch allows it, a URL is
 * blocked if it contains any built-in domain string or any entry from the online comma-separated
 * blacklist. A weixin: link is blocked when WeChat is not installed.
 */
package com.alvevel.phonics.webview;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.cydevex.webview.BaseWebView;

import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.AppContextHolder;

public class WebUrlFilter {
    
    private static final String[] BLOCKED_DOMAINS = {
        "www.google",
        "baidu.com",
        "bing.com",
        "yahoo.com",
        "aol.com",
        "sogou.com",
        "so.com",
        "youdao.com",
        "toutiao.com",
        "chinaso.com",
        "douyin.com",
        "kuaishou.com",
        "xiaohongshu.com",
        "bilibili.com",
        "v.qq.com",        // 腾讯视频
        "youku.com",        // 优酷
        "iqiyi.com",       // 爱奇艺
        "miguvideo.com",   // 咪咕视频
        "mgtv.com",        // 芒果TV
        "cctv.com",        // CCTV
        "rrmj.plus",       // 人人视频
        "sohu.com",        // 搜狐视频
        "welingo.com",
        "le.com",          // 乐视
        "baofeng.com",     // 暴风影音
        "app.qq.com"          // 应用宝
    };

    /**
     * 检查URL是否应该被拦截（域名黑名单 & 未安装微信时的weixin链接）
     */
    public static boolean shouldBlockUrl(String url, BaseWebView webView) {
        // The switch defaults to true when the key is absent. Turning it off skips both lists but
        // not the weixin check.
        if (OnlineConfigManager.getInstance().getBoolean("domain_black_enable", true)) {
            // 检查域名黑名单
            for (int i = 0; i < BLOCKED_DOMAINS.length; i++) {
                if (url.contains(BLOCKED_DOMAINS[i])) {
                    return true;
                }
            }
            // 检查在线配置黑名单
            String blacklistConfig = OnlineConfigManager.getInstance().getString("domain_blacklist");
            if (!TextUtils.isEmpty(blacklistConfig)) {
                // 解析逗号分隔的域名列表
                String[] domains = blacklistConfig.split(",");
                for (int i = 0; i < domains.length; i++) {
                    // 检查URL是否包含黑名单域名
                    if (url.contains(domains[i])) {
                        return true;
                    }
                }
            }
        }
        //处理微信的scheme
        if (url.startsWith("weixin:")){
            if (!isWeixinInstalled()) {
                // The toast goes out on the same call that returns true, so the link is refused
                // and the user is told why.
                ToastUtil.show("请安装微信app");
                return true;
            }
        }
        return false;
    }
    public static boolean isWeixinInstalled() {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
