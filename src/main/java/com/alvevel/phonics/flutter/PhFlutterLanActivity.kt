package com.alvevel.phonics.flutter

/**
 * 横屏的 Flutter Activity，复用 PhFlutterActivity 的全部逻辑
 */
class PhFlutterLanActivity : PhFlutterActivity()
