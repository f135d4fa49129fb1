package com.selretra

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Flutter's part, for the tests and the example: attaches [plugins] to the Flutter stand-in as the
 * engine does, hosts them in a Robolectric Activity, and acts as the Dart side. What the platform
 * sends to Dart is kept in [received]; [echo] is told of it and of every answer.
 */
class DartSide(vararg plugins: FlutterPlugin, private val echo: (String) -> Unit = {}) {
    // One messenger and one registry serve all plugins, so a call by channel name reaches
    // whichever plugin registered it.
    private val messenger = BinaryMessenger()
    private val registry = PlatformViewRegistry()
    // setup() takes the Activity through create, start and resume, so it has the content view that
    // fullScreenAdView reads.
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val received = mutableListOf<Message>()

    data class Message(val channel: String, val method: String, val arguments: Any?)

    init {
        val binding = FlutterPlugin.FlutterPluginBinding(activity.application, messenger, registry)
        for (plugin in plugins) {
            // Plugins attach in the order given, each to the engine before the Activity. Plugins
            // that are not ActivityAware attach only to the engine.
            plugin.onAttachedToEngine(binding)
            (plugin as? ActivityAware)?.onAttachedToActivity(ActivityPluginBinding(activity))
        }
    }

    // The Answer is returned at once. It stays unanswered until the plugin replies, which may
    // happen only after idle().
    fun call(channel: String, method: String, arguments: Any? = null) =
        Answer { echo("$channel $method $arguments -> $it") }.also { messenger.invokeMethod(channel, method, arguments, it) }

    /** Listens on the event channel [channel]: each event is kept as a message named "event". */
    fun listen(channel: String) = messenger.listen(channel, object : EventChannel.EventSink {
        override fun success(event: Any?) = receive(channel, "event", event)
    })

    /** Builds a platform view as a Flutter widget of [viewType] does, its channel heard first. */
    fun view(viewType: String, id: Int, params: Map<String, Any?>?): PlatformView {
        // A view's own channel is named viewType_id, the name the tests read messages by.
        val channel = "${viewType}_$id"
        // The handler is set before the view is built, because a view may report while being
        // built. The Baidu feed view's onFail comes with no idle.
        messenger.setDartHandler(channel) { receive(channel, it.method, it.arguments) }
        return registry.createView(viewType, id, activity, params).also { echo("$channel built") }
    }

    fun receivedOn(channel: String) = received.filter { it.channel == channel }

    fun methods(channel: String) = receivedOn(channel).map { it.method }

    // An event that is not a Map throws ClassCastException here.
    fun events(channel: String) = receivedOn(channel).map { it.arguments as Map<*, *> }

    /** The view that a full-screen ad put over the Activity's content. */
    fun fullScreenAdView(): View = activity.findViewById<ViewGroup>(android.R.id.content)!!.run { getChildAt(childCount - 1) }

    /** Runs what is due on the main looper, where the SDKs answer. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun receive(channel: String, method: String, arguments: Any?) {
        received += Message(channel, method, arguments)
        // Messages are kept in arrival order, and the tests compare that order.
        echo("$channel <- $method $arguments")
    }
}

/** What Dart gets back from a platform method: [value] once [answered]. */
class Answer(private val echo: (Any?) -> Unit) : MethodChannel.Result {
    var answered = false
        private set
    var value: Any? = null
        private set

    override fun success(result: Any?) = answer(result)

    /**
     * Only the error code is kept. Tests compare Failure(code).
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer(Failure(errorCode))

    override fun notImplemented() = answer(NotImplemented)

    /**
     * A second answer replaces the first value.
     */
    private fun answer(result: Any?) {
        answered = true
        value = result
        echo(result)
    }

    data class Failure(val code: String)

    object NotImplemented {
        override fun toString() = "notImplemented"
    }
}
