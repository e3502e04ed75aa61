/*
 * Stand-in for the camera library's lens selectors (not served).
 */
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition

fun back(): (Iterable<LensPosition>) -> LensPosition? = single(LensPosition.Back)

fun front(): (Iterable<LensPosition>) -> LensPosition? = single(LensPosition.Front)
