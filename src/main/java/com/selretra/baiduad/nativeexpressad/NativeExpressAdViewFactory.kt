/*
 * Builds NativeExpressAdView instances for Flutter. Creation arguments arrive decoded by
 * StandardMessageCodec and are cast to a map. getActivityFunc is called on every create, so each
 * view gets the activity reference current at that moment.
 */
package com.selretra.baiduad.nativeexpressad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class NativeExpressAdViewFactory(
    private val messenger: BinaryMessenger,
    private val getActivityFunc: () -> SoftReference<Activity>
): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * An args value that is not a map makes this cast throw ClassCastException.
     */
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return NativeExpressAdView(getActivityFunc(), messenger, viewId,
            args as Map<String, Any>?)
    }
}
