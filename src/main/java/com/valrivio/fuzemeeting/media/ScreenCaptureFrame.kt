/*
 * Holds one captured frame's bytes, width, height and rotation.
 */
package com.valrivio.fuzemeeting.media

data class ScreenCaptureFrame(
    var data: ByteArray,
    var width: Int,
    var height: Int,
    var rotation: Int
)
