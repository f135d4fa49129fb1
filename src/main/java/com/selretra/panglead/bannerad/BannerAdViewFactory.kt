/*
 * Creates a BannerAdView for each platform view Flutter requests, decoding creation arguments with
 * StandardMessageCodec. getActivityFunc is called on every create, so each view gets whichever
 * Activity reference it returns at that moment.
 */
package com.selretra.panglead.bannerad

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.SoftReference

class BannerAdViewFactory(private val messenger: BinaryMessenger,private val getActivityFunc: () -> SoftReference<Activity>?) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * args is cast to a map without checking; a non-map value throws ClassCastException, while
     * null is passed on and rejected by BannerAdView.
     */
    override fun create(ctx: Context?, id: Int, args: Any?): PlatformView = BannerAdView(getActivityFunc(), messenger, id, args as Map<String, Any>?)

}
