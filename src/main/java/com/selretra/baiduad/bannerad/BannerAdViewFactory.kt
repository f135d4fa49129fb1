/*
 * Builds one BannerAdView per platform view Flutter requests, passing the shared messenger, the
 * view id and the decoded creation arguments.
 */
package com.selretra.baiduad.bannerad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class BannerAdViewFactory(private val messenger: BinaryMessenger, private val getActivityFunc: () -> SoftReference<Activity>?) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return BannerAdView(
            getActivityFunc(),
            messenger,
            viewId,
            args as Map<String, Any>?
        )
    }
}
