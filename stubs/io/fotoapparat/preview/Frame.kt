/*
 * Stand-in for the camera library's preview Frame (not served): NV21 bytes, their size and the
 * camera's rotation.
 */
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
