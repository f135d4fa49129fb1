/*
 * Runs the three plugins together as a Dart app would, printing each answer, event and
 * view-channel message through DartSide's echo. Both ad event channels are heard before the first
 * call. Then a fixed list of calls and view builds runs in order, and the main looper is idled
 * after each one so the SDK callbacks it queued arrive before the next step. main runs the test
 * through JUnit and exits with its status.
 */
package com.selretra.example

import com.evtavo.app_install_date.AppInstallDatePlugin
import com.selretra.DartSide
import com.selretra.baiduad.BaiduAdPlugin
import com.selretra.panglead.PangleAdPlugin
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does Flutter's part for the three plugins under Robolectric, makes the calls and
 * builds the views a Dart app would, and prints each answer and each message that comes back.
 * Run it with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner::class)
class PluginsExample {
    @Test
    fun run() {
        val dart = DartSide(AppInstallDatePlugin(), PangleAdPlugin(), BaiduAdPlugin(), echo = ::println)
        dart.listen("com.selretra.pangle_ad/eventChannel")
        dart.listen("com.selretra.baidu_ad/eventChannel")
        // The order of steps matters: Pangle's init and its idle come before any Pangle ad, since
        // none can be built before a successful init, and each show follows its load as a separate
        // step. Views 7 and 8 share a pos_id: per the Baidu tests, the first feed view reports
        // onFail with nothing cached, and the idle after it lets an ad arrive for the second.
        val steps = listOf(
            { dart.call("app_install_date", "getInstallDate") },
            { dart.call("pangle_ad_android", "init", mapOf("app_id" to "5001121", "app_name" to "Novel")) },
            { dart.call("pangle_ad_android", "getPlatformName") },
            { dart.call("pangle_ad_android", "getSdkVersion") },
            { dart.call("pangle_ad_android", "loadFullScreenVideoAd", mapOf("pos_id" to "956000001")) },
            { dart.call("pangle_ad_android", "showFullScreenVideoAd") },
            { dart.view("com.selretra.pangle_ad/SplashAdView", 1, mapOf("pos_id" to "887000001")) },
            { dart.view("com.selretra.pangle_ad/BannerAdView", 2, mapOf("pos_id" to "946000001", "width" to 320.0, "height" to 50.0)) },
            { dart.view("com.selretra.pangle_ad/NativeExpressAd", 3, mapOf("pos_id" to "946000002", "width" to 300.0, "height" to 200.0)) },
            { dart.view("com.selretra.pangle_ad/DrawAd", 4, mapOf("pos_id" to "946000003", "width" to 360.0, "height" to 640.0)) },
            { dart.call("baidu_ad_android", "loadInterstitialAd", mapOf("pos_id" to "8000001")) },
            { dart.call("baidu_ad_android", "showInterstitialAd") },
            { dart.view("com.selretra.baidu_ad/BannerAdView", 5, mapOf("pos_id" to "8000002")) },
            { dart.view("com.selretra.baidu_ad/SplashAdView", 6, mapOf("pos_id" to "8000003")) },
            { dart.view("com.selretra.baidu_ad/NativeAdView", 7, mapOf("pos_id" to "8000004")) },
            { dart.view("com.selretra.baidu_ad/NativeAdView", 8, mapOf("pos_id" to "8000004")) },
        )
        for (step in steps) {
            step()
            dart.idle()
        }
    }
}

fun main() {
    val result = JUnitCore.runClasses(PluginsExample::class.java)
    result.failures.forEach { println(it.trace) }
    // Robolectric leaves threads running that exec:java would wait for.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
