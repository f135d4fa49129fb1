// Stand-in for Flutter's event channel, over the stand-in BinaryMessenger.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler?) = messenger.setStreamHandler(name, handler)

    interface StreamHandler {
        fun onListen(arguments: Any?, event: EventSink?)
        fun onCancel(arguments: Any?)
    }

    /**
     * Flutter's sink also has error and endOfStream; this one has only success.
     */
    interface EventSink {
        fun success(event: Any?)
    }
}
