// Part of the stand-in for Baidu's ad SDK: what an interstitial reports.
package com.baidu.mobads.sdk.api

interface ExpressInterstitialListener {
    fun onADLoaded()
    @Deprecated("Videos are cached before onAdCacheSuccess")
    fun onVideoDownloadSuccess()
    @Deprecated("Videos are cached before onAdCacheSuccess")
    fun onVideoDownloadFailed()
    fun onAdClick()
    fun onAdClose()
    fun onAdFailed(code: Int, message: String?)
    fun onNoAd(code: Int, message: String?)
    fun onADExposed()
    fun onADExposureFailed()
    fun onAdCacheSuccess()
    fun onAdCacheFailed()
    fun onLpClosed()
}
