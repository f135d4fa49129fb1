// Part of the stand-in for Pangle's ad SDK: a template ad (banner, feed or draw feed). render()
// answers later on the main looper with its view, then reports it shown. dislike() is a person
// picking a reason in the dislike dialog.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

class TTNativeExpressAd internal constructor(context: Context, private val width: Float, private val height: Float) {
    private var listener: ExpressAdInteractionListener? = null
    private var dislikeCallback: TTAdDislike.DislikeInteractionCallback? = null
    private val view = placeholderView(context, Color.rgb(0x2E, 0x7D, 0x32), width, height, this) {
        listener?.onAdClicked(it, INTERACTION_TYPE)
    }

    /** A stand-in ad has one creative, so there is nothing to rotate. */
    fun setSlideIntervalTime(intervalTime: Int) {}

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        dislikeCallback = callback
    }

    fun render() = later {
        listener?.onRenderSuccess(view, width, height)
        listener?.onAdShow(view, INTERACTION_TYPE)
    }

    fun destroy() {
        listener = null
        dislikeCallback = null
    }

    fun dislike(position: Int, value: String) = dislikeCallback?.onSelected(position, value, false)

    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
    }

    companion object {
        /** The stand-in's ads open nothing but a page. */
        const val INTERACTION_TYPE = 2
    }
}
