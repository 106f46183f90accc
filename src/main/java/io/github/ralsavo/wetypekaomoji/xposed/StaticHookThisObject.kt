/*
 * Singleton that MethodHookParam exposes as thisObject when the hooked call has no receiver.
 */
package io.github.ralsavo.wetypekaomoji.xposed

internal object StaticHookThisObject
