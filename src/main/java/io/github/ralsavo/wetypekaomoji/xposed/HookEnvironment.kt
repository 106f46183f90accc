/*
 * Holds process-wide hooking state: the attached Xposed module, a default class loader and a log
 * tag, all set by attach and read by the other helpers. registerHook needs attach to have run
 * first. It builds an id from the hook kind, the method signature and a per-signature counter,
 * installs the hook in protective exception mode and keeps its handle. Calling attach again clears
 * the counters, so ids start again from zero.
 */
package io.github.ralsavo.wetypekaomoji.xposed

import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import java.lang.reflect.Method
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

object HookEnvironment {

    @Volatile
    private var currentModule: XposedModule? = null

    @Volatile
    private var currentClassLoader: ClassLoader? = null

    @Volatile
    private var currentLogTag: String = "WeTypeKaomoji"

    /**
     * Collects the handle from every registerHook call; the copy-on-write list lets appends happen
     * without holding a lock.
     */
    private val hookHandles = CopyOnWriteArrayList<XposedInterface.HookHandle>()
    private val hookSequenceLock = Any()
    /**
     * Counts how many ids have been handed out for each kind|signature string, guarded by
     * hookSequenceLock.
     */
    private val hookSequences = HashMap<String, Int>()

    fun attach(module: XposedModule, classLoader: ClassLoader? = null, logTag: String = "WeTypeKaomoji") {
        currentModule = module
        currentClassLoader = classLoader
        currentLogTag = logTag
        synchronized(hookSequenceLock) {
            hookSequences.clear()  // 重置 hook ID 序列
        }
    }

    fun updateClassLoader(classLoader: ClassLoader?) {
        currentClassLoader = classLoader
    }

    /**
     * An explicit loader wins; null falls back to the one last set by attach or updateClassLoader,
     * which may itself be null.
     */
    internal fun resolveClassLoader(explicitClassLoader: ClassLoader?): ClassLoader? {
        return explicitClassLoader ?: currentClassLoader
    }

    internal fun logTag(): String = currentLogTag

    internal fun moduleOrNull(): XposedModule? = currentModule

    internal fun registerHook(
        method: Method,
        kind: String,
        callback: XposedInterface.Hooker
    ): XposedInterface.HookHandle {
        // Without attach there is no module to hook through, so this fails fast with the method
        // name in the message.
        val module = currentModule
            ?: throw IllegalStateException("XposedModule is not attached before hooking ${method.name}")
        val id = nextHookId(method, kind)

        val hook = module.hook(method)
            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
            .setId(id)
            .intercept(callback)

        hookHandles += hook
        return hook
    }

    private fun nextHookId(method: Method, kind: String): String {
        val descriptor = buildString {
            append(method.declaringClass.name)
            append('#')
            append(method.name)
            append('(')
            append(method.parameterTypes.joinToString(",") { it.name })
            append(')')
            append(':')
            append(method.returnType.name)
        }
        // For kind "after" on a.B#foo(int):void, the first call gets seq 0 and returns
        // "api102:after:a.B#foo(int):void:0"; a second registration of the same pair gets ":1".
        val idWithSignature = "$kind|$descriptor"
        // Reading and incrementing under one lock keeps two concurrent registrations of the same
        // signature from getting the same seq.
        val seq = synchronized(hookSequenceLock) {
            val next = hookSequences[idWithSignature] ?: 0
            hookSequences[idWithSignature] = next + 1
            next
        }
        return "api102:$kind:$descriptor:$seq"
    }
}
