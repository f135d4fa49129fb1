// Part of the stand-in for Pangle's ad SDK: a splash ad, reported shown once it has been handed
// over. skip() is a person skipping it.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.view.View

class CSJSplashAd internal constructor(context: Context, width: Float, height: Float) {
    private var listener: SplashAdListener? = null
    val splashView: View? = placeholderView(context, Color.rgb(0x15, 0x65, 0xC0), width, height, this) {
        listener?.onSplashAdClick(this)
    }

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }

    internal fun shown() = listener?.onSplashAdShow(this)

    fun skip() = listener?.onSplashAdClose(this, CLOSE_TYPE_SKIP)

    interface SplashAdListener {
        fun onSplashAdShow(shownAd: CSJSplashAd?)
        fun onSplashAdClick(clickedAd: CSJSplashAd?)
        fun onSplashAdClose(closedAd: CSJSplashAd?, closeType: Int)
    }

    companion object {
        const val CLOSE_TYPE_SKIP = 1
    }
}
