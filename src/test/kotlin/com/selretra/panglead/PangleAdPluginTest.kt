/*
 * Tests the Pangle plugin through DartSide: method answers, the full-screen video's events on the
 * event channel, and the messages of the four ad views on their own channels. Most tests call init
 * and idle first, since the SDK answers init on the main looper and no ad can be built before init
 * succeeds. The SDK's ad objects are reached through view tags and driven by hand for clicks,
 * skips and dislikes. A shared helper covers the cached feed and draw ads, which are keyed by
 * pos_id, width and height.
 */
package com.selretra.panglead

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.selretra.Answer
import com.selretra.DartSide
import com.selretra.panglead.bannerad.BannerAdView
import com.selretra.panglead.drawad.DrawAdCache
import com.selretra.panglead.drawad.DrawAdView
import com.selretra.panglead.nativeexpressad.NativeExpressAdCache
import com.selretra.panglead.nativeexpressad.NativeExpressAdView
import com.selretra.panglead.splashad.SplashAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleAdPluginTest {
    private val plugin = PangleAdPlugin()
    private val dart = DartSide(plugin)
    private val views = listOf(SplashAdView.viewType, BannerAdView.viewType, NativeExpressAdView.viewType, DrawAdView.viewType)

    private fun call(method: String, arguments: Any? = null) = dart.call("pangle_ad_android", method, arguments)

    /**
     * Idles after init because its answer arrives only when the SDK's callback runs on the main
     * looper.
     */
    private fun init(appId: String) = call("init", mapOf("app_id" to appId, "app_name" to "Novel")).also { dart.idle() }

    private fun eventNames() = dart.events(EVENTS).map { it["event"] }

    @Test
    fun getPlatformNameAnswersAndroidAndUnknownMethodsAreNotImplemented() {
        assertEquals("Android", call("getPlatformName").value)
        assertSame(Answer.NotImplemented, call("getPlatformVersion").value)
    }

    @Test
    fun initAnswersOnceTheSdkHasAndThenTheVersionIsTheSdks() {
        val answer = call("init", mapOf("app_id" to "5001121", "app_name" to "Novel", "oaid" to "oaid-1", "direct_download_network_type" to listOf(4, 5)))
        // init sends no answer synchronously; the answer is set when the idle runs the SDK's
        // callback.
        assertFalse(answer.answered)
        dart.idle()

        assertEquals(true, answer.value)
        assertEquals(TTAdSdk.getAdManager().sdkVersion, call("getSdkVersion").value)
    }

    @Test
    fun initFailsForABlankAppIdAndThrowsWithoutAppIdOrAppName() {
        // A blank app id answers false rather than throwing. The manager stays unset, so
        // getManager and building a view both throw IllegalStateException.
        assertEquals(false, init(" ").value)
        // No ad can be built before a successful init.
        assertThrows(IllegalStateException::class.java) { TTAdManagerHolder.getManager() }
        assertThrows(IllegalStateException::class.java) { dart.view(BannerAdView.viewType, 1, mapOf("pos_id" to "b")) }

        // A missing app_id or app_name throws synchronously from the method call.
        assertThrows(IllegalArgumentException::class.java) { call("init", mapOf("app_name" to "Novel")) }
        assertThrows(IllegalArgumentException::class.java) { call("init", mapOf("app_id" to "5001121")) }
    }

    @Test
    fun fullScreenVideoLoadsThenShowsAndReportsWhatThePersonDoes() {
        init("5001121")
        dart.listen(EVENTS)

        assertEquals(true, call("loadFullScreenVideoAd", mapOf("pos_id" to "v1")).value)
        assertEquals(false, call("showFullScreenVideoAd").value) // not ready yet
        dart.idle()
        assertEquals(listOf("onReceive", "onReady"), eventNames())
        assertEquals(true, call("showFullScreenVideoAd").value)
        dart.idle()
        // The video's view is the last child of the content view, and its tag is the SDK ad,
        // driven below for skip, completion and close.
        val adView = dart.fullScreenAdView()
        adView.performClick()
        (adView.tag as TTFullScreenVideoAd).run {
            skip()
            watchToEnd()
            close()
        }

        assertEquals(listOf("onReceive", "onReady", "onExpose", "onClick", "onSkip", "onComplete", "onClose"), eventNames())
        // Every event carries the ad name and the pos_id that was loaded.
        assertEquals(setOf("FullScreenVideoAd" to "v1"), dart.events(EVENTS).map { it["ad"] to it["pos_id"] }.toSet())
    }

    @Test
    fun aFullScreenVideoOfABlankPosIdFails() {
        init("5001121")
        dart.listen(EVENTS)
        call("loadFullScreenVideoAd", mapOf("pos_id" to ""))
        dart.idle()

        assertEquals(listOf("onFail"), eventNames())
        assertEquals(false, call("showFullScreenVideoAd").value)
    }

    @Test
    fun withNoActivityTheVideoCallsAnswerFalseAndTheFeedAndDrawViewsHoldNoView() {
        init("5001121")
        // Drops the Activity: the full-screen calls then answer false, and the feed and draw views
        // are built holding no view.
        plugin.onDetachedFromActivityForConfigChanges()

        assertEquals(false, call("loadFullScreenVideoAd", mapOf("pos_id" to "v1")).value)
        assertEquals(false, call("showFullScreenVideoAd").value)
        for ((id, viewType) in listOf(NativeExpressAdView.viewType, DrawAdView.viewType).withIndex()) {
            dart.view(viewType, id, mapOf("pos_id" to "f1")).run {
                assertNull(getView())
                dispose()
            }
        }
    }

    @Test
    fun aFeedViewDisposedBeforeItsAdArrivesNeitherShowsNorReportsIt() {
        init("5001121")
        // num_per_request 1 asks for a single ad; disposing before the idle means the ad arrives
        // after the view is gone.
        val view = dart.view(NativeExpressAdView.viewType, 1, mapOf("pos_id" to "f2", "num_per_request" to 1))
        view.dispose()
        dart.idle()

        assertEquals(emptyList<String>(), dart.methods("${NativeExpressAdView.viewType}_1"))
        // The container still exists after dispose but never received the ad.
        assertEquals(0, (view.getView() as ViewGroup).childCount)
    }

    @Test
    fun loadTypeCodesZeroToTwoLoadAndAnyOtherThrows() {
        init("5001121")
        // load_type codes 0, 1 and 2 are accepted; 3 throws IllegalArgumentException for the
        // method call and for every view type.
        for (loadType in 0..2) assertEquals(true, call("loadFullScreenVideoAd", mapOf("pos_id" to "v2", "load_type" to loadType)).value)

        assertThrows(IllegalArgumentException::class.java) { call("loadFullScreenVideoAd", mapOf("pos_id" to "v2", "load_type" to 3)) }
        for ((id, viewType) in views.withIndex()) {
            assertThrows(IllegalArgumentException::class.java) { dart.view(viewType, id, mapOf("pos_id" to "unknown-load-type", "load_type" to 3)) }
        }
    }

    @Test
    fun splashViewShowsTheAdAndReportsClickAndClose() {
        init("5001121")
        val container = dart.view(SplashAdView.viewType, 1, mapOf("pos_id" to "s1")).getView() as ViewGroup
        dart.idle()
        val adView = container.getChildAt(0)
        adView.performClick()
        (adView.tag as CSJSplashAd).skip()

        assertEquals(listOf("onShow", "onExpose", "onClick", "onClose"), dart.methods("${SplashAdView.viewType}_1"))
    }

    @Test
    fun bannerViewShowsTheAdAndReportsClickAndDislike() {
        init("5001121")
        val container = dart.view(BannerAdView.viewType, 1, mapOf("pos_id" to "b1", "width" to 320.0, "height" to 50.0)).getView() as ViewGroup
        dart.idle()
        val adView = container.getChildAt(0)
        adView.performClick()
        (adView.tag as TTNativeExpressAd).dislike(0, "not interested")

        val received = dart.receivedOn("${BannerAdView.viewType}_1")
        assertEquals(listOf("onShow", "onExpose", "onClick", "onDislike"), received.map { it.method })
        // Width and height arrive from Dart as doubles and are reported back as floats, alongside
        // pos_id.
        assertEquals(mapOf("pos_id" to "b1", "width" to 320f, "height" to 50f), received[0].arguments)
        // A dislike removes the ad from its container.
        assertEquals(0, container.childCount)
    }

    @Test
    fun feedViewShowsOneAdAndKeepsTheOthersForItsPosIdAndSize() = showsOneAdAndKeepsTheOthers(
        NativeExpressAdView.viewType, { NativeExpressAdCache.get("f1", 300, 200) }) { NativeExpressAdCache.put("f1", 300, 200, it) }

    @Test
    fun drawViewShowsOneAdAndKeepsTheOthersForItsPosIdAndSize() = showsOneAdAndKeepsTheOthers(
        DrawAdView.viewType, { DrawAdCache.get("f1", 300, 200) }) { DrawAdCache.put("f1", 300, 200, it) }

    /**
     * Shared by the feed and draw tests: take pulls kept ads for pos_id f1 at 300x200 from that
     * view type's cache, and keep puts them back.
     */
    private fun showsOneAdAndKeepsTheOthers(viewType: String, take: () -> TTNativeExpressAd?, keep: (List<TTNativeExpressAd>) -> Unit) {
        init("5001121")
        // Three ads per request: one shows in view 1, and two are left in the cache under f1, 300,
        // 200.
        val params = mapOf("pos_id" to "f1", "width" to 300.0, "height" to 200.0, "num_per_request" to 3)
        val first = dart.view(viewType, 1, params).getView() as ViewGroup
        dart.idle()
        // generateSequence calls take until it returns null, which empties the cache; keep then
        // restores the two ads so the next views can use them.
        val kept = generateSequence(take).toList()
        assertEquals(2, kept.size)
        keep(kept)

        // A view of another size makes its own request; the next two of this size show the kept ads.
        dart.view(viewType, 2, params + ("height" to 250.0))
        val next = listOf(3, 4).map { dart.view(viewType, it, params).getView() as ViewGroup }
        dart.idle()
        // Views 3 and 4 show the two kept ads, in the order they were kept.
        assertEquals(kept, next.map { it.getChildAt(0).tag })
        for (id in 2..4) assertEquals(listOf("onShow", "onExpose"), dart.methods("${viewType}_$id"))

        val adView = first.getChildAt(0)
        adView.performClick()
        (adView.tag as TTNativeExpressAd).dislike(1, "seen it")
        assertEquals(listOf("onShow", "onExpose", "onClick", "onDislike"), dart.methods("${viewType}_1"))
        // As with the banner, the dislike empties the first view's container.
        assertEquals(0, first.childCount)
    }

    @Test
    fun viewsReportABlankPosIdAsOnFailAndThrowWithoutOne() {
        init("5001121")
        for ((id, viewType) in views.withIndex()) {
            // A blank pos_id is reported as onFail once the looper idles, while a missing pos_id
            // throws when the view is built. Ids from 10 up keep the throwing views' channels
            // apart from the failing ones.
            dart.view(viewType, id, mapOf("pos_id" to ""))
            assertThrows(IllegalArgumentException::class.java) { dart.view(viewType, 10 + id, mapOf("width" to 300.0)) }
        }
        dart.idle()

        for ((id, viewType) in views.withIndex()) assertEquals(listOf("onFail"), dart.methods("${viewType}_$id"))
    }

    companion object {
        const val EVENTS = "com.selretra.pangle_ad/eventChannel"
    }
}
