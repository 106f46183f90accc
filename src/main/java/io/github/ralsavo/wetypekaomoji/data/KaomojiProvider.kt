/*
 * Serves the saved kaomoji list to other processes through ContentProvider.call. The one
 * recognized method name reads the list from KaomojiRepository, turns it into JSON and returns it
 * in a Bundle under KEY_KAOMOJI_JSON. Any other method name goes to the base class. The query,
 * insert, update, delete and type entry points do nothing.
 */
package io.github.ralsavo.wetypekaomoji.data

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle

/**
 * 供 Xposed 进程读取颜文字列表：call("getKaomojiJson") 返回 KEY_KAOMOJI_JSON
 */
class KaomojiProvider : ContentProvider() {

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "getKaomojiJson") return super.call(method, arg, extras)
        val json = KaomojiRepository.listToJson(KaomojiRepository.getKaomojiList(context!!))
        return Bundle().apply { putString(KaomojiRepository.KEY_KAOMOJI_JSON, json) }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
