/*
 * Keeps a pool of ready Baidu express ads for one position id. loadAd asks the SDK for more ads,
 * and the SDK's onNativeLoad callback appends them to a synchronized list; consumeAd hands them
 * out oldest first. Loading is asynchronous, so a caller only gets ads from earlier loads, never
 * from the request it has just made. SDK failures are not thrown: they go to Flutter through
 * BaiduAdEventChannel as onFail events.
 */
package com.selretra.baiduad.nativeexpressad

import android.app.Activity
import android.util.Log
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.selretra.baiduad.BaiduAdEventChannel
import java.util.Collections

class NativeExpressAdCache(private val activity: Activity, private val posId: String):
    BaiduNativeManager.ExpressAdListener {
    private val baiduNativeManager = BaiduNativeManager(activity, posId)
    /**
     * Synchronized because SDK callbacks append to it while views take from it; onNativeLoad's
     * parameter shadows this name, hence this.responses there.
     */
    private val responses = Collections.synchronizedList(mutableListOf<ExpressResponse>())
    private val requestParameters: RequestParameters by lazy {
        RequestParameters.Builder()
            .downloadAppConfirmPolicy(1)
            .build()
    }

    /**
     * Drops ads that are no longer available, then removes and returns the oldest one left, or
     * null; for example [expired, A, B] returns A and leaves [B].
     */
    fun consumeAd(consumer: NativeExpressAdView): ExpressResponse? {
        responses.removeAll { !it.isAdAvailable }
        return if(responses.isEmpty()) null else responses.removeAt(0)
    }

    /**
     * A negative factor never loads, since the cached count is never below zero.
     */
    fun loadAd(loadMoreFactor: Int) {
        // A factor of 0 always loads; otherwise load only while fewer ads are cached than the factor
        if(loadMoreFactor==0 || loadMoreFactor > responses.size) {
            baiduNativeManager.loadExpressAd(requestParameters, this)
        }
    }

    override fun onNativeLoad(responses: MutableList<ExpressResponse>?) {
        // A null or empty batch is reported with code 0, the same code the view uses for an empty
        // cache.
        if (responses == null || responses.isEmpty()) {
            Log.e("BAIDU-AD","未请求到信息流广告@$posId")
            BaiduAdEventChannel.send(mapOf(
                "ad" to NativeExpressAdView.adName,
                "event" to "onFail",
                "pos_id" to posId,
                "code" to 0,
                "message" to "没有请求到信息流广告")
            )
        }
        else {
            Log.d("BAIDU-AD","加载到 ${responses.size} 个信息流广告@$posId")
            this.responses.addAll(responses)
        }
    }

    override fun onNativeFail(code: Int, message: String?) {
        Log.e("BAIDU-AD","信息流广告错误@$posId $code/$message")
        BaiduAdEventChannel.send(mapOf(
            "ad" to NativeExpressAdView.adName,
            "event" to "onFail",
            "pos_id" to posId,
            "code" to code,
            "message" to message)
        )
    }

    override fun onNoAd(code: Int, message: String?) {
        Log.e("BAIDU-AD","无信息流广告返回@$posId $code/$message")
        BaiduAdEventChannel.send(mapOf(
            "ad" to NativeExpressAdView.adName,
            "event" to "onFail",
            "pos_id" to posId,
            "code" to code,
            "message" to message)
        )
    }

    override fun onVideoDownloadSuccess() {
        Log.e("BAIDU-AD","信息流广告视频下载成功@$posId")
    }

    override fun onVideoDownloadFailed() {
        Log.e("BAIDU-AD","信息流广告视频下载失败@$posId")
    }

    override fun onLpClosed() {
        Log.e("BAIDU-AD","信息流广告落地页面被关闭@$posId")
    }
}
