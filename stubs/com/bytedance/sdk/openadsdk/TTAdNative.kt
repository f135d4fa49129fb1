// Part of the stand-in for Pangle's ad SDK: ad loading. Each load answers later on the main
// looper: a blank code id fails through the listener's failure callback, else the ads come.
package com.bytedance.sdk.openadsdk

import android.content.Context

/**
 * Every load posts to the main looper and fails only on a null or blank code id; unlike Pangle's,
 * any other id always succeeds, never with a render failure.
 */
class TTAdNative internal constructor(private val context: Context) {
    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) = loadExpressAds(adSlot, listener)

    fun loadNativeExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) = loadExpressAds(adSlot, listener)

    fun loadExpressDrawFeedAd(adSlot: AdSlot, listener: NativeExpressAdListener) = loadExpressAds(adSlot, listener)

    /** The stand-in answers at once, well within any [timeout]. */
    fun loadSplashAd(adSlot: AdSlot, listener: CSJSplashAdListener, timeout: Int) = load(adSlot, { code, message ->
        listener.onSplashLoadFail(CSJAdError(code, message))
    }) {
        listener.onSplashLoadSuccess()
        val ad = CSJSplashAd(context, adSlot.expressWidth, adSlot.expressHeight)
        listener.onSplashRenderSuccess(ad)
        // Unlike Pangle, the splash is reported shown here before any view displays it.
        ad.shown()
    }

    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener) = load(adSlot, listener::onError) {
        val ad = TTFullScreenVideoAd()
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached(ad)
    }

    private fun loadExpressAds(adSlot: AdSlot, listener: NativeExpressAdListener) = load(adSlot, listener::onError) {
        listener.onNativeExpressAdLoad(MutableList(adSlot.adCount) {
            TTNativeExpressAd(context, adSlot.expressWidth, adSlot.expressHeight)
        })
    }

    private fun load(adSlot: AdSlot, fail: (Int, String) -> Unit, deliver: () -> Unit) = later {
        if (adSlot.codeId.isNullOrBlank()) fail(ERROR_BLANK_ID, ERROR_BLANK_ID_MESSAGE) else deliver()
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String?)
        fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?)
    }

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess()
        fun onSplashLoadFail(error: CSJAdError?)
        fun onSplashRenderSuccess(ad: CSJSplashAd?)
        fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        @Deprecated("Replaced by the overload that receives the ad", ReplaceWith("onFullScreenVideoCached(ad)"))
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }
}
