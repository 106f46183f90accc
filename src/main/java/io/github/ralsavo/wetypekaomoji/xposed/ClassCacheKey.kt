/*
 * Pairs a class name with its loader, so the same name under two loaders gives two distinct keys.
 */
package io.github.ralsavo.wetypekaomoji.xposed

internal data class ClassCacheKey(
    val name: String,
    val classLoader: ClassLoader?
)
