/*
 * Creates a SplashAdView for each Flutter platform-view request, decoding creation arguments with
 * StandardMessageCodec and passing the shared messenger plus whatever Activity reference
 * getActivityFunc returns at that moment.
 */
package com.selretra.baiduad.splashad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class SplashAdViewFactory(
    private val messenger: BinaryMessenger,
    private val getActivityFunc: () -> SoftReference<Activity>?
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Arguments that are not a Map throw ClassCastException, while null passes through and
        // then fails the pos_id check in SplashAdView.
        @Suppress("UNCHECKED_CAST")
        return SplashAdView(getActivityFunc.invoke(), messenger, viewId, args as Map<String, Any?>?)
    }
}
