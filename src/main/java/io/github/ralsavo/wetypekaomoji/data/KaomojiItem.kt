package io.github.ralsavo.wetypekaomoji.data

import java.util.UUID

/**
 * 表示一条表情 / 颜文字数据
 *
 * @param id 唯一标识
 * @param text 表情内容
 * @param category 分类（默认：“常用”）
 * @param order 显示顺序
 * @param isCustom 是否用户自定义条目
 */
data class KaomojiItem(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val category: String = "常用",
    val order: Int = 0,
    val isCustom: Boolean = false
) {
    // KaomojiDefaultData writes its items with the content name for text
    constructor(category: String, content: String) : this(text = content, category = category)
}
