/*
 * Connects the Baidu ad SDK to Flutter. On attach it opens the "baidu_ad_android" method channel,
 * registers the banner, splash and feed view factories, and attaches the shared event channel.
 * Method calls drive the single InterstitialAd object, while the ad views come from the factories.
 * The host Activity arrives later through the ActivityAware callbacks and is kept as a soft
 * reference. The factories get a lambda rather than the Activity, so they read it only when each
 * view is built.
 */
package com.selretra.baiduad

import android.app.Activity
import android.util.Log
import com.selretra.baiduad.bannerad.BannerAdView
import com.selretra.baiduad.bannerad.BannerAdViewFactory
import com.selretra.baiduad.interstitialad.InterstitialAd
import com.selretra.baiduad.nativeexpressad.NativeExpressAdView
import com.selretra.baiduad.nativeexpressad.NativeExpressAdViewFactory
import com.selretra.baiduad.splashad.SplashAdView
import com.selretra.baiduad.splashad.SplashAdViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.SoftReference

/**
 * The Baidu ad plugin, built as PangleAdPlugin is: the interstitial's methods on
 * "baidu_ad_android", the three ad views, and the event channel.
 */
class BaiduAdPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    /**
     * Null before onAttachedToActivity and after either detach, and set again on reattach after a
     * configuration change.
     */
    private var mainActivity: SoftReference<Activity>? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("BAIDU-AD", "onAttachedToEngine: ${flutterPluginBinding.applicationContext}")
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "baidu_ad_android")
        channel.setMethodCallHandler(this)
        val messenger = flutterPluginBinding.binaryMessenger
        flutterPluginBinding.platformViewRegistry.apply {
            registerViewFactory(BannerAdView.viewType, BannerAdViewFactory(messenger) { mainActivity })
            registerViewFactory(SplashAdView.viewType, SplashAdViewFactory(messenger) { mainActivity })
            registerViewFactory(NativeExpressAdView.viewType, NativeExpressAdViewFactory(messenger) { mainActivity!! })
        }
        BaiduAdEventChannel.onAttachedToEngine(flutterPluginBinding)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "loadInterstitialAd" -> {
                // As in PangleAdPlugin, no attached Activity answers false, with nothing loaded.
                val activity = mainActivity?.get() ?: return result.success(false)
                // load reads its arguments from call; per the tests, a missing pos_id throws
                // IllegalArgumentException here, before any answer is sent to Dart.
                InterstitialAd.load(activity, call)
                // true means a load was started, not that an ad is ready; readiness is reported
                // later as onReady on the event channel.
                result.success(true)
            }

            "showInterstitialAd" -> result.success(InterstitialAd.show())

            "disposeInterstitialAd" -> {
                // After dispose, showInterstitialAd answers false until a new load has become
                // ready.
                InterstitialAd.dispose()
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        BaiduAdEventChannel.onDetachedFromEngine(binding)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mainActivity = SoftReference(binding.activity)
    }

    override fun onDetachedFromActivity() {
        mainActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        mainActivity = SoftReference(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        mainActivity = null
    }
}
