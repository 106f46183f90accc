package io.github.ralsavo.wetypekaomoji.ui

import androidx.compose.runtime.MutableState
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem

/**
 * Marks the item as being edited; MainScreen shows the edit dialog while editingItem is set.
 */
class KaomojiAppItemsEditCallback(
    private val item: KaomojiItem,
    private val editingItem: MutableState<KaomojiItem?>
) : () -> Unit {
    override fun invoke() {
        editingItem.value = item
    }
}
