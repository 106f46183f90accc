/*
 * Stand-in for the libxposed API (io.github.libxposed:api), which no package registry serves.
 * It holds only the members that this project calls, written from those callers; the framework
 * that loads a module implements them (here: stubs/xposedframework/XposedFramework.kt).
 */
package io.github.libxposed.api

import android.content.SharedPreferences
import java.lang.reflect.Method

interface XposedInterface {

    /** PROTECTIVE: a hooker that throws is logged, and the hooked method answers as if unhooked. */
    enum class ExceptionMode { DEFAULT, PROTECTIVE }

    /** Runs in place of the hooked method; chain.proceed runs the next hooker, then the method. */
    fun interface Hooker {
        fun intercept(chain: Chain): Any?
    }

    interface Chain {
        val thisObject: Any?
        val args: List<Any?>
        fun proceed(args: Array<Any?>): Any?
    }

    interface HookBuilder {
        fun setExceptionMode(mode: ExceptionMode): HookBuilder
        fun setId(id: String): HookBuilder
        fun intercept(hooker: Hooker): HookHandle
    }

    interface HookHandle

    fun hook(origin: Method): HookBuilder

    fun log(priority: Int, tag: String, msg: String)

    fun log(priority: Int, tag: String, msg: String, tr: Throwable)

    fun getRemotePreferences(group: String): SharedPreferences
}
