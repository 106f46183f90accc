/*
 * Checks the repository's parsing, import and saving against Robolectric preferences, with
 * FreshRepository clearing the cached list before each test. The counter stored under KEY_REVISION
 * shows whether a call wrote to preferences.
 */
package io.github.ralsavo.wetypekaomoji.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.github.ralsavo.wetypekaomoji.FreshRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KaomojiRepositoryTest {
    @get:Rule
    val fresh = FreshRepository()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * -1 is returned when no revision has been written.
     */
    private fun revision() = context.getSharedPreferences(KaomojiRepository.PREFS_NAME, Context.MODE_PRIVATE)
        .getLong(KaomojiRepository.KEY_REVISION, -1)

    @Test
    fun badJsonFallsBackToTheWholeDefaultList() {
        // Malformed JSON, or an array where one entry has no text, yields the complete default
        // list instead of the entries that did parse.
        assertEquals(KaomojiDefaultData.getDefaultList(), KaomojiRepository.parseJsonToList("not json"))
        assertEquals(
            KaomojiDefaultData.getDefaultList(),
            KaomojiRepository.parseJsonToList("""[{"id":"1","text":"(a)"},{"id":"2"}]""")
        )
    }

    @Test
    fun importSkipsPresentTextsAndSavesNothingWhenAllExist() {
        val present = KaomojiRepository.getKaomojiList(context)[0].text
        // Of these three lines, the present text is skipped and the repeated (x) is counted once,
        // so the import reports 1.
        assertEquals(1, KaomojiRepository.importFromLines(context, "$present\n(x)\n(x)"))
        assertEquals(1, KaomojiRepository.getKaomojiList(context).count { it.text == "(x)" })
        val before = revision()
        // With nothing new to add the revision stays unchanged, so no save took place.
        assertEquals(0, KaomojiRepository.importFromLines(context, "(x)\n$present"))
        assertEquals(before, revision())
    }

    @Test
    fun eachSaveBumpsTheRevision() {
        KaomojiRepository.saveKaomojiList(context, listOf(KaomojiItem(text = "(a)")))
        val first = revision()
        KaomojiRepository.saveKaomojiList(context, listOf(KaomojiItem(text = "(b)")))
        assertEquals(first + 1, revision())
        assertEquals(listOf("(b)"), KaomojiRepository.getKaomojiList(context).map { it.text })
    }
}
