// Part of the stand-in for Baidu's ad SDK: an interstitial. load answers later on the main looper;
// shown, its view covers the Activity's content and it is reported exposed later; close() is a
// person closing it.
package com.baidu.mobads.sdk.api

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

class ExpressInterstitialAd(private val activity: Activity, private val adPlaceId: String?) {
    private var listener: ExpressInterstitialListener? = null
    private var view: View? = null
    var isReady = false
        private set

    fun setLoadListener(listener: ExpressInterstitialListener) {
        this.listener = listener
    }

    fun load() = later {
        if (adPlaceId.isNullOrBlank()) {
            listener?.onAdFailed(ERROR_BLANK_ID, ERROR_BLANK_ID_MESSAGE)
            return@later
        }
        listener?.onADLoaded()
        isReady = true
        listener?.onAdCacheSuccess()
    }

    /** An ad shows once. */
    fun show() {
        isReady = false
        view = placeholderView(activity, Color.rgb(0xAD, 0x14, 0x57), this) { listener?.onAdClick() }
            .also { activity.addContentView(it, it.layoutParams) }
        later { listener?.onADExposed() }
    }

    fun close() {
        removeView()
        listener?.onAdClose()
    }

    fun destroy() {
        removeView()
        isReady = false
        listener = null
    }

    private fun removeView() {
        view?.let { (it.parent as ViewGroup).removeView(it) }
        view = null
    }
}
