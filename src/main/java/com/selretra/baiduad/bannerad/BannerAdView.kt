/*
 * Shows a Baidu banner ad as a Flutter platform view and reports its events to Dart. The
 * constructor builds a FrameLayout, reads pos_id from the creation arguments, creates the AdView
 * with a listener, then places the ad in the container. Each listener callback sends an event with
 * pos_id over a MethodChannel named for this view. getView hands the container to Flutter, and
 * dispose detaches and destroys the ad.
 */
package com.selretra.baiduad.bannerad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.baidu.mobads.sdk.api.AdSize
import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.AdViewListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.SoftReference
import org.json.JSONObject

class BannerAdView(activity: SoftReference<Activity>?, messenger: BinaryMessenger, id: Int, args: Map<String, Any>?) :
    PlatformView {
    private val container: FrameLayout
    private val methodChannel: MethodChannel
    private var adView: AdView? = null


    init {
        // If the reference is null or already cleared, the double-bang throws, so the view cannot
        // be built without a live Activity.
        container = FrameLayout(activity?.get()!!)
        // The Dart side must build the same name, for example
        // "com.selretra.baidu_ad/BannerAdView_3" for id 3, or no events will reach it.
        methodChannel = MethodChannel(messenger, "${viewType}_$id")

        // A missing or non-String pos_id throws, so creation fails before any ad is requested.
        val posId = args?.get("pos_id") as? String ?: throw IllegalArgumentException("请提供 pos_id")
        adView = AdView(activity?.get(), null, true, AdSize.Banner, posId).apply {
            setListener(object : AdViewListener {
                // Only logs; Dart receives no load event for banners.
                override fun onAdReady(adView: AdView?) {
                    Log.d("BAIDU-AD", "横幅广告加载成功")
                }

                override fun onAdShow(details: JSONObject?) {
                    Log.d("BAIDU-AD", "横幅广告展现")
                    // Width and height come from the adView field when the callback runs, so they
                    // are null once dispose has cleared it. The same map is sent as both onShow
                    // and onExpose.
                    methodChannel.invokeMethod(
                        "onShow",
                        mapOf(
                            "pos_id" to posId,
                            "width" to adView?.width,
                            "height" to adView?.height,
                        )
                    )
                    methodChannel.invokeMethod(
                        "onExpose",
                        mapOf(
                            "pos_id" to posId,
                            "width" to adView?.width,
                            "height" to adView?.height,
                        )
                    )
                }

                override fun onAdClick(details: JSONObject?) {
                    Log.d("BAIDU-AD", "横幅广告被点击")
                    methodChannel.invokeMethod("onClick", mapOf("pos_id" to posId))
                }

                override fun onAdFailed(message: String?) {
                    Log.e("BAIDU-AD", "横幅广告错误 $message")
                    // message may be null here.
                    methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId, "message" to message))
                }

                override fun onAdSwitch() {
                    Log.d("BAIDU-AD", "横幅广告切换")
                }

                override fun onAdClose(details: JSONObject?) {
                    Log.d("BAIDU-AD", "横幅广告关闭")
                    methodChannel.invokeMethod("onClose", mapOf("pos_id" to posId))
                }
            })
        }

        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Both layers use MATCH_PARENT, so the ad fills whatever size Flutter gives the platform
        // view.
        container.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun getView(): View? {
        return container
    }

    override fun dispose() {
        Log.d("BAIDU-AD", "横幅广告 dispose")
        container.removeAllViews()
        // Clearing the field afterwards means later calls through the safe call do nothing.
        adView?.destroy()
        adView = null
    }

    companion object {
        /**
         * Also the prefix of every banner view's channel name.
         */
        const val viewType = "com.selretra.baidu_ad/BannerAdView"
    }
}
