/*
 * Shows a Pangle native express ad inside a Flutter platform view and reports what happens to it
 * to Dart over a method channel that belongs to this view. Construction reads the creation
 * arguments and then takes an ad from NativeExpressAdCache for the same pos_id and size, or
 * requests a batch from the SDK. The first loaded ad is bound and rendered, and any extra ads go
 * into the cache. Binding attaches the interaction and dislike listeners and then calls render.
 * The rendered view is placed in a FrameLayout that getView hands to Flutter, and the disposed
 * flag makes an ad that is bound after disposal get destroyed instead of shown.
 */
package com.selretra.panglead.nativeexpressad

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.selretra.panglead.Constants
import com.selretra.panglead.Constants.TAG
import com.selretra.panglead.TTAdManagerHolder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.SoftReference

class NativeExpressAdView(
    private val softReferenceActivity: SoftReference<Activity>?,
    messenger: BinaryMessenger,
    id: Int,
    args: Map<String, Any?>?,
) : PlatformView {
    companion object {
        const val viewType = "com.selretra.pangle_ad/NativeExpressAd"
    }

    private val methodChannel: MethodChannel
    private val posId: String
    private val supportDeepLink: Boolean
    private val loadType: Int
    private val numPerRequest: Int
    private lateinit var adNative: TTAdNative
    private var nativeExpressAd: TTNativeExpressAd? = null
    private val width: Int
    private val height: Int
    private lateinit var container: FrameLayout
    private var disposed = false

    init {
        val activity = softReferenceActivity?.get()

        // The channel name joins viewType and the platform view id, so view 7 talks on
        // "com.selretra.pangle_ad/NativeExpressAd_7" and never hears another view's events.
        methodChannel = MethodChannel(messenger, "${viewType}_$id")

        // pos_id is required, and a missing or non-string value makes construction throw.
        posId = args?.get("pos_id") as? String ?: throw IllegalArgumentException("请提供 pos_id")
        // Sizes are expected as Double and are truncated, so 320.9 becomes 320. A missing value,
        // or one of another type such as an Int, falls back to 0.
        width = (args?.get("width") as? Double)?.toInt() ?: 0
        height = (args?.get("height") as? Double)?.toInt() ?: 0
        supportDeepLink = args?.get("support_deep_link") as? Boolean ?: true
        // 0 = UNKNOWN, 1 = PRELOAD, 2 = LOAD
        loadType = args?.get("load_type") as? Int ?: Constants.LOAD_TYPE_LOAD
        // This is how many ads one load asks for. The first is shown and the rest are cached for
        // later views with the same slot and size.
        numPerRequest = args?.get("num_per_request") as? Int ?: 3

        // Without a live activity nothing is built: container and adNative stay uninitialised,
        // getView returns null and dispose has nothing to clear.
        if (activity != null) {
            adNative = TTAdManagerHolder.getManager().createAdNative(activity)
            container = FrameLayout(activity)


            // The cache is keyed by pos_id, width and height together, so a cached ad is reused
            // only for an identical slot and size.
            val ad = NativeExpressAdCache.get(posId, width, height)
            if (ad != null) {
                bindNativeExpressAd(posId, ad)
            } else {
                loadNativeExpressAd(posId, args)
            }
        }
    }

    private fun loadNativeExpressAd(
        posId: String,
        args: Map<String, Any?>?
    ) {
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(supportDeepLink)
            .setAdCount(numPerRequest)
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
            .setAdLoadType(
                when (loadType) {
                    Constants.LOAD_TYPE_UNKNOWN -> TTAdLoadType.UNKNOWN
                    Constants.LOAD_TYPE_PRELOAD -> TTAdLoadType.PRELOAD
                    Constants.LOAD_TYPE_LOAD -> TTAdLoadType.LOAD
                    else -> {
                        // A loadType outside the three constants, for example 5, throws here while
                        // the constructor is still running.
                        throw IllegalArgumentException("unknown load type $loadType")
                    }
                }
            )
            .build()

        adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // Load errors are forwarded to Dart as "onFail" with the SDK's own code and
                // message.
                Log.e(TAG, "加载信息流模版广告错误@$posId $code $message")
                methodChannel.invokeMethod(
                    "onFail", mapOf(
                        "pos_id" to posId,
                        "code" to code,
                        "message" to message
                    )
                )
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty result is also reported as "onFail", with code 0, so Dart sees
                // one failure path.
                if (ads.isNullOrEmpty()) {
                    Log.e(TAG, "未能加载到信息流模板广告@$posId")
                    methodChannel.invokeMethod(
                        "onFail", mapOf(
                            "pos_id" to posId,
                            "code" to 0,
                            "message" to "未能加载到信息流模板广告"
                        )
                    )
                    return
                }

                Log.d(TAG, "加载到信息流模版广告@$posId count: ${ads.size}")

                // Taking the first ad out of the list leaves only the spares to be cached. For
                // example, 3 loaded means 1 bound and 2 cached.
                val ad = ads.removeFirst()
                bindNativeExpressAd(posId, ad)

                if (ads.isNotEmpty()) {
                    Log.d(TAG, "缓存信息流模版广告@$posId count: ${ads.size}")
                    NativeExpressAdCache.put(posId, width, height, ads)
                }
            }
        })
    }

    private fun bindNativeExpressAd(posId: String, ad: TTNativeExpressAd?) {
        // Once the view is disposed, or the activity is gone, the ad is destroyed instead of bound.
        val activity = softReferenceActivity?.get()
        // A load that finishes after dispose, or after the activity is gone, destroys its ad
        // instead of binding it.
        if (disposed || activity == null) {
            ad?.destroy()
            return
        }
        // The ad is stored so that dispose can destroy it later.
        nativeExpressAd = ad

        nativeExpressAd?.setExpressInteractionListener(object :
            TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                Log.d(TAG, "信息流模板广告点击@$posId $type")
                methodChannel.invokeMethod(
                    "onClick", mapOf(
                        "pos_id" to posId,
                    )
                )
            }

            override fun onAdShow(view: View?, type: Int) {
                Log.d(TAG, "信息流模板广告展示@$posId type:$type")
                methodChannel.invokeMethod(
                    "onExpose", mapOf(
                        "pos_id" to posId,
                    )
                )
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                Log.e(TAG, "信息流模板广告渲染错误@$posId $code $message")
                methodChannel.invokeMethod(
                    "onFail", mapOf(
                        "pos_id" to posId,
                        "code" to code,
                        "message" to message
                    )
                )
            }

            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float
            ) {
                Log.d(TAG, "信息流模板广告渲染成功@$posId width:$width height:$height")
                // The rendered view replaces whatever the container held. onShow then reports the
                // rendered size as doubles.
                container.removeAllViews()
                container.addView(view)

                methodChannel.invokeMethod(
                    "onShow", mapOf(
                        "pos_id" to posId,
                        "width" to width.toDouble(),
                        "height" to height.toDouble()
                    )
                )
            }
        })


        // The dislike callback is tied to the activity. Picking a reason clears the container and
        // sends the reason text as "onDislike".
        nativeExpressAd?.setDislikeCallback(
            activity,
            object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {}
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    Log.d(TAG, "信息流模板广告Dislike点击@$posId $position $value $enforce")
                    container.removeAllViews()
                    methodChannel.invokeMethod(
                        "onDislike", mapOf(
                            "pos_id" to posId,
                            "reason" to value
                        )
                    )
                }

                override fun onCancel() {
                }
            })

        // render is called only after both listeners are attached, so its success or failure is
        // reported through them.
        nativeExpressAd?.render()
    }

    /**
     * Divides pixels by the display density, using 1 when the density is not positive, then adds
     * 0.5. For example, 300 px at density 2.0 gives 150.5.
     */
    fun px2dip(context: Context, pxValue: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        return ((pxValue / if (scale <= 0) 1f else scale) + 0.5f)
    }

    /**
     * Returns null when no activity was available at construction, because the container was never
     * created.
     */
    override fun getView(): View? = if (::container.isInitialized) container else null

    override fun dispose() {
        // Setting the flag first makes any later bind destroy its ad. Then the container is
        // emptied and the current ad is destroyed.
        disposed = true
        if (::container.isInitialized) container.removeAllViews()
        nativeExpressAd?.destroy()
        nativeExpressAd = null
    }
}
