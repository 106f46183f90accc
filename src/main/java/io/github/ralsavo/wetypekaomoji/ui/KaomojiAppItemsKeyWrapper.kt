/*
 * Turns an item-based key function into an index lookup over a list.
 */
package io.github.ralsavo.wetypekaomoji.ui

class KaomojiAppItemsKeyWrapper(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
