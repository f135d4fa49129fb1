/*
 * Holds surplus draw ads in memory, grouped by position id and size. put appends ads to the key's
 * queue, and get hands them out oldest first.
 */
package com.selretra.panglead.drawad

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

object DrawAdCache {
    private val cachedAds: MutableMap<CacheKey, MutableList<TTNativeExpressAd>> = mutableMapOf()

    data class CacheKey(val posId: String, val width: Int, val height: Int)

    fun put(posId: String, width: Int, height: Int, ads: List<TTNativeExpressAd>) {
        val key = CacheKey(posId, width, height)
        val adList = cachedAds.getOrPut(key) { mutableListOf() }
        adList.addAll(ads)
    }

    fun get(posId: String, width: Int, height: Int): TTNativeExpressAd? {
        val key = CacheKey(posId, width, height)
        // A miss still stores an empty list under the key, so removeFirstOrNull returns null.
        val adList = cachedAds.getOrPut(key) { mutableListOf() }
        return adList.removeFirstOrNull()
    }
}
