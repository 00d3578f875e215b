/*
 * ARouter provider type that declares no methods of its own.
 */
package com.alvevel.business.service.login;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILoginConfig extends IProvider {

}
