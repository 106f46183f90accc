package io.github.ralsavo.wetypekaomoji

import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
import org.junit.rules.ExternalResource

/**
 * Robolectric gives each test new preferences but keeps objects alive, so the repository's cache
 * is emptied before each test, as in a new process.
 */
class FreshRepository : ExternalResource() {
    override fun before() {
        KaomojiRepository::class.java.getDeclaredField("cachedList").apply { isAccessible = true }
            .set(KaomojiRepository, null)
    }
}
