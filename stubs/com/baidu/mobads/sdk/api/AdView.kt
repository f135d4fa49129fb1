// Part of the stand-in for Baidu's ad SDK: a banner, itself the ad's view. It loads as soon as it
// is made, answering later on the main looper; close() is a person closing it.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import org.json.JSONObject

class AdView(context: Context?, attrs: AttributeSet?, autoplay: Boolean, size: AdSize, adPlaceId: String?) :
    FrameLayout(context!!, attrs) {
    private var listener: AdViewListener? = null

    init {
        setOnClickListener { listener?.onAdClick(JSONObject()) }
        later {
            if (adPlaceId.isNullOrBlank()) {
                listener?.onAdFailed(ERROR_BLANK_ID_MESSAGE)
            } else {
                setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00))
                listener?.onAdReady(this)
                listener?.onAdShow(JSONObject())
            }
        }
    }

    fun setListener(listener: AdViewListener) {
        this.listener = listener
    }

    fun close() = listener?.onAdClose(JSONObject())

    fun destroy() {
        listener = null
    }
}
