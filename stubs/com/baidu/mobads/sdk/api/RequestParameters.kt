// Part of the stand-in for Baidu's ad SDK: a request's settings. The stand-in's loads answer at
// once and ask for no confirmation, so it heeds none of them.
package com.baidu.mobads.sdk.api

class RequestParameters private constructor() {
    class Builder {
        fun downloadAppConfirmPolicy(policy: Int) = this
        fun addExtra(key: String, value: String) = this
        fun build() = RequestParameters()
    }
}
