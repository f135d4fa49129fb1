/*
 * Bridges Flutter method calls to a full-screen video ad, holding one ad's state at a time in this
 * singleton. load reads pos_id, deep-link and load-type arguments, builds an AdSlot and sends the
 * request. Its listener updates fullScreenVideoAd and isLoaded and forwards onFail, onReceive and
 * onReady events through PangleAdEventChannel. show works only after both the onReceive and
 * onReady callbacks have run. It attaches an interaction listener that forwards display, click,
 * close, completion and skip events, plays the ad, and then clears the shared state.
 */
package com.selretra.panglead.fullscreenvideoad

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.selretra.panglead.Constants
import com.selretra.panglead.PangleAdEventChannel
import com.selretra.panglead.TTAdManagerHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object FullScreenVideoAd {
    /**
     * Sent as the "ad" value in every event map, alongside pos_id and the event name.
     */
    private val adEventName = "FullScreenVideoAd"
    private var adNative: TTAdNative? = null
    internal var fullScreenVideoAd: TTFullScreenVideoAd? = null
    internal var isLoaded: Boolean = false
    internal var posId: String? = null
    
    /**
     * Makes a fresh TTAdNative on each call and stores it, so adNative always identifies the
     * newest request; throws IllegalStateException via error if none is returned.
     */
    private fun getAdNative(ctx: Context): TTAdNative {
        adNative = TTAdManagerHolder.getManager().createAdNative(ctx) ?: error("无法创建 TTAdNative")
        return adNative!!
    }

    
    fun load(activity: Activity, call: MethodCall, result: MethodChannel.Result) {
        // A missing pos_id throws before posId is assigned, leaving the previous value in place.
        posId = call.argument<String>("pos_id") ?: throw IllegalArgumentException("请提供 pos_id")
        val supportDeepLink = call.argument<Boolean>("support_deep_link") ?: true
        val loadType = call.argument<Int>("load_type") ?: Constants.LOAD_TYPE_LOAD
        // Reset before requesting, so show refuses until this request's cached callback fires.
        isLoaded = false
        
        val adSlot = AdSlot.Builder().run {
            setCodeId(posId)
            // Any other integer throws IllegalArgumentException after posId and isLoaded have
            // already been updated.
            setAdLoadType(when (loadType) {
                Constants.LOAD_TYPE_UNKNOWN -> TTAdLoadType.UNKNOWN
                Constants.LOAD_TYPE_PRELOAD -> TTAdLoadType.PRELOAD
                Constants.LOAD_TYPE_LOAD -> TTAdLoadType.LOAD
                else -> throw IllegalArgumentException("unknown load type $loadType")
            })
            setSupportDeepLink(supportDeepLink)
            build()
        }
        
        // Only the latest load's answers count: the next load replaces adNative, and this
        // request's late callbacks are then ignored.
        val requestAdNative = getAdNative(activity)
        requestAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener{
            override fun onError(code: Int, message: String?) {
                // Identity check against the stored instance; a newer load has replaced adNative,
                // so this callback is dropped.
                if (requestAdNative !== adNative) return
                Log.e("PANGLE-AD", "插屏广告加载失败@$posId $code $message")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onFail",
                    "code" to code,
                    "message" to message
                ))
            }
            
            // Empty deprecated overload; readiness is handled by the overload that receives the
            // ad.
            @Deprecated("Deprecated in Java", ReplaceWith("onFullScreenVideoCached"))
            override fun onFullScreenVideoCached() {
            }
            
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                if (requestAdNative !== adNative) return
                Log.e("PANGLE-AD", "插屏广告加载成功@$posId")
                // Stores the ad, but isLoaded stays false until the cached callback, so show still
                // refuses here.
                fullScreenVideoAd = ad
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onReceive",
                ))
            }
            
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                if (requestAdNative !== adNative) return
                Log.e("PANGLE-AD", "插屏广告已缓冲@$posId")
                isLoaded = true
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onReady",
                ))
            }
            
        })
        // Replies as soon as the request is sent; the load outcome reaches Flutter only as events.
        result.success(true)
    }
    
    fun show(activity: Activity, result: MethodChannel.Result) {
        // Needs both the onReceive ad and the onReady flag.
        if (fullScreenVideoAd == null || !isLoaded) {
            Log.w("PANGLE-AD", "插屏广告还未加载@$posId")
            result.success(false)
            return
        }
        // posId is read when each event fires, so a load started while this ad is on screen
        // changes the pos_id these events carry.
        fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{
            override fun onAdShow() {
                Log.d("PANGLE-AD", "插屏广告显示@$posId")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onExpose",
                ))
            }
            
            override fun onAdVideoBarClick() {
                Log.d("PANGLE-AD", "插屏广告点击@$posId")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onClick",
                ))
            }
            
            override fun onAdClose() {
                Log.d("PANGLE-AD", "插屏广告关闭@$posId")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onClose",
                ))
            }
            
            override fun onVideoComplete() {
                Log.d("PANGLE-AD", "插屏广告播完@$posId")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onComplete",
                ))
            }
            
            override fun onSkippedVideo() {
                Log.d("PANGLE-AD", "插屏广告跳过@$posId")
                PangleAdEventChannel.send(mapOf(
                    "ad" to adEventName,
                    "pos_id" to posId,
                    "event" to "onSkip",
                ))
            }
        })
        fullScreenVideoAd?.showFullScreenVideoAd(activity)
        // An ad shows once: the next show needs a new load.
        fullScreenVideoAd = null
        isLoaded = false
        // true means playback was requested, not that the ad was seen; onExpose reports that.
        result.success(true)
    }
    
}
