// Part of the stand-in for Pangle's ad SDK (an ad service, not rebuilt here): what its ads share.
// Answers come later, on the main looper. An ad's view is a plain solid-colour placeholder of the
// size asked for, carrying the ad as its tag: a person's click is performClick() on it, and the
// ad's other person's actions (dislike, skip, close …) are its own members.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/** The stand-in's one failure: a blank app id or code id. */
internal const val ERROR_BLANK_ID = 4000
internal const val ERROR_BLANK_ID_MESSAGE = "the id is blank"

internal fun later(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

/** A size in dp of 0 or less fills the parent. */
internal fun placeholderView(context: Context, color: Int, widthDp: Float, heightDp: Float, ad: Any, onClick: (View) -> Unit) =
    View(context).apply {
        val px = { dp: Float -> if (dp > 0) (dp * resources.displayMetrics.density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT }
        layoutParams = ViewGroup.LayoutParams(px(widthDp), px(heightDp))
        setBackgroundColor(color)
        tag = ad
        setOnClickListener(onClick)
    }
