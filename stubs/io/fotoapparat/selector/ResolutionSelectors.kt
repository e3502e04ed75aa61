/*
 * Stand-in for the camera library's resolution and quality selectors (not served).
 */
package io.fotoapparat.selector

import io.fotoapparat.parameter.Resolution

fun highestResolution(): (Iterable<Resolution>) -> Resolution? = { values -> values.maxByOrNull { it.area } }

fun manualJpegQuality(quality: Int): (IntRange) -> Int? = { range -> quality.takeIf { it in range } }
