package com.alvevel.phonics.base.contract;

/**
 * 标记接口
 */
public interface ServiceMarker {
}
