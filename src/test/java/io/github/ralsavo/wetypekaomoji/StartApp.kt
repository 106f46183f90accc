/*
 * Launches MainActivity under Robolectric with native graphics and draws the window's decor view
 * into a bitmap saved as a PNG. It then prints how many cards the first screen composed compared
 * with the size of the saved list.
 */
package io.github.ralsavo.wetypekaomoji

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository
import io.github.ralsavo.wetypekaomoji.ui.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches MainActivity as the launcher does, under Robolectric, and
 * writes its first screen to target/screenshots/main.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Waits for composition to settle, so the drawing and the node count both reflect the
        // first screen.
        rule.waitForIdle()
        val screen = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screenshots/main.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Each card has one 复制 button, so counting those nodes counts the cards that LazyColumn
        // composed, not the whole list.
        val shown = rule.onAllNodesWithText("复制").fetchSemanticsNodes().size
        val total = KaomojiRepository.getKaomojiList(rule.activity).size
        println("The first screen shows $shown kaomoji of $total in the list; screenshot: $file")
    }
}
