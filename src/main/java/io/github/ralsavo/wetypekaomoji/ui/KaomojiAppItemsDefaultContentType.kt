/*
 * Returns null for every item, so all items share one content type.
 */
package io.github.ralsavo.wetypekaomoji.ui

object KaomojiAppItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
