package io.github.ralsavo.wetypekaomoji.ui

/**
 * Every item maps to null, so all items share one content type.
 */
object KaomojiAppItems_DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
