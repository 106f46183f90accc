/*
 * Carries a hooked call's method, receiver, arguments and result.
 */
package io.github.ralsavo.wetypekaomoji.xposed

import java.lang.reflect.Method

class MethodHookParam(
    val method: Method,
    thisObject: Any?,
    var args: Array<Any?>,
    result: Any? = null
) {
    /**
     * A null receiver becomes StaticHookThisObject, so this property is never null.
     */
    val thisObject: Any = thisObject ?: StaticHookThisObject

    internal var resultWasSet: Boolean = false

    /**
     * The constructor value bypasses the setter, so only a later assignment sets resultWasSet.
     */
    var result: Any? = result
        set(value) {
            field = value
            resultWasSet = true
        }
}
