/*
 * Entry point of the Pangle ad Flutter plugin. On engine attach it opens the pangle_ad_android
 * method channel, registers four ad platform-view factories, attaches the shared event channel and
 * starts watching the Activity lifecycle. Dart calls arrive in onMethodCall and are routed to
 * initialisation, full-screen video load and show, or a version query. Activity-dependent work
 * reads mainActivity, which the ActivityAware callbacks set and clear, so such calls succeed only
 * while the engine is attached to an Activity. Detaching from the engine undoes the handler, the
 * event channel and the lifecycle registration.
 */
package com.selretra.panglead

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.NonNull
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selretra.panglead.bannerad.BannerAdViewFactory
import com.selretra.panglead.drawad.DrawAdViewFactory
import com.selretra.panglead.fullscreenvideoad.FullScreenVideoAd
import com.selretra.panglead.nativeexpressad.NativeExpressAdViewFactory
import com.selretra.panglead.splashad.SplashAdViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.SoftReference

class PangleAdPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel // 通道，用于和原生方法通讯
    private var mainActivity: SoftReference<Activity>? = null // 通过ActivityAware接口获取的onAttachedToActivity时回调 附着在Activity上下文的对象
    private var currentActivity: SoftReference<Activity>? = null // 获取softReferenceActivity,动态获取当前进入的页面实例
    /**
     * Application context used by init; it is null before attach and after detach, where init's
     * non-null assertion throws NullPointerException.
     */
    private var context: Context? = null
    /**
     * Kept so that onDetachedFromEngine can unregister the very same callbacks object it
     * registered.
     */
    private var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * Every Activity lookup in this class and in the view factories goes through this getter,
     * which returns mainActivity, not currentActivity.
     */
    private val getActivity: SoftReference<Activity>? get() = mainActivity

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(Constants.TAG, "onAttachedToEngine: ${flutterPluginBinding.applicationContext}")
        /// 初始化方法通信通道
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "pangle_ad_android")
        channel.setMethodCallHandler(this)
        /// 获取全局环境
        context = flutterPluginBinding.applicationContext
        // The banner, native-express and draw factories get a lambda over getActivity, so each
        // view reads mainActivity when it is created, not a value fixed at registration; the
        // splash factory is given only the messenger.
        bindViewFactories(flutterPluginBinding)
        // The event channel shares this engine's lifecycle: it is attached here and detached in
        // onDetachedFromEngine.
        PangleAdEventChannel.onAttachedToEngine(flutterPluginBinding)
        (flutterPluginBinding.applicationContext as Application).registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            // Records any created Activity other than the one the engine is attached to. Because
            // the check compares against mainActivity's referent, an absent or cleared
            // mainActivity makes every new Activity count.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 不是当前的activity的话更新
                if (activity != mainActivity?.get()) {
                    currentActivity = SoftReference(activity)
                }

                Log.d(Constants.TAG, "Created ${activity::class.simpleName}")
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Any destroyed Activity clears currentActivity, even one that was never recorded
                // in it.
                currentActivity = null
                Log.d(Constants.TAG, "Destroyed ${activity::class.simpleName}")
            }
        }.also { activityLifecycleCallbacks = it })
    }

    // 实现方法调用
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
        // Each branch answers result once, and an unknown method name gets notImplemented.
        when (call.method) {
            "getPlatformName" -> {
                result.success("Android")
            }

            "init" -> {
                // 初始化穿山甲
                TTAdManagerHolder.init(context!!, call, result)
            }

            "loadFullScreenVideoAd" -> {
                // With no attached Activity nothing is loaded, and the Dart call gets false.
                val activity = getActivity?.get()
                    ?: return result.success(false)
                FullScreenVideoAd.load(activity, call, result)
            }

            "showFullScreenVideoAd" -> {
                // Uses the same lookup as load, so between a configuration-change detach and the
                // reattach, both load and show return false.
                val activity = getActivity?.get()
                    ?: return result.success(false)
                FullScreenVideoAd.show(activity, result)
            }

            "getSdkVersion" -> {
                // Read straight from the SDK's ad manager, with no check here that init has run.
                result.success(TTAdSdk.getAdManager().sdkVersion)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the next onAttachedToEngine builds a fresh channel anyway.
        channel.setMethodCallHandler(null)
        PangleAdEventChannel.onDetachedFromEngine(binding)
        (binding.applicationContext as Application).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        context = null
    }

    /// 进行UI绑定
    private fun bindViewFactories(binding: FlutterPlugin.FlutterPluginBinding) {
        // 开屏广告
        binding.platformViewRegistry.registerViewFactory(
            "com.selretra.pangle_ad/SplashAdView",
            SplashAdViewFactory(
                messenger = binding.binaryMessenger,
            ))

        // banner广告
        binding.platformViewRegistry.registerViewFactory(
            "com.selretra.pangle_ad/BannerAdView",
            BannerAdViewFactory(
                messenger = binding.binaryMessenger,
            ) { getActivity })

        // native广告
        binding.platformViewRegistry.registerViewFactory(
            "com.selretra.pangle_ad/NativeExpressAd",
            NativeExpressAdViewFactory(
                messenger = binding.binaryMessenger,
            ) { getActivity })
        // draw广告
        binding.platformViewRegistry.registerViewFactory(
            "com.selretra.pangle_ad/DrawAd",
            DrawAdViewFactory(
                messenger = binding.binaryMessenger,
            ) { getActivity })
    }

    // region: Activity Aware
    override fun onAttachedToActivity(@NonNull binding: ActivityPluginBinding) {
        Log.d(Constants.TAG, "onAttachedToActivity: ${binding.activity}")
        // A SoftReference is stored, so the Activity can be collected under memory pressure, and
        // lookups then behave as if no Activity were attached.
        mainActivity = SoftReference(binding.activity)
    }

    override fun onDetachedFromActivity() {
        Log.d(Constants.TAG, "onDetachedFromActivity")
        // From here until the next attach, full-screen load and show return false.
        mainActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(@NonNull binding: ActivityPluginBinding) {
        Log.d(Constants.TAG, "onReattachedToActivityForConfigChanges")
        // Stores the Activity recreated by the configuration change, ending the window opened by
        // onDetachedFromActivityForConfigChanges.
        mainActivity = SoftReference(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        Log.d(Constants.TAG, "onDetachedFromActivityForConfigChanges")
        // During a configuration change mainActivity stays null until
        // onReattachedToActivityForConfigChanges runs.
        mainActivity = null
    }
    // endregion
}
