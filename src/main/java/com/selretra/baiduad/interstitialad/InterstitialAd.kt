/*
 * Holds a single Baidu express interstitial ad shared by all callers. load stores pos_id and
 * starts loading, show displays the ad only once the SDK reports it ready, and dispose destroys
 * it. The object is its own load listener and forwards most callbacks to BaiduAdEventChannel as
 * maps tagged InterstitialAd plus an event name.
 */
package com.selretra.baiduad.interstitialad

import android.app.Activity
import android.util.Log
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.selretra.baiduad.BaiduAdEventChannel
import io.flutter.plugin.common.MethodCall

object InterstitialAd: ExpressInterstitialListener {
    private var posId: String? = null
    private var expressInterstitialAd: ExpressInterstitialAd? = null

    fun load(activity: Activity, methodCall: MethodCall) {
        // posId is replaced on each load, but an existing ad keeps the id it was built with until
        // dispose; after load with "A" then "B", the ad still uses "A" while logs name "B".
        posId = methodCall.argument("pos_id") ?: throw IllegalArgumentException("请提供 pos_id")
        initExpressInterstitialAd(activity).load()
    }

    fun show(): Boolean {
        // A null ad or one not ready returns false without showing anything.
        if (expressInterstitialAd?.isReady != true) return false
        expressInterstitialAd?.show()
        return true
    }

    private fun initExpressInterstitialAd(activity: Activity): ExpressInterstitialAd {
        // Created once and reused by later loads until dispose clears it.
        if (expressInterstitialAd == null) {
            expressInterstitialAd = ExpressInterstitialAd(activity, posId).apply {
                setLoadListener(this@InterstitialAd)
            }
        }
        return expressInterstitialAd!!
    }

    fun dispose() {
        expressInterstitialAd?.let {
            it.destroy()
            expressInterstitialAd = null
        }
    }

    override fun onADLoaded() {
        Log.d("BAIDU-AD", "插屏广告加载成功@${posId}")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onLoad"))
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoDownloadSuccess() {

    }

    @Deprecated("Deprecated in Java")
    override fun onVideoDownloadFailed() {

    }

    override fun onAdClick() {
        Log.d("BAIDU-AD", "插屏广告点击@${posId}")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onClick"))
    }

    override fun onAdClose() {
        Log.d("BAIDU-AD", "插屏广告关闭@${posId}")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onClose"))
    }

    override fun onAdFailed(code: Int, message: String?) {
        Log.e("BAIDU-AD", "插屏广告错误@${posId}: $code/$message")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onFail", "code" to code, "message" to message))
    }

    /**
     * Reported as onFail just like onAdFailed, so Dart can tell them apart only by code.
     */
    override fun onNoAd(code: Int, message: String?) {
        Log.e("BAIDU-AD", "加载不到插屏广告@${posId}: $code/$message")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onFail", "code" to code, "message" to message))
    }

    override fun onADExposed() {
        Log.d("BAIDU-AD", "插屏广告成功曝光@${posId}")
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onExpose"))
    }

    /**
     * This one and the two callbacks below only log; Dart gets no event.
     */
    override fun onADExposureFailed() {
        Log.d("BAIDU-AD", "插屏广告曝光失败@${posId}")
    }

    override fun onAdCacheSuccess() {
        Log.d("BAIDU-AD", "插屏广告成功缓冲@${posId}")
        // Cache success reaches Dart as onReady.
        BaiduAdEventChannel.send(mapOf("ad" to "InterstitialAd", "event" to "onReady"))
    }

    override fun onAdCacheFailed() {
        Log.d("BAIDU-AD", "插屏广告缓冲失败@${posId}")
    }

    override fun onLpClosed() {
        Log.d("BAIDU-AD", "插屏广告缓冲失败@${posId}")
    }

}
