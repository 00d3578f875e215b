package com.alvevel.phonics.productaudioplay.video;

/**
 * 视频列表页
 */
public class AlbumVideoListActivityPhLand extends AlbumVideoListActivityPh {
}
