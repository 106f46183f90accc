package io.github.ralsavo.wetypekaomoji.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem

/**
 * Hands the item's text to the system share sheet. The list is not changed by sharing.
 */
class KaomojiAppItemsShareCallback(
    private val item: KaomojiItem,
    private val context: Context,
    @Suppress("unused") private val kaomojiList: MutableState<List<KaomojiItem>>
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, item.text)
        context.startActivity(Intent.createChooser(send, null))
    }
}
