/*
 * Reads Pangle SDK settings from a Flutter method call, builds a TTAdConfig from them and starts
 * the SDK asynchronously, answering Dart with true or false once the SDK calls back. Optional
 * settings fall back to defaults, but a missing app_id or app_name throws out of init before the
 * SDK is started and nothing is sent through result. After init has succeeded, getManager hands
 * out the TTAdManager that ad views use to create loaders; calling it before that throws.
 */
package com.selretra.panglead

import android.content.Context
import android.os.Handler
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object TTAdManagerHolder {

    fun init(ctx: Context, call: MethodCall, result: MethodChannel.Result) {
        // The exception propagates to the caller of init rather than being reported through
        // result.error.
        val appId: String = call.argument<String>("app_id")
            ?: throw IllegalArgumentException("请提供app id")
        // Dart sends a list of ints, which is spread into the vararg builder call below; when the
        // argument is absent, the single value 4 is used.
        val directDownloadNetworkType: IntArray = (call.argument<List<Int>>(
            "direct_download_network_type"
        ) ?: listOf(4)).toIntArray()
        val config = TTAdConfig.Builder()
            .appId(appId)
            // 开启使用 TextureView 播放视频，默认为 SurfaceView 当有 SurfaceView 冲突的场景，可以使用 TextureView（包含小窗和全屏播放的 video
            .useTextureView(call.argument<Boolean>("use_texture_view") ?: true)
            // 应用在各大应用市场的名称
            .appName(call.argument<String>("app_name")
                ?: throw IllegalArgumentException("请提供 app_name")
            )
            //广告内是否允许调用sdk内下载弹窗
            .allowShowNotify(call.argument<Boolean>("allow_show_notify") ?: true)
            .debug(call.argument<Boolean>("debug") ?: false)
            // 允许直接下载的网络状态集合
            .directDownloadNetworkType(*directDownloadNetworkType)
            // SDK是否支持多进程。如果sdk的功能在多进程环境中使用，则需要在wrapper自定义的application中
            // 把true传入 否则会出现未知的错误。反之多进程默认在宿主的进程中运行。不需要在application中设置
            .supportMultiProcess(call.argument<Boolean>("support_multi_process") ?: false)
        // A custom controller is attached only when an oaid is passed; the value is returned to
        // the SDK from getDevOaid.
        call.argument<String>("oaid")?.let { oaid->
            Log.d("PANGLE-AD", "上报 oaid: $oaid")
            config.customController(object : TTCustomController() {
                override fun getDevOaid(): String = oaid
            })
        }
        // The SDK receives the application context rather than ctx itself; the outcome arrives
        // later through the callbacks below.
        TTAdSdk.init(ctx.applicationContext, config.build(), object : TTAdSdk.InitCallback {
            override fun success() {
                Log.d("PANGLE-AD", "初始化广告成功")
                // The reply is posted to ctx's main looper, the thread Flutter expects
                // MethodChannel.Result to be answered on.
                Handler(ctx.mainLooper).post {
                    result.success(true)
                }

            }

            // Failure is still answered with success(false), not result.error, so Dart only sees
            // false; code and msg appear only in the log.
            override fun fail(code: Int, msg: String?) {
                Log.e("PANGLE-AD", "初始化广告失败: $code $msg)")
                Handler(ctx.mainLooper).post {
                    result.success(false)
                }
            }

        })
    }

    /**
     * get instance of ttAdManager
     *
     * @return TTAdManager
     *
     * @throws IllegalStateException if no init
     */
    fun getManager(): TTAdManager {
        // This also throws while init is still pending, not only after a failure.
        if (!TTAdSdk.isInitSuccess()) throw IllegalStateException("isInitSuccess")
        return TTAdSdk.getAdManager()
    }
}
