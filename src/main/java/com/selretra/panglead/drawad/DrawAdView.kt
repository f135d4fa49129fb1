/*
 * Shows one draw-feed express ad from the ad SDK inside a Flutter platform view and reports its
 * lifecycle over a method channel owned by that view. Construction takes a cached ad matching the
 * position and size, or requests a batch, binds the first ad and caches the rest in DrawAdCache.
 * Binding attaches the interaction and dislike listeners and then calls render. A successful
 * render places the ad's view in the container. dispose sets a flag so that ads arriving after it
 * are destroyed instead of bound.
 */
package com.selretra.panglead.drawad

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

class DrawAdView(
    private val softReferenceActivity: SoftReference<Activity>?,
    messenger: BinaryMessenger,
    id: Int,
    args: Map<String, Any>?
) : PlatformView {

    companion object {
        const val viewType: String = "com.selretra.pangle_ad/DrawAd"
    }

    /**
     * The channel name is viewType plus the view id, so id 7 gives com.selretra.pangle_ad/DrawAd_7
     * and each view gets its own channel.
     */
    private val methodChannel: MethodChannel = MethodChannel(messenger, "${viewType}_$id")
    private lateinit var adNative: TTAdNative
    private lateinit var container: FrameLayout
    /**
     * A missing or non-string pos_id throws here, and a null args map also throws here. Because
     * this check comes first, args is non-null when the !! reads below run.
     */
    private val posId: String = args?.get("pos_id") as? String ?: throw IllegalArgumentException("请提供 pos_id")
    /**
     * Sizes arrive as Double and are truncated, so 360.7 becomes 360. A missing or non-Double
     * value gives 0.
     */
    private val width: Int = (args!!["width"] as? Double)?.toInt() ?: 0
    private val height: Int = (args!!["height"] as? Double)?.toInt() ?: 0
    private val supportDeepLink: Boolean = args!!["support_deep_link"] as? Boolean ?: true
    /**
     * load_type and num_per_request must arrive as Int. Any other type falls back to LOAD and 3.
     */
    private val loadType: Int = args!!["load_type"] as? Int ?: Constants.LOAD_TYPE_LOAD
    private val numPerRequest: Int = args!!["num_per_request"] as? Int ?: 3

    /**
     * All property initialisers above run before the init block because they appear before it in
     * the class body.
     */
    private var nativeExpressAd: TTNativeExpressAd? = null
    private var disposed = false

    /**
     * Without a live activity, adNative and container are never initialised: getView returns null
     * and dispose has nothing to clear.
     */
    init {
        softReferenceActivity?.get()?.let { activity ->
            adNative = TTAdManagerHolder.getManager().createAdNative(activity)
            container = FrameLayout(activity)

            // 获取缓存广告
            val cachedAd = DrawAdCache.get(posId, width, height)
            // The cache key includes width and height, so an ad loaded for a different size is
            // never reused here.
            if (cachedAd != null) {
                bindNativeExpressAd(posId, cachedAd)
            } else {
                loadNativeExpressAd(posId, args)
            }
        }
    }

    private fun loadNativeExpressAd(posId: String, args: Map<String, Any>?) {
        // Asks for numPerRequest ads sized to the view. An unrecognised loadType throws before any
        // request is sent.
        val slot = AdSlot.Builder().setCodeId(posId).setSupportDeepLink(this.supportDeepLink)
            .setAdCount(this.numPerRequest)
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
            .setAdLoadType(
                when (this.loadType) {
                    Constants.LOAD_TYPE_UNKNOWN -> TTAdLoadType.UNKNOWN
                    Constants.LOAD_TYPE_PRELOAD -> TTAdLoadType.PRELOAD
                    Constants.LOAD_TYPE_LOAD -> TTAdLoadType.LOAD
                    else -> throw IllegalArgumentException("unknown load type $loadType")
                }
            ).build()

        // These callbacks can arrive after dispose. bindNativeExpressAd checks the disposed flag,
        // so a late ad is destroyed rather than shown.
        adNative.loadExpressDrawFeedAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("PANGLE-AD", "加载信息流模版广告错误@$posId $code $message")
                methodChannel.invokeMethod(
                    "onFail", mapOf(
                        "pos_id" to posId,
                        "code" to code,
                        "message" to message,
                    )
                )
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty batch is reported through onFail with code 0 and a fixed
                // message.
                if (ads.isNullOrEmpty()) {
                    Log.e("PANGLE-AD", "未能加载到信息流模板广告@$posId")
                    methodChannel.invokeMethod(
                        "onFail", mapOf(
                            "pos_id" to posId,
                            "code" to 0,
                            "message" to "未能加载到信息流模板广告",
                        )
                    )
                    return
                }
                Log.d("PANGLE-AD", "加载到信息流模版广告@$posId count: ${ads.size}")
                // removeFirst takes the shown ad off the list, so only the extras reach the cache.
                // For example, 3 loaded ads means 1 is bound and 2 are cached.
                bindNativeExpressAd(posId, ads.removeFirst())
                if (!ads.isNullOrEmpty()) {
                    Log.d("PANGLE-AD", "缓存信息流模版广告@$posId count: ${ads.size}")
                    // Extras are stored under the same posId and size that the init block looks
                    // up. A later view with matching args can then bind one without a new request.
                    DrawAdCache.put(posId, this@DrawAdView.width, this@DrawAdView.height, ads)
                }
            }
        })
    }

    // 绑定广告并展示
    private fun bindNativeExpressAd(posId: String, ad: TTNativeExpressAd?) {
        // If the view is disposed or the activity has been collected, the ad is destroyed, neither
        // kept nor rendered; the block below ends in render(), so it yields null only without an ad.
        softReferenceActivity?.get()?.takeUnless { disposed }?.let { activity ->
            nativeExpressAd = ad
            // Listeners are attached before render() so the render outcome reaches onRenderSuccess
            // or onRenderFail.
            nativeExpressAd?.setExpressInteractionListener(object :
                TTNativeExpressAd.ExpressAdInteractionListener {

                override fun onAdClicked(view: View?, type: Int) {
                    Log.d("PANGLE-AD", "信息流模板广告点击@$posId $type")
                    methodChannel.invokeMethod("onClick", mapOf("pos_id" to posId))
                }

                override fun onAdShow(view: View?, type: Int) {
                    Log.d("PANGLE-AD", "信息流模板广告展示@$posId type:${type}")
                    methodChannel.invokeMethod("onExpose", mapOf("pos_id" to posId))
                }

                override fun onRenderFail(view: View?, message: String?, code: Int) {
                    Log.e("PANGLE-AD", "信息流模板广告渲染错误@$posId $code $message")
                    methodChannel.invokeMethod(
                        "onFail", mapOf(
                            "pos_id" to posId,
                            "code" to code,
                            "message" to message,
                        )
                    )
                }

                // The width and height parameters shadow the fields and hold the rendered size,
                // which is sent to Flutter in onShow.
                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    Log.d(
                        "PANGLE-AD",
                        "信息流模板广告渲染成功@$posId width:${width} height:${height}"
                    )
                    // Clearing first keeps exactly one ad view in the container.
                    container.removeAllViews()
                    container.addView(view)
                    methodChannel.invokeMethod("onShow", mapOf("pos_id" to posId, "width" to width, "height" to height))
                }
            })

            // The dislike dialog is tied to the current activity taken from the soft reference.
            nativeExpressAd?.setDislikeCallback(activity, object :
                TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    Log.d("PANGLE-AD", "信息流模板广告Dislike点击@$posId $position $value $enforce")
                    // A dislike only removes the view from the container. The ad object stays in
                    // nativeExpressAd until dispose destroys it.
                    container.removeAllViews()
                    methodChannel.invokeMethod("onDislike", mapOf("pos_id" to posId, "reason" to value))
                }

                override fun onCancel() {
                    // ignore
                }

                override fun onShow() {
                    // ignore
                }
            })

            // Rendering is asynchronous, and its result arrives through the listener set above.
            nativeExpressAd?.render()
        } ?: ad?.destroy()
    }

    override fun getView(): View? = if (::container.isInitialized) container else null

    /**
     * The flag is set first so that a load still in flight destroys its ad instead of binding it.
     * Extras already in DrawAdCache stay there for later views.
     */
    override fun dispose() {
        disposed = true
        if (::container.isInitialized) container.removeAllViews()
        nativeExpressAd?.destroy()
        // Clearing the reference makes a repeated dispose skip the destroy call.
        nativeExpressAd = null
    }
}
