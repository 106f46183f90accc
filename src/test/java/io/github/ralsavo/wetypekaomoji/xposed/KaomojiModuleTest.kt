/*
 * Loads KaomojiModule for the keyboard package into a recording framework and calls the keyboard's
 * list method through it, checking where the hooked list comes from. Remote preferences answer
 * first, then the app's provider, and when neither is available the default list answers.
 */
package io.github.ralsavo.wetypekaomoji.xposed

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tencent.wetype.KaomojiListSource
import io.github.ralsavo.wetypekaomoji.FreshRepository
import io.github.ralsavo.wetypekaomoji.data.KaomojiDefaultData
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver
import xposedframework.XposedFramework

@RunWith(RobolectricTestRunner::class)
class KaomojiModuleTest {
    @get:Rule
    val fresh = FreshRepository()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val framework = XposedFramework(context)
    private val method = KaomojiListSource::class.java.getMethod(KaomojiModule.KAOMOJI_SOURCE_METHOD)

    /**
     * packageReady runs onPackageReady, which installs the hook before the call is made.
     */
    private fun keyboardList(): Any? {
        framework.packageReady(KaomojiModule.KEYBOARD_PACKAGE, KaomojiListSource::class.java.classLoader!!)
        return framework.call(method, KaomojiListSource())
    }

    @Test
    fun kaomojiAddedInTheAppReachesTheKeyboard() {
        // Before packageReady, the method answers the keyboard's built-in list of three texts.
        assertEquals(listOf("(^_^)", "(T_T)", "(=_=)"), framework.call(method, KaomojiListSource()))
        KaomojiRepository.addKaomoji(context, "(new)")
        val list = keyboardList() as List<*>
        assertEquals("(new)", list[0])
        // The hooked result is the app's whole list as plain texts, with the new item first.
        assertEquals(KaomojiRepository.getKaomojiList(context).map { it.text }, list)
    }

    @Test
    fun remotePreferencesWinOverTheProvider() {
        KaomojiRepository.addKaomoji(context, "(app)")
        framework.getRemotePreferences(KaomojiRepository.PREFS_NAME).edit()
            .putString(KaomojiRepository.KEY_KAOMOJI_JSON, KaomojiRepository.listToJson(listOf(KaomojiItem(text = "(remote)"))))
            .commit()
        assertEquals(listOf("(remote)"), keyboardList())
    }

    @Test
    fun withoutRemotePreferencesAndProviderTheDefaultsAnswer() {
        KaomojiRepository.addKaomoji(context, "(app)")
        // Registering null under the authority leaves no provider to answer the module's call.
        ShadowContentResolver.registerProviderInternal(KaomojiRepository.PROVIDER_AUTHORITY, null)
        assertEquals(KaomojiDefaultData.getDefaultList().map { it.text }, keyboardList())
    }
}
