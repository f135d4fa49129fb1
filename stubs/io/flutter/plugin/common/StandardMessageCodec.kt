// Stand-in for Flutter's standard codec. The stand-in messenger hands values over as they are, so
// this only names the codec that a view factory's creation params would be decoded with.
package io.flutter.plugin.common

class StandardMessageCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
