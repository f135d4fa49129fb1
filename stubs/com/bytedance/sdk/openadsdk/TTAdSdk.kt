// Part of the stand-in for Pangle's ad SDK: its entry point. init answers later on the main looper,
// and fails when the app id is blank.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    private var initSuccess = false
    private val adManager = TTAdManager()

    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        later {
            initSuccess = config.appId.isNotBlank()
            if (initSuccess) callback.success() else callback.fail(ERROR_BLANK_ID, ERROR_BLANK_ID_MESSAGE)
        }
    }

    fun isInitSuccess(): Boolean = initSuccess

    fun getAdManager(): TTAdManager = adManager

    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String?)
    }
}
