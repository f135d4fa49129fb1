// Part of the stand-in for Baidu's ad SDK: a splash ad. loadAndShow answers later on the main
// looper, putting the ad's view into the container; skip() is a person skipping it.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

class SplashAd(
    context: Context?,
    private val adPlaceId: String?,
    parameters: RequestParameters?,
    private var listener: SplashInteractionListener?,
) {
    fun loadAndShow(container: ViewGroup) = later {
        if (adPlaceId.isNullOrBlank()) {
            listener?.onAdFailed(ERROR_BLANK_ID_MESSAGE)
            return@later
        }
        listener?.onADLoaded()
        listener?.onAdCacheSuccess()
        container.addView(placeholderView(container.context, Color.rgb(0x00, 0x83, 0x8F), this) { listener?.onAdClick() })
        listener?.onAdPresent()
    }

    fun skip() = listener?.onAdDismissed()

    fun destroy() {
        listener = null
    }
}
