/*
 * Empty ARouter provider type with no methods beyond IProvider.
 */
package com.alvevel.business.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ModuleInitService extends IProvider {

}
