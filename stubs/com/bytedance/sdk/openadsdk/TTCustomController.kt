// Part of the stand-in for Pangle's ad SDK: what the app lets the SDK read of the device.
package com.bytedance.sdk.openadsdk

abstract class TTCustomController {
    open fun getDevOaid(): String? = null
}
