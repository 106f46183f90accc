/*
 * Turns an item-based content-type function into an index lookup over a list.
 */
package io.github.ralsavo.wetypekaomoji.ui

class KaomojiAppItemsContentTypeWrapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
