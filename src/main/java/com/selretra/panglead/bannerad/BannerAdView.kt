/*
 * Flutter platform view that shows one Pangle banner template ad. The constructor parses the
 * creation arguments and requests a single banner; the load callback attaches interaction and
 * dislike listeners, renders the ad, and on render success puts the rendered view into the
 * container that getView returns. Every event is sent to Dart over a channel named after viewType
 * and the view id, always carrying pos_id. dispose sets a flag, empties the container and destroys
 * any held ad, and an ad that loads after dispose is destroyed at once.
 */
package com.selretra.panglead.bannerad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.selretra.panglead.Constants
import com.selretra.panglead.TTAdManagerHolder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.SoftReference

class BannerAdView(
    activity: SoftReference<Activity>?,
    messenger: BinaryMessenger,
    id: Int,
    args: Map<String, Any>?
) : PlatformView {

    /**
     * For view id 3 the channel is "com.selretra.pangle_ad/BannerAdView_3"; the Dart side must
     * listen on the same name.
     */
    private val methodChannel: MethodChannel = MethodChannel(messenger,"${viewType}_$id")
    private lateinit var adNative: TTAdNative
    lateinit var container: FrameLayout
    /**
     * Set only when an ad loads before dispose; dispose destroys it and sets it back to null.
     */
    var nativeExpressAd: TTNativeExpressAd? = null
    /**
     * Set by dispose and read when the load callback arrives.
     */
    private var disposed = false

    init {
        val posId = args?.get("pos_id") as? String
            ?: throw IllegalArgumentException("请提供 pos_id")
        // Only a Double is accepted; a missing value, or a whole number that arrives as an integer
        // type, falls back to 0.0.
        val expectedWidth = args["width"] as? Double ?: 0.0
        val expectedHeight = args["height"] as? Double ?: 0.0
        val supportDeepLink = args["support_deep_link"] as? Boolean ?: true
        // An unrecognized load_type value makes the when below throw.
        val adLoadType = args["load_type"] as? Int ?: Constants.LOAD_TYPE_LOAD
        val slideIntervalTime = args["slide_interval_time"] as? Int ?: 3000
        // Null args already failed at pos_id; here a null or cleared Activity reference also makes
        // construction throw.
        val ctx = activity?.get() ?: throw IllegalArgumentException("请提供 activity")
        // getManager throws if the SDK has not finished initializing, so the view cannot be
        // created before that.
        adNative = TTAdManagerHolder.getManager().createAdNative(ctx)
        container = FrameLayout(ctx)
        val type: TTAdLoadType = when (adLoadType) {
            Constants.LOAD_TYPE_UNKNOWN -> TTAdLoadType.UNKNOWN
            Constants.LOAD_TYPE_PRELOAD -> TTAdLoadType.PRELOAD
            Constants.LOAD_TYPE_LOAD -> TTAdLoadType.LOAD
            else -> throw IllegalArgumentException("unknown load type $adLoadType")
        }
        val adSlot = AdSlot.Builder().setCodeId(posId)
            .setSupportDeepLink(supportDeepLink)
            //个性化模板广告需要设置期望个性化模板广告的大小,单位dp,目前仅支持信息流原生广告
            .setExpressViewAcceptedSize(expectedWidth.toFloat(), expectedHeight.toFloat())
            .setAdCount(1) // 请求广告数量为1条
            .setAdLoadType(type)
            .build()
        adNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.d("PANGLE-AD", "加载横幅模版广告错误@$posId $code $message")
                methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId,"code" to code, "message" to message))
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty result is reported to Dart as onFail with code -1.
                if (ads.isNullOrEmpty()) {
                    Log.w("PANGLE-AD", "未能加载到横幅模板广告@$posId")
                    methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId,"code" to -1, "message" to "未能加载到横幅模板广告"))
                    return
                }
                // Only the first ad is used, matching the request for a single ad.
                val ttAd = ads.first()
                // A banner disposed before its ad arrived destroys the ad instead of showing it.
                if (disposed) return ttAd.destroy()
                nativeExpressAd = ttAd
                //设置轮播时间
                ttAd.setSlideIntervalTime(slideIntervalTime)
                // The listeners are attached before render() at the end, so render success or
                // failure reaches them.
                ttAd.setExpressInteractionListener(object :
                    TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        Log.d("PANGLE-AD", "横幅模版广告点击@$posId")
                        methodChannel.invokeMethod("onClick", mapOf("pos_id" to posId))
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        Log.d("PANGLE-AD", "横幅模版广告显示@$posId")
                        methodChannel.invokeMethod("onExpose", mapOf("pos_id" to posId))
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        Log.w("PANGLE-AD", "横幅模版广告渲染失败@$posId $code $msg")
                        methodChannel.invokeMethod("onFail", mapOf("pos_id" to posId,"code" to code, "message" to msg))
                    }

                    // Clearing first means a later render replaces the shown view instead of
                    // stacking a second one.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        Log.d("PANGLE-AD", "横幅模版广告渲染成功@$posId size: $width*$height")
                        //返回view的宽高 单位 dp
                        container.removeAllViews()
                        container.addView(view)
                        methodChannel.invokeMethod(
                            "onShow",
                            mapOf("pos_id" to posId, "width" to width, "height" to height)
                        )
                    }
                })
                // The dislike callback is bound to the same Activity the view was created with.
                ttAd.setDislikeCallback (ctx, object :
                    TTAdDislike.DislikeInteractionCallback {
                    override fun onShow() {
                        // nothing
                    }

                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        Log.d(
                            "PANGLE-AD",
                            "横幅模板广告Dislike点击@$posId $position $value $enforce"
                        )
                        // The ad's view is removed, but nativeExpressAd is kept until dispose
                        // destroys it.
                        container.removeAllViews()
                        methodChannel.invokeMethod(
                            "onDislike",
                            mapOf("pos_id" to posId, "reason" to value, "enforce" to enforce)
                        )
                    }

                    override fun onCancel() {
                        // nothing
                    }
                })
                ttAd.render()
            }

        })
    }

    override fun getView(): View = container

    /**
     * The flag is set first, so a load still in flight destroys its ad instead of keeping it.
     */
    override fun dispose() {
        disposed = true
        container.removeAllViews()
        nativeExpressAd?.destroy();
        nativeExpressAd = null
    }

    companion object {
        /**
         * Also the prefix of every instance's channel name.
         */
        const val viewType = "com.selretra.pangle_ad/BannerAdView"
    }
}
