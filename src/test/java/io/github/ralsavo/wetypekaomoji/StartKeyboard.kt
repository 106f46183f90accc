package io.github.ralsavo.wetypekaomoji

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tencent.wetype.KaomojiListSource
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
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
        val method = KaomojiListSource::class.java.getMethod("getKaomojiList")
        println("Keyboard's list before the module: ${framework.call(method, keyboard)}")
        framework.packageReady("com.tencent.wetype", KaomojiListSource::class.java.classLoader!!)
        val after = framework.call(method, keyboard) as List<*>
        println("Keyboard's list after the module (${after.size}): ${after.take(5)} ...")
        println("The app's list (${KaomojiRepository.getKaomojiList(context).size}): " +
            "${KaomojiRepository.getKaomojiList(context).take(5).map { it.text }} ...")
    }
}
