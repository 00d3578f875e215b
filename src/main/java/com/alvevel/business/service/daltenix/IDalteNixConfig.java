package com.alvevel.business.service.daltenix;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider exposing a single flag through isDalteNixEnabled.
 */
public interface IDalteNixConfig extends IProvider {
    boolean isDalteNixEnabled();
}
