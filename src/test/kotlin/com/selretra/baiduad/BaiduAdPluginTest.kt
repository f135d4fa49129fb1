/*
 * Tests the Baidu plugin through a DartSide that hears its event channel from the start, driving
 * the SDK's ad objects by hand: clicks, close and skip play the person's part. Each test makes
 * calls or builds views, then idles the main looper so the SDK's queued callbacks run. It then
 * compares the methods heard on a view's channel, or the (ad, event) pairs on the event channel.
 */
package com.selretra.baiduad

import android.os.Looper
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.SplashAd
import com.selretra.Answer
import com.selretra.DartSide
import com.selretra.baiduad.bannerad.BannerAdView
import com.selretra.baiduad.interstitialad.InterstitialAd
import com.selretra.baiduad.nativeexpressad.NativeExpressAdCache
import com.selretra.baiduad.nativeexpressad.NativeExpressAdView
import com.selretra.baiduad.splashad.SplashAdView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaiduAdPluginTest {
    private val plugin = BaiduAdPlugin()
    private val dart = DartSide(plugin).apply { listen(EVENTS) }

    private fun call(method: String, arguments: Any? = null) = dart.call("baidu_ad_android", method, arguments)

    /**
     * Reduces each event to its ad name and event name, for example InterstitialAd to onClick.
     */
    private fun events() = dart.events(EVENTS).map { it["ad"] to it["event"] }

    @Test
    fun interstitialLoadsThenShowsAndReportsClickAndCloseUntilDisposed() {
        assertEquals(true, call("loadInterstitialAd", mapOf("pos_id" to "i1")).value)
        // False because the load's callback is still queued on the main looper; the idle below
        // delivers onLoad and onReady.
        assertEquals(false, call("showInterstitialAd").value) // not ready yet
        dart.idle()
        assertEquals(true, call("showInterstitialAd").value)
        dart.idle()
        // The shown interstitial's view is the last child of the content view, and its tag is the
        // SDK ad used below to close it.
        val adView = dart.fullScreenAdView()
        adView.performClick()
        (adView.tag as ExpressInterstitialAd).close()

        assertEquals(listOf("onLoad", "onReady", "onExpose", "onClick", "onClose").map { "InterstitialAd" to it }, events())
        assertEquals(true, call("disposeInterstitialAd").value)
        assertEquals(false, call("showInterstitialAd").value)
        assertSame(Answer.NotImplemented, call("getSdkVersion").value)

        // Simulating a configuration change leaves the plugin with no Activity, so a load answers
        // false.
        plugin.onDetachedFromActivityForConfigChanges()
        assertEquals(false, call("loadInterstitialAd", mapOf("pos_id" to "i1")).value)
    }

    @Test
    fun bannerViewShowsTheAdAndReportsClickAndClose() {
        val container = dart.view(BannerAdView.viewType, 1, mapOf("pos_id" to "b1")).getView() as ViewGroup
        dart.idle()
        val adView = container.getChildAt(0) as AdView
        adView.performClick()
        adView.close()

        assertEquals(listOf("onShow", "onExpose", "onClick", "onClose"), dart.methods("${BannerAdView.viewType}_1"))
    }

    @Test
    fun splashViewShowsTheAdAndReportsClickAndClose() {
        val container = dart.view(SplashAdView.viewType, 1, mapOf("pos_id" to "s1")).getView() as ViewGroup
        dart.idle()
        val adView = container.getChildAt(0)
        adView.performClick()
        (adView.tag as SplashAd).skip()

        assertEquals(listOf("onShow", "onClick", "onClose"), dart.methods("${SplashAdView.viewType}_1"))
    }

    @Test
    fun feedViewFailsUntilAnAdIsCachedThenShowsIt() {
        dart.view(NativeExpressAdView.viewType, 1, mapOf("pos_id" to "f1"))
        // The first feed view reports onFail at once, with no idle, since nothing is cached for f1
        // yet; the idle that follows lets an ad for f1 arrive before view 2 is built.
        assertEquals(listOf("onFail"), dart.methods("${NativeExpressAdView.viewType}_1"))
        dart.idle()
        val container = dart.view(NativeExpressAdView.viewType, 2, mapOf("pos_id" to "f1")).getView() as ViewGroup
        dart.idle()
        container.getChildAt(0).performClick()

        assertEquals(listOf("onShow", "onExpose", "onClick"), dart.methods("${NativeExpressAdView.viewType}_2"))
    }

    @Test
    fun viewsReportABlankPosIdAsOnFailAndEveryAdThrowsWithoutOne() {
        dart.view(BannerAdView.viewType, 1, mapOf("pos_id" to ""))
        dart.view(SplashAdView.viewType, 1, mapOf("pos_id" to ""))
        dart.idle()
        assertEquals(listOf("onFail"), dart.methods("${BannerAdView.viewType}_1"))
        assertEquals(listOf("onFail"), dart.methods("${SplashAdView.viewType}_1"))

        for (viewType in listOf(BannerAdView.viewType, SplashAdView.viewType, NativeExpressAdView.viewType)) {
            // A blank pos_id fails later as onFail, but a missing one throws while the view is
            // being built.
            assertThrows(IllegalArgumentException::class.java) { dart.view(viewType, 2, emptyMap()) }
        }
        assertThrows(IllegalArgumentException::class.java) { call("loadInterstitialAd", emptyMap<String, Any>()) }
    }

    @Test
    fun feedCacheLoadsWhileItHoldsFewerAdsThanTheFactorAndDropsAdsNoLongerAvailable() {
        val consumer = dart.view(NativeExpressAdView.viewType, 1, mapOf("pos_id" to "other")) as NativeExpressAdView
        val cache = NativeExpressAdCache(dart.activity, "c1")
        // Trace: the first load brings one ad; with one held and a factor of 1 the second load is
        // skipped; a factor of 0 loads again, so two ads can be consumed and the third consume
        // gets null.
        cache.loadAd(1)
        dart.idle()
        cache.loadAd(1) // one held: no load
        dart.idle()
        cache.loadAd(0) // a factor of 0 always loads
        dart.idle()
        assertNotNull(cache.consumeAd(consumer))
        assertNotNull(cache.consumeAd(consumer))
        assertNull(cache.consumeAd(consumer))

        cache.loadAd(0)
        // Advancing the looper an hour leaves the loaded ad no longer available, so consumeAd
        // drops it instead of returning it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        assertNull(cache.consumeAd(consumer))
    }

    @Test
    fun noAdAndAnEmptyLoadAreReportedAsOnFail() {
        NativeExpressAdCache(dart.activity, "c2").run {
            // Calling the listener methods directly checks that no-ad and an empty list each send
            // onFail under the feed's ad name.
            onNoAd(3, "no fill")
            onNativeLoad(mutableListOf())
        }
        InterstitialAd.onNoAd(3, "no fill")

        assertEquals(listOf(NativeExpressAdView.adName, NativeExpressAdView.adName, "InterstitialAd").map { it to "onFail" }, events())
    }

    companion object {
        const val EVENTS = "com.selretra.baidu_ad/eventChannel"
    }
}
