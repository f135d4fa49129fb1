/*
 * Shows a Baidu splash ad inside a Flutter platform view. Construction opens a per-view
 * MethodChannel, reads pos_id from the creation arguments, and at once loads and shows the ad into
 * a FrameLayout. The SDK listener forwards failure, show, click and dismiss events to Dart over
 * that channel. dispose tears the ad down.
 */
package com.selretra.baiduad.splashad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.SoftReference

class SplashAdView(
    private val activity: SoftReference<Activity>?,
    messenger: BinaryMessenger,
    id: Int,
    args: Map<String, Any?>?
) : PlatformView {
    /**
     * The container is built from the held Activity, so a null reference, or one the garbage
     * collector has already cleared, throws NullPointerException here before any channel exists.
     */
    private val container = FrameLayout(activity?.get()!!)
    internal val channel: MethodChannel
    /**
     * Null until loadAndShow runs and again after dispose, which is why every use goes through a
     * safe call.
     */
    private var splashAd: SplashAd? = null

    init {
        // Per-view channel name, e.g. view id 7 gives "com.selretra.baidu_ad/SplashAdView_7", so
        // events from several splash views don't mix.
        this.channel = MethodChannel(messenger, "${viewType}_$id")
        // A missing pos_id and one that is not a String both become null and end construction with
        // IllegalArgumentException. The 3000 passed as timeout becomes the request extra "timeout"
        // = "3000".
        val posId = args?.get("pos_id") as? String
        this.loadAndShow(posId ?: throw IllegalArgumentException("请提供 pos_id"), 3000)
    }

    /**
     * Builds the request parameters, creates the SplashAd with a listener bound to this view's
     * channel, then asks it to load and show into container; a null timeout just leaves the extra
     * out.
     */
    private fun loadAndShow(posId: String, timeout: Int?) {
        val requestParameters = RequestParameters.Builder().apply {
            if (timeout != null) {
                addExtra("timeout", timeout.toString())
            }
        }.build()
        splashAd = SplashAd(this.activity?.get(), posId, requestParameters, object : SplashInteractionListener {
            override fun onADLoaded() {
                Log.d("BAIDU-AD", "加载开屏广告成功")
            }

            override fun onAdFailed(message: String?) {
                Log.e("BAIDU-AD", "开屏广告错误 $posId$message")
                // Dart receives onFail with the position id and the SDK message, which may be
                // null.
                channel.invokeMethod("onFail", mapOf(
                    "pos_id" to posId,
                    "message" to message
                ))
            }

            override fun onLpClosed() {
                Log.d("BAIDU-AD", "开屏广告落地页关闭")
            }

            override fun onAdPresent() {
                Log.d("BAIDU-AD", "开屏广告成功展示")
                channel.invokeMethod("onShow", mapOf("pos_id" to posId))
            }

            override fun onAdDismissed() {
                Log.d("BAIDU-AD", "开屏广告关闭")
                // onClose carries no arguments, unlike the other events, so Dart can tell which
                // view closed only by the channel it arrived on.
                channel.invokeMethod("onClose", null)
            }

            override fun onAdClick() {
                Log.d("BAIDU-AD", "开屏广告被点击")
                channel.invokeMethod("onClick", mapOf("pos_id" to posId))
            }

            override fun onAdCacheSuccess() {
                Log.d("BAIDU-AD", "开屏广告缓冲成功")
            }

            override fun onAdCacheFailed() {
                Log.w("BAIDU-AD", "开屏广告缓冲失败")
            }
        })
        // The ad renders into container, the same view that getView hands to Flutter.
        splashAd?.loadAndShow(container)
    }

    override fun getView(): View {
        return container
    }

    override fun dispose() {
        // Child views are removed before the ad is destroyed, and the field is nulled, so a second
        // dispose only clears the already empty container.
        container.removeAllViews()
        splashAd?.destroy()
        splashAd = null
    }

    companion object {
        /**
         * Also the prefix of every per-view channel name built in init.
         */
        const val viewType = "com.selretra.baidu_ad/SplashAdView"
    }
}
