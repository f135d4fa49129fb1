// Part of the stand-in for Baidu's ad SDK: a loaded feed ad, available for half an hour after it
// loaded. render() answers later on the main looper, then reports it exposed.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View

class ExpressResponse internal constructor(context: Context) {
    private val loadedAt = SystemClock.elapsedRealtime()
    private var listener: ExpressInteractionListener? = null
    val expressAdView: View = placeholderView(context, Color.rgb(0x45, 0x5A, 0x64), this) { listener?.onAdClick() }
    val isAdAvailable: Boolean
        get() = SystemClock.elapsedRealtime() - loadedAt < AVAILABLE_MILLIS

    fun setInteractionListener(listener: ExpressInteractionListener) {
        this.listener = listener
    }

    fun render() = later {
        listener?.onAdRenderSuccess(expressAdView, expressAdView.width.toFloat(), expressAdView.height.toFloat())
        listener?.onAdExposed()
    }

    interface ExpressInteractionListener {
        fun onAdClick()
        fun onAdExposed()
        fun onAdRenderFail(view: View?, message: String?, code: Int)
        fun onAdRenderSuccess(view: View?, width: Float, height: Float)
        fun onAdUnionClick()
    }

    companion object {
        const val AVAILABLE_MILLIS = 30 * 60 * 1000L
    }
}
