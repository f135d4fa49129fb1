// Stand-in for Flutter's interface of a plugin that is told of the Activity hosting the engine.
package io.flutter.embedding.engine.plugins.activity

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}
