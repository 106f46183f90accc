/*
 * Removes one kaomoji by id through the repository. It then replaces the shared MutableState with
 * a newly read list, so the screen recomposes without that item.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository

/**
 * Deletes the item and reloads the shown list from the repository.
 */
class KaomojiAppItemsDeleteCallback(
    private val context: Context,
    private val item: KaomojiItem,
    private val kaomojiList: MutableState<List<KaomojiItem>>
) : () -> Unit {
    override fun invoke() {
        KaomojiRepository.deleteKaomoji(context, item.id)
        kaomojiList.value = KaomojiRepository.getKaomojiList(context)
    }
}
