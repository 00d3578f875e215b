package com.alvevel.phonics.rtc;

/*
 * 腾讯云AI输入 横版
 */

public class TencentAiLandActivity extends TencentAiActivity {
}
