/*
 * Renders one lazy-list row by index: it takes the item, builds its copy, edit, delete and share
 * callbacks, and passes them to KaomojiCard. Edit gets the editingItem state, while delete and
 * share get the kaomojiList state.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem

class KaomojiAppItemsContentWrapper(
    private val items: List<KaomojiItem>,
    private val context: Context,
    private val editingItem: MutableState<KaomojiItem?>,
    private val kaomojiList: MutableState<List<KaomojiItem>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless 0 <= index < items.size.
        val item = items[index]
        // Callbacks are remembered per item so they are only recreated when their inputs change
        val onCopy = remember(context, item) { KaomojiAppItemsCopyCallback(context, item) }
        // editingItem and kaomojiList are fixed constructor fields, so only item and context need
        // to be remember keys.
        val onEdit = remember(item) { KaomojiAppItemsEditCallback(item, editingItem) }
        val onDelete = remember(context, item) { KaomojiAppItemsDeleteCallback(context, item, kaomojiList) }
        val onShare = remember(item, context) { KaomojiAppItemsShareCallback(item, context, kaomojiList) }
        KaomojiCard(
            item = item,
            onCopy = onCopy,
            onEdit = onEdit,
            onDelete = onDelete,
            onShare = onShare
        )
    }
}
