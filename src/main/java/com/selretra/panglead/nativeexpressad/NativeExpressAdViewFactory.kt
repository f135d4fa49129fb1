/*
 * Builds one NativeExpressAdView per Flutter platform-view request, sharing the plugin's
 * messenger.
 */
package com.selretra.panglead.nativeexpressad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class NativeExpressAdViewFactory(
    private val messenger: BinaryMessenger,
    private val getActivityFunc: () -> SoftReference<Activity>?,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The activity reference is fetched anew for each view, and the arguments are cast to a
        // map without a check.
        return NativeExpressAdView(getActivityFunc(), messenger, viewId, args as Map<String, Any?>?)
    }
}
