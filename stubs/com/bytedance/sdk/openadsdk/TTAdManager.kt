// Part of the stand-in for Pangle's ad SDK: the manager that init sets up.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager internal constructor() {
    /** The stand-in's own version. */
    val sdkVersion: String = "0.1.0-stand-in"

    fun createAdNative(context: Context): TTAdNative = TTAdNative(context)
}
