/*
 * Keys a reflective call lookup by owner, name, static-ness and argument type names.
 */
package io.github.ralsavo.wetypekaomoji.xposed

internal data class InvokeMethodCacheKey(
    val owner: Class<*>,
    val name: String,
    val isStatic: Boolean,
    val argumentSignature: List<String>
)
