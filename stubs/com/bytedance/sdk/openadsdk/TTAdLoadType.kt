// Part of the stand-in for Pangle's ad SDK: how an ad request is meant to be used.
package com.bytedance.sdk.openadsdk

enum class TTAdLoadType { UNKNOWN, PRELOAD, LOAD }
