package io.github.ralsavo.wetypekaomoji.xposed

import io.github.libxposed.api.XposedInterface
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

object HookHelpers {

    private val classCache = ConcurrentHashMap<ClassCacheKey, Class<*>>()

    /**
     * Looks the class up in the given loader, else the one passed to HookEnvironment.attach.
     */
    fun findClass(name: String, classLoader: ClassLoader? = null): Class<*> {
        val loader = HookEnvironment.resolveClassLoader(classLoader)
        return classCache.getOrPut(ClassCacheKey(name, loader)) { Class.forName(name, false, loader) }
    }

    /**
     * Runs callback before the method. When it sets param.result, even to null, the original is
     * skipped and that result answers; otherwise the original runs with param.args.
     */
    fun hookBefore(method: Method, callback: (MethodHookParam) -> Unit): XposedInterface.HookHandle =
        HookEnvironment.registerHook(method, "before") { chain ->
            val param = MethodHookParam(method, chain.thisObject, chain.args.toTypedArray())
            callback(param)
            if (param.resultWasSet) param.result else chain.proceed(param.args)
        }
}
