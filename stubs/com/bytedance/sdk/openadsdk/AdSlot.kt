// Part of the stand-in for Pangle's ad SDK: an ad request. The stand-in acts on the code id, the
// number of ads and the template size in dp; it has no images, deep links or load types to heed.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(val codeId: String?, val adCount: Int, val expressWidth: Float, val expressHeight: Float) {
    class Builder {
        private var codeId: String? = null
        private var adCount = 1
        private var expressWidth = 0f
        private var expressHeight = 0f

        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }
        fun setAdCount(adCount: Int) = apply { this.adCount = adCount }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply {
            expressWidth = width
            expressHeight = height
        }
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setSupportDeepLink(supportDeepLink: Boolean) = this
        fun setAdLoadType(loadType: TTAdLoadType) = this
        fun build() = AdSlot(codeId, adCount, expressWidth, expressHeight)
    }
}
