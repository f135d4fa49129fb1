// Part of the stand-in for Baidu's ad SDK: the kind of ad an AdView shows.
package com.baidu.mobads.sdk.api

enum class AdSize { Banner }
