/*
 * ARouter provider contract that reports a Class through getModelClass.
 */
package com.alvevel.business.model;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IModelClass extends IProvider {

    Class getModelClass();
}
