/*
 * Holds the single Flutter EventChannel that pushes ad events from native code to Dart. The plugin
 * forwards its engine attach and detach here, which creates or drops the channel. Dart subscribing
 * and cancelling sets and clears the sink, and send writes to whatever sink is current.
 */
package com.selretra.panglead

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

/**
 * 处理Flutter和安卓直接的事件
 */
object PangleAdEventChannel : FlutterPlugin, StreamHandler {
    /// 事件通道对象
    private var eventChannel: EventChannel? = null

    /// 事件名称
    private const val eventName = "com.selretra.pangle_ad/eventChannel"

    /// 事件通道接收对象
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
        eventSink = event
    }

    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }

    /**
     * Returns null without sending when no Dart listener is active, so events raised before a
     * subscription are dropped, not queued.
     */
    fun send(content: Map<String, Any?>): Unit? {
        return eventSink?.success(content)
    }
}
