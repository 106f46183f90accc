/*
 * Copies a kaomoji's text to the system clipboard. The callback class binds one item to a card's
 * copy button, and the screen's export action reuses copyToClipboard.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem

/**
 * Puts the item's text on the clipboard.
 */
class KaomojiAppItemsCopyCallback(
    private val context: Context,
    private val item: KaomojiItem
) : () -> Unit {
    override fun invoke() = copyToClipboard(context, item.text)
}

internal fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("kaomoji", text))
}
