/*
 * ARouter provider reporting a share-enabled flag and a share channel count.
 */
package com.alvevel.business.share;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IShareConfig extends IProvider {
    boolean isShareEnabled();
    int getShareChannelCount();
}
