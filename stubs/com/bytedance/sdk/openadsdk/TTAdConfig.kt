// Part of the stand-in for Pangle's ad SDK: its settings. Of them, the stand-in acts on the app id
// alone: it shows no video or notification and downloads nothing.
package com.bytedance.sdk.openadsdk

class TTAdConfig private constructor(val appId: String) {
    class Builder {
        private var appId = ""

        fun appId(appId: String) = apply { this.appId = appId }
        fun useTextureView(useTextureView: Boolean) = this
        fun appName(appName: String) = this
        fun allowShowNotify(allowShowNotify: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg networkTypes: Int) = this
        fun supportMultiProcess(supportMultiProcess: Boolean) = this
        fun customController(controller: TTCustomController) = this
        fun build() = TTAdConfig(appId)
    }
}
