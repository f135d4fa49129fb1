// Part of the stand-in for Baidu's ad SDK: what a banner reports.
package com.baidu.mobads.sdk.api

import org.json.JSONObject

interface AdViewListener {
    fun onAdReady(adView: AdView?)
    fun onAdShow(details: JSONObject?)
    fun onAdClick(details: JSONObject?)
    fun onAdFailed(message: String?)
    fun onAdSwitch()
    fun onAdClose(details: JSONObject?)
}
