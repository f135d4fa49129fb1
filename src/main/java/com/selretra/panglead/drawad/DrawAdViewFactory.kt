/*
 * Creates a DrawAdView for each Flutter platform view request, calling getActivityFunc each time
 * so every view gets the activity reference current at creation. Creation arguments are decoded by
 * StandardMessageCodec and cast to a string-keyed map.
 */
package com.selretra.panglead.drawad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class DrawAdViewFactory(
    private val messenger: BinaryMessenger,
    private val getActivityFunc: () -> SoftReference<Activity>?
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return DrawAdView(this.getActivityFunc(), messenger, viewId, args as Map<String, Any>?)
    }
}
