package com.alvevel.phonics.base.contract;

/**
 * 只是用作标记。
 */
public interface ExtraMarker {
}
