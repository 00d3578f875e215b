/*
 * Holds a load outcome. From a Loadable, success requires a non-null, successful result.
 */
package com.alvevel.phonics.base.model

import load.Loadable

class LoadState(
    var success: Boolean = true,
    var data: Any? = null
) {

    constructor(result: Loadable?) : this(
        success = result?.isSuccess() == true,
        data = result
    )

}
