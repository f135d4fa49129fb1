/*
 * Shows one Baidu express ad inside a Flutter platform view. On construction it takes a cached ad
 * from NativeExpressAdManager, renders it into a FrameLayout and listens for the ad's click,
 * exposure and render callbacks, which it relays to Dart over a MethodChannel of its own. If the
 * cache is empty it sends onFail at once. Either way it then asks the manager to refill the cache
 * for later views, so the first view created for a position gets no ad.
 */
package com.selretra.baiduad.nativeexpressad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.baidu.mobads.sdk.api.ExpressResponse
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.SoftReference

class NativeExpressAdView(
    val activity: SoftReference<Activity>?,
    messenger: BinaryMessenger,
    id: Int, args: Map<String, Any>?,
): PlatformView, ExpressResponse.ExpressInteractionListener {
    private val container: FrameLayout = FrameLayout(activity!!.get()!!)
    private val posId: String
    private val loadMoreFactor: Int
    private val channel: MethodChannel

    init {
        // pos_id is required; load_more_factor falls back to 3 when it is absent or not an Int.
        posId = args?.get("pos_id") as? String ?: throw IllegalArgumentException("请提供 pos_id")
        loadMoreFactor = args?.get("load_more_factor") as? Int ?: 3
        // For view id 7 the channel name is "com.selretra.baidu_ad/NativeAdView_7", so each view
        // has its own Dart-side channel.
        channel = MethodChannel(messenger,"${viewType}_$id")
        Log.d("BAIDU-AD", "开始从缓冲中获取信息流广告$posId")
        val response = NativeExpressAdManager.consumeAd(posId, this)
        if(response == null) {
            Log.d("BAIDU-AD", "信息流广告没有缓冲$posId")
            channel.invokeMethod("onFail",
                mapOf("pos_id" to posId,"code" to 0, "message" to "信息流广告没有缓冲"))
        } else {
            Log.d("BAIDU-AD", "从缓冲中获取到到信息流广告@${posId}")
            response.setInteractionListener(this)
            response.render()
            container.addView(response.expressAdView)
        }
        // The refill comes after consuming, so the ad just taken no longer counts toward
        // load_more_factor.
        activity?.get()?.apply {
            NativeExpressAdManager.load(this,posId, loadMoreFactor)
        }
    }
    override fun getView(): View {
        return container
    }
    override fun dispose() {
        container.removeAllViews()
    }

    override fun onAdClick() {
        Log.d("BAIDU-AD", "信息流广告被点击@$posId")
        channel.invokeMethod("onClick",
            mapOf("ad" to adName, "event" to "onClick", "pos_id" to posId))
    }

    override fun onAdExposed() {
        Log.d("BAIDU-AD", "信息流广告曝光@$posId")
        channel.invokeMethod("onExpose",
            mapOf("ad" to adName, "event" to "onExpose", "pos_id" to posId))
    }
    /**
     * This payload carries no pos_id, unlike the other events this view sends.
     */
    override fun onAdRenderFail(view: View?, message: String?, code: Int) {
        Log.e("BAIDU-AD","信息流广告渲染失败@$posId")
        channel.invokeMethod("onFail",
            mapOf("ad" to adName, "event" to "onFail", "code" to code,
                "message" to message))
    }

    override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
        Log.e("BAIDU-AD","渲染信息流广告成功@$posId")
        // onShow is sent only while the soft reference still holds the activity.
        activity?.get()?.apply {
            val map = mapOf("ad" to adName, "event" to "onShow", "pos_id" to posId)
            channel.invokeMethod("onShow", map)
        }
    }

    override fun onAdUnionClick() {
        Log.d("BAIDU-AD", "信息流广告联盟官网点击@$posId")
    }

    companion object {
        const val viewType = "com.selretra.baidu_ad/NativeAdView"
        const val adName = "NativeExpressAd"
    }
}
