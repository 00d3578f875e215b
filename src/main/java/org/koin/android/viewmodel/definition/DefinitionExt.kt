package org.koin.android.viewmodel.definition

import org.koin.core.definition.BeanDefinition

/**
 * Mark Definition as a ViewModel definition
 */
fun BeanDefinition<*>.setIsViewModel(){
    // Anything that checks for this mark must look up the same "isViewModel" key.
    properties.set("isViewModel",true)
}
