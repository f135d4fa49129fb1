/*
 * Shows a splash ad inside a Flutter platform view and reports its lifecycle back to Dart. The
 * constructor reads the creation arguments, builds an ad request and starts loading at once. When
 * rendering succeeds, the load listener attaches a second listener to the ad and puts the ad's
 * view in the container that getView returns. Each event is sent on a channel whose name ends with
 * the view id, so each instance talks only to its own Dart side.
 */
package com.selretra.panglead.splashad

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.selretra.panglead.Constants
import com.selretra.panglead.TTAdManagerHolder
import com.selretra.panglead.UiUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class SplashAdView(ctx: Context, messenger: BinaryMessenger, id: Int, args: Map<String, Any?>?) : PlatformView {
    companion object {
        const val viewType = "com.selretra.pangle_ad/SplashAdView"
    }

    /**
     * Flutter displays this container, which stays empty until an ad renders and also stays empty
     * on any failure.
     */
    private val container = FrameLayout(ctx)
    private val adNative = TTAdManagerHolder.getManager().createAdNative(ctx)
    /**
     * The view id in the name keeps events from several splash views apart.
     */
    private val methodChannel = MethodChannel(messenger, "com.selretra.pangle_ad/SplashAdView_$id")

    init {
        // A missing or non-String pos_id throws here, so the view fails to be created before any
        // request is made.
        val posId = args?.get("pos_id") as? String ?: throw IllegalArgumentException("请提供 pos_id")
        // Only a positive Double is used. A missing, zero or negative width, or an int sent from
        // Dart, falls back to the screen width in dp; for example, width 0.0 becomes the screen
        // width.
        val width = (args["width"] as? Double)?.toFloat()?.takeIf { it > 0f } ?: UiUtils.getScreenWidthInDp(ctx).toFloat()
        // Height falls back in the same way, to the device's real height converted from px to dp.
        val height = (args["height"] as? Double)?.toFloat()?.takeIf { it > 0f } ?: UiUtils.px2dip(ctx, UiUtils.getRealHeight(ctx).toFloat()).toFloat()
        val supportDeepLink = args["support_deep_link"] as? Boolean ?: true
        // With no load_type the request uses LOAD, and any value other than the three known
        // constants throws below.
        val loadTypeValue = args["load_type"] as? Int ?: Constants.LOAD_TYPE_LOAD
        // This value is handed to loadSplashAd as its timeout and is 3000 when absent.
        val timeout = args["timeout"] as? Int ?: 3000

        // 广告请求参数
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(supportDeepLink)
            .setImageAcceptedSize(UiUtils.dip2px(ctx, width).toInt(), UiUtils.dip2px(ctx, height).toInt())
            .setExpressViewAcceptedSize(width, height)
            .setAdLoadType(
                when(loadTypeValue) {
                    // Maps the Dart-side constant to the SDK enum; for example, the default
                    // LOAD_TYPE_LOAD becomes TTAdLoadType.LOAD.
                    Constants.LOAD_TYPE_UNKNOWN -> TTAdLoadType.UNKNOWN
                    Constants.LOAD_TYPE_PRELOAD -> TTAdLoadType.PRELOAD
                    Constants.LOAD_TYPE_LOAD -> TTAdLoadType.LOAD
                    else -> throw IllegalArgumentException("unknown load type $loadTypeValue")
                }
            )
            .build()
        // The slot gets the image size in px converted from dp, and the express size in the dp
        // values as given.
        adNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess() {
                // A load success is only logged, because showing the ad waits for the render
                // callback.
                Log.d("PANGLE-AD", "开屏广告加载成功@$posId")
            }

            override fun onSplashLoadFail(error: CSJAdError?) {
                Log.e("PANGLE-AD", "开屏广告加载失败@$posId ${error?.code} ${error?.msg}")
                // code and message are null when the SDK passes no error object.
                methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId, "code" to error?.code, "message" to error?.msg))
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                Log.d("PANGLE-AD", "开屏广告渲染成功@$posId")
                // A render success without an ad object is sent to Dart as a failure with code 0.
                if (ad == null) {
                    methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId, "code" to 0, "message" to "拉取广告失败"))
                    return
                }
                // 设置开屏监听
                ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                    override fun onSplashAdShow(shownAd: CSJSplashAd?) {
                        Log.d("PANGLE-AD", "开屏广告展示@$posId")
                        // onExpose follows the SDK's shown callback and is separate from the
                        // onShow sent below.
                        methodChannel.invokeMethod("onExpose", mapOf("pos_id" to posId))
                    }

                    override fun onSplashAdClick(clickedAd: CSJSplashAd?) {
                        Log.d("PANGLE-AD", "开屏广告点击@$posId")
                        methodChannel.invokeMethod("onClick", mapOf("pos_id" to posId))
                    }

                    override fun onSplashAdClose(closedAd: CSJSplashAd?, closeType: Int) {
                        Log.d("PANGLE-AD", "开屏广告关闭@$posId")
                        // closeType is not forwarded, so Dart only learns that the ad closed.
                        methodChannel.invokeMethod("onClose", mapOf("pos_id" to posId))
                    }
                })
                // If the ad has no view, nothing is attached and no onShow is sent. Old children
                // are cleared first so only this ad's view remains.
                ad.splashView?.let {
                    container.removeAllViews()
                    container.addView(it)
                    methodChannel.invokeMethod("onShow", mapOf("pos_id" to posId))
                }
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                Log.e("PANGLE-AD", "开屏广告渲染失败@$posId ${error?.code} ${error?.msg}")
                methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId, "code" to error?.code, "message" to error?.msg))
            }
        }, timeout)
    }

    override fun getView(): View = container

    /**
     * Disposing only detaches the ad view from the container.
     */
    override fun dispose() {
        container.removeAllViews()
    }
}
