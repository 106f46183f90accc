/*
 * Stand-in for the keyboard app (com.tencent.wetype), a host program that is not rebuilt here: one
 * class whose kaomoji-list method answers the keyboard's own built-in list.
 */
package com.tencent.wetype

class KaomojiListSource {
    fun getKaomojiList(): List<String> = listOf("(^_^)", "(T_T)", "(=_=)")
}
