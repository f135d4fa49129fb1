// Stand-in for Flutter's engine messenger (Flutter's engine is not served by any registry here).
// It carries channel traffic in-process by channel name, values as they are, with no codec. Its
// public members are the Dart side's end, for the tests and the example.
package io.flutter.plugin.common

/**
 * Flutter's BinaryMessenger is an interface of byte-buffer send and setMessageHandler; this class
 * has neither.
 */
class BinaryMessenger {
    private val methodCallHandlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = mutableMapOf<String, EventChannel.StreamHandler>()
    private val dartHandlers = mutableMapOf<String, (MethodCall) -> Unit>()

    internal fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) methodCallHandlers.remove(channel) else methodCallHandlers[channel] = handler
    }

    internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    internal fun sendToDart(channel: String, call: MethodCall) {
        dartHandlers[channel]?.invoke(call)
    }

    /** Dart calls [method] on [channel]; where no plugin handles it, the answer is notImplemented. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        methodCallHandlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }

    /** Dart handles what the platform invokes on [channel]. */
    fun setDartHandler(channel: String, handler: (MethodCall) -> Unit) {
        dartHandlers[channel] = handler
    }

    /** Dart listens on the event channel [channel]. */
    fun listen(channel: String, events: EventChannel.EventSink) {
        streamHandlers.getValue(channel).onListen(null, events)
    }
}
