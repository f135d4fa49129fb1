// Stand-in for Flutter's platform-view registry: it keeps factories by view type, and creates a
// view the way Flutter does when a widget of that type is built.
package io.flutter.plugin.platform

import android.content.Context

class PlatformViewRegistry {
    private val factories = mutableMapOf<String, PlatformViewFactory>()

    /** False when [viewTypeId] already has a factory, which is then kept. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null

    fun createView(viewTypeId: String, viewId: Int, context: Context, creationParams: Any?): PlatformView =
        factories.getValue(viewTypeId).create(context, viewId, creationParams)
}
