// Part of the stand-in for Baidu's ad SDK: feed ad loading. A load answers later on the main
// looper with one ad, or fails through onNativeFail when the ad place id is blank.
package com.baidu.mobads.sdk.api

import android.content.Context

class BaiduNativeManager(private val context: Context, private val adPlaceId: String) {
    fun loadExpressAd(parameters: RequestParameters, listener: ExpressAdListener) = later {
        if (adPlaceId.isBlank()) {
            listener.onNativeFail(ERROR_BLANK_ID, ERROR_BLANK_ID_MESSAGE)
        } else {
            listener.onNativeLoad(mutableListOf(ExpressResponse(context)))
        }
    }

    interface ExpressAdListener {
        fun onNativeLoad(responses: MutableList<ExpressResponse>?)
        fun onNativeFail(code: Int, message: String?)
        fun onNoAd(code: Int, message: String?)
        fun onVideoDownloadSuccess()
        fun onVideoDownloadFailed()
        fun onLpClosed()
    }
}
