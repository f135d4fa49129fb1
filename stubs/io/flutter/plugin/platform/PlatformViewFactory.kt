// Stand-in for Flutter's platform-view factory.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Unlike Flutter, the codec decodes nothing: create gets creation params as given.
 */
abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}
