/*
 * Sends info and error messages to the attached Xposed module's log, or to android.util.Log when
 * no module is attached. Each message is prefixed with the current tag and level letter. A
 * Throwable is logged by its message or class name, and only the module path also receives the
 * throwable itself.
 */
package io.github.ralsavo.wetypekaomoji.xposed

object Log {

    fun i(message: Any?) = log("I", message)

    fun e(message: Any?) = log("E", message)

    private fun log(level: String, message: Any?) {
        // Any level other than "E" maps to INFO.
        val priority = if (level == "E") android.util.Log.ERROR else android.util.Log.INFO
        val module = HookEnvironment.moduleOrNull()
        if (message is Throwable) {
            val logMsg = "[${HookEnvironment.logTag()}][$level] ${message.message ?: message.javaClass.name}"
            if (module != null) {
                module.log(priority, HookEnvironment.logTag(), logMsg, message)
            } else {
                android.util.Log.println(priority, HookEnvironment.logTag(), logMsg)
            }
            return
        }
        val logMsg = "[${HookEnvironment.logTag()}][$level] ${message ?: "null"}"
        if (module != null) {
            module.log(priority, HookEnvironment.logTag(), logMsg)
        } else {
            android.util.Log.println(priority, HookEnvironment.logTag(), logMsg)
        }
    }
}
