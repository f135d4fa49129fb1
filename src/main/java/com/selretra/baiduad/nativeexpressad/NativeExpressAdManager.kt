/*
 * Lazily creates one NativeExpressAdCache per position id and routes consume and load calls to it.
 * The cache keeps the activity from the first load for that id.
 */
package com.selretra.baiduad.nativeexpressad

import android.app.Activity
import com.baidu.mobads.sdk.api.ExpressResponse

object NativeExpressAdManager {
    private val caches: MutableMap<String, NativeExpressAdCache> = mutableMapOf()

    /**
     * Returns null for a position that has never been loaded.
     */
    fun consumeAd(posId: String, consumer: NativeExpressAdView): ExpressResponse? {
        return caches[posId]?.consumeAd(consumer)
    }

    fun load(activity: Activity, posId: String, loadMoreFactor: Int) {
        var cache = caches[posId]
        if(cache == null) {
            cache = NativeExpressAdCache(activity, posId)
            caches[posId] = cache
        }
        cache.loadAd(loadMoreFactor)
    }
}
