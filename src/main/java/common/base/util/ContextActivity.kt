package common.base.util

import android.app.Activity
import android.content.Context
import base.common.ui.ActivityUtils

/** The activity behind this context (through its wrappers), or null. */
fun Context.getActivity(): Activity? = ActivityUtils.getActivity(this)
