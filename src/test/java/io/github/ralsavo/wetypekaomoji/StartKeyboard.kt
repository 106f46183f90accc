package io.github.ralsavo.wetypekaomoji

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tencent.wetype.KaomojiListSource
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
import io.github.ralsavo.wetypekaomoji.xposed.KaomojiModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xposedframework.XposedFramework

/**
 * The host's start command (README): the app saves a list, the framework stand-in loads the module
 * for the keyboard, and the keyboard's kaomoji method is called through it, before and after.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartKeyboard {
    @Test
    fun start() {
        val context: Context = ApplicationProvider.getApplicationContext()
        KaomojiRepository.addKaomoji(context, "(saved in the app)")
        val framework = XposedFramework(context)
        val keyboard = KaomojiListSource()
        val method = KaomojiListSource::class.java.getMethod(KaomojiModule.KAOMOJI_SOURCE_METHOD)
        println("Keyboard's list before the module: ${framework.call(method, keyboard)}")
        framework.packageReady(KaomojiModule.KEYBOARD_PACKAGE, KaomojiListSource::class.java.classLoader!!)
        val after = framework.call(method, keyboard) as List<*>
        println("Keyboard's list after the module (${after.size}): ${after.take(5)} ...")
        val saved = KaomojiRepository.getKaomojiList(context)
        println("The app's list (${saved.size}): ${saved.take(5).map { it.text }} ...")
    }
}
