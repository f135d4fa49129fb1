// Part of the stand-in for Baidu's ad SDK: what a splash ad reports.
package com.baidu.mobads.sdk.api

interface SplashInteractionListener {
    fun onADLoaded()
    fun onAdFailed(message: String?)
    fun onLpClosed()
    fun onAdPresent()
    fun onAdDismissed()
    fun onAdClick()
    fun onAdCacheSuccess()
    fun onAdCacheFailed()
}
