/*
 * Caches template native ads per pos_id and size, handing them out one at a time in insertion
 * order.
 */
package com.selretra.panglead.nativeexpressad

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 模板原生广告缓存
 */
object NativeExpressAdCache {
    private val cachedAds = mutableMapOf<CacheKey, MutableList<TTNativeExpressAd>>()
    
    data class CacheKey(val posId: String, val width: Int, val height: Int)
    
    /**
     * Appends to any ads already cached for that key.
     */
    fun put(posId: String, width: Int, height: Int, ads: List<TTNativeExpressAd>) {
        cachedAds.getOrPut(CacheKey(posId, width, height)) { mutableListOf() }.addAll(ads)
    }
    
    /**
     * Returns null when no ad is cached for the key, leaving an empty list stored under it.
     */
    fun get(posId: String, width: Int, height: Int): TTNativeExpressAd? = cachedAds.getOrPut(CacheKey(posId, width, height)){ mutableListOf() }.removeFirstOrNull()
}
