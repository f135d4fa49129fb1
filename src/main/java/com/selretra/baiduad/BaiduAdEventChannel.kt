/*
 * Sends the Baidu plugin's events to Dart over one event channel, as a singleton that any Baidu ad
 * class can call. Attaching to the engine creates the channel and registers this object as its
 * stream handler. Dart's listen hands over the sink that send writes to, and cancel clears it
 * again.
 */
package com.selretra.baiduad

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

/**
 * The Baidu plugin's events to Flutter, built as PangleAdEventChannel is.
 */
object BaiduAdEventChannel : FlutterPlugin, StreamHandler {
    private var eventChannel: EventChannel? = null

    private const val eventName = "com.selretra.baidu_ad/eventChannel"

    private var eventSink: EventSink? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        eventChannel = EventChannel(binding.binaryMessenger, eventName)
        eventChannel?.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        eventChannel?.setStreamHandler(null)
        eventChannel = null
    }

    override fun onListen(arguments: Any?, event: EventSink?) {
        // The sink from the latest listen replaces any earlier one, so only the newest listener
        // gets events.
        eventSink = event
    }

    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }

    /**
     * Events sent while no Dart side is listening are dropped.
     */
    fun send(content: Map<String, Any?>): Unit? {
        return eventSink?.success(content)
    }
}
