/*
 * Creates one SplashAdView per platform view request, passing on its messenger and the arguments
 * decoded by the standard codec.
 */
package com.selretra.panglead.splashad

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class SplashAdViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * context must be non-null, and args is cast to a map unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView = SplashAdView(context!!, messenger, viewId, args as Map<String, Any?>?)
}
