/*
 * Stand-in for the camera library's selectors (not served): functions that pick one of the
 * values a camera offers, or null when none fits.
 */
package io.fotoapparat.selector

fun <T> firstAvailable(vararg selectors: @JvmSuppressWildcards (Iterable<T>) -> T?): (Iterable<T>) -> T? =
    { values -> selectors.asSequence().mapNotNull { it(values) }.firstOrNull() }

internal fun <T> single(wanted: T): (Iterable<T>) -> T? = { values -> values.firstOrNull { it == wanted } }
