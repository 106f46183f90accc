/*
 * Identifies a field lookup by its owning class and field name, compared by value.
 */
package io.github.ralsavo.wetypekaomoji.xposed

internal data class FieldCacheKey(
    val owner: Class<*>,
    val name: String
)
