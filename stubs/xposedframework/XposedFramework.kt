/*
 * Stand-in for the Xposed framework, a host program that is not rebuilt here. It loads a module as
 * the framework does (the classes named in META-INF/xposed/java_init.list, for a package named in
 * scope.list), records each hook that hook(method)...intercept(hooker) installs, and runs a hooked
 * method's chain of hookers when the host calls the method through call(). Remote preferences are
 * a real SharedPreferences per group.
 */
package xposedframework

import android.content.Context
import android.content.SharedPreferences
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedInterface.ExceptionMode
import io.github.libxposed.api.XposedModule
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

class XposedFramework(private val context: Context) : XposedInterface {

    class Hook(val method: Method, val id: String?, val mode: ExceptionMode, val hooker: XposedInterface.Hooker) :
        XposedInterface.HookHandle

    val hooks = CopyOnWriteArrayList<Hook>()

    /** The host's package is ready: each module whose scope names it gets onPackageReady. */
    fun packageReady(packageName: String, classLoader: ClassLoader, moduleLoader: ClassLoader = javaClass.classLoader!!) {
        fun list(name: String) = moduleLoader.getResourceAsStream("META-INF/xposed/$name")
            ?.bufferedReader()?.readLines().orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
        if (packageName !in list("scope.list")) return
        for (name in list("java_init.list")) {
            val module = Class.forName(name, true, moduleLoader).getDeclaredConstructor().newInstance() as XposedModule
            module.attachFramework(this)
            module.onPackageReady(XposedModule.PackageReadyParam(packageName, classLoader))
        }
    }

    /** The host calls method: its hookers run in the order installed, then the method itself. */
    fun call(method: Method, thisObject: Any?, vararg args: Any?): Any? =
        proceed(hooks.filter { it.method == method }, 0, method, thisObject, arrayOf(*args))

    private fun proceed(chain: List<Hook>, index: Int, method: Method, thisObject: Any?, args: Array<Any?>): Any? {
        val hook = chain.getOrNull(index) ?: return try {
            method.invoke(thisObject, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        val next = object : XposedInterface.Chain {
            override val thisObject = thisObject
            override val args = args.toList()
            override fun proceed(args: Array<Any?>) = proceed(chain, index + 1, method, thisObject, args)
        }
        return try {
            hook.hooker.intercept(next)
        } catch (t: Throwable) {
            if (hook.mode != ExceptionMode.PROTECTIVE) throw t
            log(android.util.Log.ERROR, "XposedFramework", "Hook ${hook.id} threw; the original answers", t)
            next.proceed(args)
        }
    }

    override fun hook(origin: Method) = object : XposedInterface.HookBuilder {
        var mode = ExceptionMode.DEFAULT
        var id: String? = null
        override fun setExceptionMode(mode: ExceptionMode) = apply { this.mode = mode }
        override fun setId(id: String) = apply { this.id = id }
        override fun intercept(hooker: XposedInterface.Hooker) = Hook(origin, id, mode, hooker).also { hooks += it }
    }

    override fun log(priority: Int, tag: String, msg: String) {
        android.util.Log.println(priority, tag, msg)
    }

    override fun log(priority: Int, tag: String, msg: String, tr: Throwable) {
        android.util.Log.println(priority, tag, msg + '\n' + android.util.Log.getStackTraceString(tr))
    }

    override fun getRemotePreferences(group: String): SharedPreferences =
        context.getSharedPreferences("xposed_remote_$group", Context.MODE_PRIVATE)
}
