/*
 * Builds the app's only screen: a top bar with add, import, export and reset actions, a sideways
 * row of category chips, a status line and a lazy list of cards. The full list lives in one
 * MutableState read from KaomojiRepository. Each change is written through the repository and then
 * reloads that state, so the view follows the saved list. The category filter and the open dialog
 * are local state, and one TextInputDialog serves editing, adding and importing.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.content.Context
import android.os.Build
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.ralsavo.wetypekaomoji.R
import io.github.ralsavo.wetypekaomoji.data.KaomojiDefaultData
import io.github.ralsavo.wetypekaomoji.data.KaomojiItem
import io.github.ralsavo.wetypekaomoji.data.KaomojiRepository

/**
 * The system's dynamic light scheme on Android 12 and later, else the plain light scheme.
 */
fun dynamicLightColorSchemeOrFallback(context: Context): ColorScheme =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) dynamicLightColorScheme(context) else lightColorScheme()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen() {
    val context = LocalContext.current
    // The list is read once, at first composition, and is afterwards only replaced by refresh or
    // by the delete callback.
    val kaomojiList = remember { mutableStateOf(KaomojiRepository.getKaomojiList(context)) }
    val editingItem = remember { mutableStateOf<KaomojiItem?>(null) }
    // null shows every category
    var category by remember { mutableStateOf<String?>(null) }
    // "add" or "import" while that dialog is open
    var dialog by remember { mutableStateOf<String?>(null) }
    // Holds the outcome of the last export, reset, add or import, and stays until another of those
    // actions replaces it.
    var message by remember { mutableStateOf<String?>(null) }
    // Reloads from the repository rather than patching the state, so the rows show what was
    // actually saved, including where the repository placed a new item.
    val refresh = { kaomojiList.value = KaomojiRepository.getKaomojiList(context) }
    // With category 日常 only items whose category equals that string remain; null keeps every item.
    val items = kaomojiList.value.filter { category == null || it.category == category }

    Scaffold(topBar = {
        TopAppBar(title = { Text(stringResource(R.string.app_name)) }, actions = {
            TextButton(onClick = { dialog = "add" }) { Text("添加") }
            TextButton(onClick = { dialog = "import" }) { Text("导入") }
            TextButton(onClick = {
                copyToClipboard(context, KaomojiRepository.exportToLines(context))
                message = "已导出到剪贴板"
            }) { Text("导出") }
            TextButton(onClick = {
                KaomojiRepository.resetToDefault(context)
                refresh()
                message = "已恢复默认列表"
            }) { Text("重置") }
        })
    }) { padding ->
        Column(Modifier.padding(padding)) {
            // The leading null entry becomes the 全部 chip, which clears the filter.
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
                (listOf<String?>(null) + KaomojiDefaultData.categories).forEach { name ->
                    FilterChip(
                        selected = category == name,
                        onClick = { category = name },
                        label = { Text(name ?: "全部") },
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
            }
            message?.let { Text(it, Modifier.padding(horizontal = 12.dp)) }
            val content = KaomojiAppItemsContentWrapper(items, context, editingItem, kaomojiList)
            LazyColumn {
                items(
                    count = items.size,
                    key = KaomojiAppItemsKeyWrapper({ (it as KaomojiItem).id }, items),
                    contentType = KaomojiAppItemsContentTypeWrapper(KaomojiAppItemsDefaultContentType, items),
                    itemContent = { index -> content(this, index) }
                )
            }
        }
    }

    // The edit dialog shows while editingItem is non-null, prefilled with the item's text. The
    // confirmed text is trimmed before saving, and dismissing only clears the state.
    editingItem.value?.let { item ->
        TextInputDialog("编辑颜文字", item.text, onDismiss = { editingItem.value = null }) { text ->
            KaomojiRepository.updateKaomoji(context, item.copy(text = text.trim()))
            editingItem.value = null
            refresh()
        }
    }
    // When dialog is null or any other value, no input dialog is shown.
    when (dialog) {
        "add" -> TextInputDialog("添加颜文字", "", onDismiss = { dialog = null }) { text ->
            val added = category?.let { KaomojiRepository.addKaomoji(context, text, it) }
                ?: KaomojiRepository.addKaomoji(context, text)
            message = if (added) "已添加" else "未添加：内容为空或已存在"
            dialog = null
            refresh()
        }
        "import" -> TextInputDialog("导入（每行一个）", "", onDismiss = { dialog = null }) { text ->
            message = "已导入 ${KaomojiRepository.importFromLines(context, text)} 个"
            dialog = null
            refresh()
        }
    }
}

@Composable
private fun TextInputDialog(title: String, initial: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // Closing a dialog removes it from composition, so each opening starts again from initial.
    var text by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value = text, onValueChange = { text = it }) },
        confirmButton = { TextButton(onClick = { onConfirm(text) }) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
