/*
 * Drives MainScreen through MainActivity with the Compose test rule and checks each user action
 * against both the screen and the saved list. The repository cache is cleared before the activity
 * starts, so each test begins from the default list that the first start saves. Helpers read the
 * saved texts and the clipboard, and click the first node with a given label, because every card
 * repeats the same button labels.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import io.github.ralsavo.wetypekaomoji.FreshRepository
import io.github.ralsavo.wetypekaomoji.data.KaomojiDefaultData
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Order 0 runs FreshRepository before the activity rule launches MainActivity, so the screen
     * starts from an empty cache.
     */
    @get:Rule(order = 0)
    val fresh = FreshRepository()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val defaults = KaomojiDefaultData.getDefaultList()
    private val first = defaults[0]

    private fun saved() = KaomojiRepository.getKaomojiList(rule.activity).map { it.text }

    private fun clipboardText() = (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * Index 0 is the first card, which holds the first default item, so card actions in these
     * tests act on that item.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text)[0].performClick()

    /**
     * Scrolls a chip in the sideways row into view before clicking it.
     */
    private fun chip(text: String) = rule.onAllNodesWithText(text)[0].performScrollTo().performClick()

    private fun enterInDialog(text: String) {
        // The dialog's text field is the only node with a set-text action, so it can be found
        // without a label.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        click("确定")
    }

    @Test
    fun firstStartShowsAndSavesTheDefaultList() {
        rule.onNodeWithText(first.text).assertExists()
        assertEquals(defaults.map { it.text }, saved())
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        click("复制")
        assertEquals(first.text, clipboardText())
    }

    @Test
    fun editSavesTheNewText() {
        click("编辑")
        rule.onNodeWithText("编辑颜文字").assertExists()
        enterInDialog("(edited)")
        rule.onNodeWithText("(edited)").assertExists()
        assertEquals("(edited)", saved()[0])
    }

    @Test
    fun deleteRemovesTheItem() {
        click("删除")
        rule.onNodeWithText(first.text).assertDoesNotExist()
        assertEquals(defaults.size - 1, saved().size)
        assertFalse(KaomojiRepository.getKaomojiList(rule.activity).any { it.id == first.id })
    }

    @Test
    fun shareSendsTheTextThroughAChooser() {
        click("分享")
        // Robolectric records the started activity instead of showing a chooser, so the intent can
        // be inspected.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(first.text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun addPutsANewItemFirstAndRefusesABlankText() {
        click("添加")
        enterInDialog("(new)")
        rule.onNodeWithText("已添加").assertExists()
        assertEquals("(new)", saved()[0])
        click("添加")
        // Text made only of spaces is refused, so the list stays at the defaults plus the one item
        // added before.
        enterInDialog("  ")
        rule.onNodeWithText("未添加：内容为空或已存在").assertExists()
        assertEquals(defaults.size + 1, saved().size)
    }

    @Test
    fun addGoesIntoTheChosenCategory() {
        // Choosing 日常 first makes the add dialog pass that category to the repository.
        chip("日常")
        click("添加")
        enterInDialog("(daily)")
        assertEquals("日常", KaomojiRepository.getKaomojiList(rule.activity)[0].category)
    }

    @Test
    fun importAddsOnlyNewLines() {
        click("导入")
        // Of the four lines, the existing first text and the empty line are skipped, leaving (a)
        // and (b) appended at the end.
        enterInDialog("(a)\n${first.text}\n\n(b)")
        rule.onNodeWithText("已导入 2 个").assertExists()
        assertEquals(listOf("(a)", "(b)"), saved().takeLast(2))
    }

    @Test
    fun exportCopiesEveryLine() {
        click("导出")
        assertEquals(defaults.joinToString("\n") { it.text }, clipboardText())
    }

    @Test
    fun resetBringsBackTheDefaults() {
        click("删除")
        click("重置")
        rule.onNodeWithText("已恢复默认列表").assertExists()
        assertEquals(defaults.map { it.text }, saved())
    }

    @Test
    fun categoryChipFiltersTheList() {
        val daily = defaults.first { it.category == "日常" }
        chip("日常")
        rule.onNodeWithText(first.text).assertDoesNotExist()
        rule.onNodeWithText(daily.text).assertExists()
        // 常用 appears only once, on its chip, so no card from that category is shown while 日常 is
        // selected.
        rule.onAllNodesWithText("常用").assertCountEquals(1)
        chip("全部")
        rule.onNodeWithText(first.text).assertExists()
        assertEquals(defaults.size, saved().size)
    }
}
