/*
 * Answers the "getInstallDate" call on the "app_install_date" channel with the time this app's own
 * package was first installed, as read from the package manager. onAttachedToEngine must run
 * first, because it creates the channel, registers this object as the handler and stores the
 * application context that onMethodCall later reads. onDetachedFromEngine removes the handler
 * again.
 */
package com.evtavo.app_install_date

import android.content.Context
import android.content.pm.PackageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AppInstallDatePlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_install_date")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getInstallDate") {
            try {
                val pm = context.packageManager
                val info = pm.getPackageInfo(context.packageName, 0)
                // firstInstallTime is a Long in milliseconds since the epoch and reaches Dart as
                // an integer. If the package lookup fails, Dart gets an error with the exception
                // as its details.
                result.success(info.firstInstallTime)
            } catch (e: PackageManager.NameNotFoundException) {
                result.error("Failed to load app install date", null, e)
            }
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
