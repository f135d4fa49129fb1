// Part of the stand-in for Pangle's ad SDK: the callback of the dialog in which a person dislikes
// an ad.
package com.bytedance.sdk.openadsdk

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
    }
}
