/*
 * Stand-in for the libxposed API's module base class (see XposedInterface.kt): a module extends it
 * with a no-argument constructor, and the framework attaches itself before any callback.
 */
package io.github.libxposed.api

import java.lang.reflect.Method

abstract class XposedModule : XposedInterface {

    class PackageReadyParam(val packageName: String, val classLoader: ClassLoader)

    private lateinit var framework: XposedInterface

    fun attachFramework(framework: XposedInterface) {
        this.framework = framework
    }

    /** Called when a package in the module's scope is loaded and its classes can be hooked. */
    open fun onPackageReady(param: PackageReadyParam) {}

    override fun hook(origin: Method) = framework.hook(origin)

    override fun log(priority: Int, tag: String, msg: String) = framework.log(priority, tag, msg)

    override fun log(priority: Int, tag: String, msg: String, tr: Throwable) = framework.log(priority, tag, msg, tr)

    override fun getRemotePreferences(group: String) = framework.getRemotePreferences(group)
}
