package io.github.ralsavo.wetypekaomoji.xposed

import android.app.ActivityThread
import io.github.libxposed.api.XposedModule
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository

/**
 * Module entry (META-INF/xposed/java_init.list): makes the keyboard's kaomoji list source answer
 * the list saved in this app.
 */
class KaomojiModule : XposedModule() {

    override fun onPackageReady(param: PackageReadyParam) {
        if (param.packageName != KEYBOARD_PACKAGE) return
        HookEnvironment.attach(this, param.classLoader)
        try {
            val method = HookHelpers.findClass(KAOMOJI_SOURCE_CLASS).getDeclaredMethod(KAOMOJI_SOURCE_METHOD)
            HookHelpers.hookBefore(method) { hookParam ->
                hookParam.result = KaomojiRepository.getKaomojiTextsForHook(
                    ActivityThread.currentApplication(),
                    getRemotePreferences(KaomojiRepository.PREFS_NAME)
                )
            }
            Log.i("Hooked $KAOMOJI_SOURCE_CLASS#$KAOMOJI_SOURCE_METHOD")
        } catch (e: Throwable) {
            Log.e(e)
        }
    }

    companion object {
        const val KEYBOARD_PACKAGE = "com.tencent.wetype"

        // The keyboard's kaomoji list source: the class and its no-argument method that answers
        // the list of kaomoji texts that the keyboard offers.
        const val KAOMOJI_SOURCE_CLASS = "com.tencent.wetype.KaomojiListSource"
        const val KAOMOJI_SOURCE_METHOD = "getKaomojiList"
    }
}
