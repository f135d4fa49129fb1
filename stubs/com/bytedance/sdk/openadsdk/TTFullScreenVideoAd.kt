// Part of the stand-in for Pangle's ad SDK: a full-screen video ad. Shown, its view covers the
// Activity's content and the ad is reported shown later on the main looper; skip(), watchToEnd()
// and close() are what a person does to it.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

class TTFullScreenVideoAd internal constructor() {
    private var listener: FullScreenVideoAdInteractionListener? = null
    private var view: View? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        view = placeholderView(activity, Color.rgb(0x6A, 0x1B, 0x9A), 0f, 0f, this) { listener?.onAdVideoBarClick() }
            .also { activity.addContentView(it, it.layoutParams) }
        later { listener?.onAdShow() }
    }

    fun skip() = listener?.onSkippedVideo()

    fun watchToEnd() = listener?.onVideoComplete()

    fun close() {
        view?.let { (it.parent as ViewGroup).removeView(it) }
        view = null
        listener?.onAdClose()
    }

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }
}
