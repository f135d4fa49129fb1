// Part of the stand-in for Pangle's ad SDK: why a splash ad failed.
package com.bytedance.sdk.openadsdk

class CSJAdError(val code: Int, val msg: String?)
