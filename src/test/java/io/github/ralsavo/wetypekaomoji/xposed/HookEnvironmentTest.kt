/*
 * Exercises HookEnvironment and HookHelpers against a framework that records hooks and calls them.
 * Each test first clears the attached module by reflection, so attach must be called explicitly.
 * Hooking before attach throws, while logging falls back to Android's log. Hook ids, the exception
 * mode and the before-hook contract are checked on String's own methods.
 */
package io.github.ralsavo.wetypekaomoji.xposed

import androidx.test.core.app.ApplicationProvider
import io.github.libxposed.api.XposedInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import xposedframework.XposedFramework

@RunWith(RobolectricTestRunner::class)
class HookEnvironmentTest {
    private val framework = XposedFramework(ApplicationProvider.getApplicationContext())
    /**
     * A pass-through hooker that runs the original method with unchanged arguments.
     */
    private val hooker = XposedInterface.Hooker { it.proceed(it.args.toTypedArray()) }

    @Before
    fun detach() {
        // HookEnvironment outlives a test; each starts as in a process where nothing is attached.
        HookEnvironment::class.java.getDeclaredField("currentModule").apply { isAccessible = true }
            .set(HookEnvironment, null)
    }

    /**
     * The module is given the framework before it is attached.
     */
    private fun attach() = HookEnvironment.attach(KaomojiModule().apply { attachFramework(framework) })

    @Test
    fun hookIdsCountUpPerKindAndSignature() {
        attach()
        val length = String::class.java.getMethod("length")
        HookEnvironment.registerHook(length, "before", hooker)
        HookEnvironment.registerHook(length, "before", hooker)
        HookEnvironment.registerHook(length, "after", hooker)
        HookEnvironment.registerHook(String::class.java.getMethod("indexOf", Int::class.java), "before", hooker)
        HookEnvironment.registerHook(String::class.java.getMethod("indexOf", String::class.java), "before", hooker)
        val ids = framework.hooks.map { it.id }
        // Ids take the form api102:kind:signature:counter. The counter starts at 0 for each kind
        // and signature, so the second before-hook on length gets 1 and the first after-hook gets
        // 0 again.
        assertEquals("api102:before:java.lang.String#length():int:0", ids[0])
        assertEquals("api102:before:java.lang.String#length():int:1", ids[1])
        assertEquals("api102:after:java.lang.String#length():int:0", ids[2])
        // The two indexOf overloads differ only in parameter type, which gives them different ids.
        assertNotEquals(ids[3], ids[4])
        assertTrue(framework.hooks.all { it.mode == XposedInterface.ExceptionMode.PROTECTIVE })
    }

    @Test
    fun beforeHookThatSetsAResultSkipsTheOriginalElseItRunsWithTheArgs() {
        attach()
        val length = String::class.java.getMethod("length")
        val concat = String::class.java.getMethod("concat", String::class.java)
        HookHelpers.hookBefore(length) { it.result = null }
        HookHelpers.hookBefore(concat) { it.args[0] = "b" }
        // Setting the result to null still counts as set, so length answers null instead of 3.
        assertNull(framework.call(length, "abc"))
        // The hook rewrites the argument from x to b, and the original concat then runs with it,
        // giving ab.
        assertEquals("ab", framework.call(concat, "a", "x"))
    }

    @Test(expected = IllegalStateException::class)
    fun hookingBeforeAttachThrows() {
        HookEnvironment.registerHook(String::class.java.getMethod("length"), "before", hooker)
    }

    @Test
    fun logFallsBackToAndroidLogBeforeAttachAndHandsTheThrowableToTheModuleAfter() {
        val error = IllegalArgumentException("boom")
        Log.e(error)
        val before = ShadowLog.getLogsForTag("WeTypeKaomoji").single()
        assertEquals("[WeTypeKaomoji][E] boom", before.msg)
        attach()
        Log.e(error)
        val after = ShadowLog.getLogsForTag("WeTypeKaomoji").last().msg
        // After attach, the message gains a newline followed by the throwable's stack trace.
        assertTrue(after.startsWith("[WeTypeKaomoji][E] boom\n"))
        assertTrue(after.contains(android.util.Log.getStackTraceString(error)))
    }
}
