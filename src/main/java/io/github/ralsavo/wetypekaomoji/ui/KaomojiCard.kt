/*
 * Draws one kaomoji as a full-width card showing its text, its category below it, and four text
 * buttons for copy, edit, delete and share. The card holds no state of its own; each button only
 * calls the lambda it was given, so the caller decides what each action does.
 */
package io.github.ralsavo.wetypekaomoji.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem

/**
 * One kaomoji: its text, its category and its four actions.
 */
@Composable
fun KaomojiCard(
    item: KaomojiItem,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onShare: () -> Unit
) {
    // The 12dp side padding keeps cards away from the screen edge, and the 4dp vertical padding
    // spaces cards that are stacked in the list.
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(item.text, style = MaterialTheme.typography.titleMedium)
            Text(item.category, style = MaterialTheme.typography.labelSmall)
            Row {
                TextButton(onClick = onCopy) { Text("复制") }
                TextButton(onClick = onEdit) { Text("编辑") }
                TextButton(onClick = onDelete) { Text("删除") }
                TextButton(onClick = onShare) { Text("分享") }
            }
        }
    }
}
