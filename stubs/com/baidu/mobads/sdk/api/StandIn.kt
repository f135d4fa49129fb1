// Part of the stand-in for Baidu's ad SDK (an ad service, not rebuilt here): what its ads share.
// Answers come later, on the main looper. An ad's view is a plain solid-colour placeholder that
// fills its parent and carries the ad as its tag: a person's click is performClick() on it, and
// the ad's other person's actions (skip, close) are its own members.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/** The stand-in's one failure: a blank ad place id. */
internal const val ERROR_BLANK_ID = 1000
internal const val ERROR_BLANK_ID_MESSAGE = "the ad place id is blank"

internal fun later(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

internal fun placeholderView(context: Context, color: Int, ad: Any, onClick: () -> Unit) = View(context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    setBackgroundColor(color)
    tag = ad
    setOnClickListener { onClick() }
}
