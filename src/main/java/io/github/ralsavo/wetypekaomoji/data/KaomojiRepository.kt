/*
 * Keeps the kaomoji list as one JSON array string in app SharedPreferences, with an in-memory
 * cache in front of it. The first read seeds and persists the default list when nothing is stored
 * yet. Each mutator copies the cached list, edits the copy and passes it to saveKaomojiList. That
 * save replaces the cache, writes the JSON and bumps a revision counter. Hook-side readers skip
 * the cache and try a remote SharedPreferences, then a ContentProvider call, then the defaults.
 */
package io.github.ralsavo.wetypekaomoji.data

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * 颜文字 / 表情数据仓库
 *
 * 存储策略：
 * 1. 应用 SharedPreferences —— 普通读写
 * 2. ContentProvider —— Xposed 进程读取
 */
object KaomojiRepository {

    // SharedPreferences 常量（区分大小写）
    const val PREFS_NAME = "kaomoji_preferences"
    /**
     * Holds the whole list serialized by listToJson; a missing or blank value makes getKaomojiList
     * seed the defaults.
     */
    const val KEY_KAOMOJI_JSON = "kaomoji_list_json"

    // ContentProvider URI
    const val PROVIDER_AUTHORITY = "io.github.ralsavo.wetypekaomoji.provider"
    /**
     * Target of the ContentResolver.call fallback in getKaomojiItemsForHook.
     */
    val PROVIDER_URI: Uri = Uri.parse("content://$PROVIDER_AUTHORITY/kaomojis")
    // 每次保存时递增的版本号
    const val KEY_REVISION = "revision"

    // 线程安全的本地缓存（双重检查锁定）
    @Volatile
    private var cachedList: List<KaomojiItem>? = null
    /**
     * Guards both the cache fill and every save, so a fill and a save in this process cannot
     * interleave.
     */
    private val lock = Any()

    /**
     * 获取完整的表情列表
     */
    fun getKaomojiList(context: Context): List<KaomojiItem> {
        // Lock-free fast path; @Volatile makes a list published by another thread visible here.
        cachedList?.let { return it }
        synchronized(lock) {
            // Checked again under the lock because another thread may have filled the cache while
            // this one waited.
            cachedList?.let { return it }
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val jsonString = prefs.getString(KEY_KAOMOJI_JSON, null)
            val result = if (jsonString.isNullOrBlank()) {
                // saveKaomojiList takes the same lock again; JVM monitors are reentrant, so this
                // does not deadlock. The seeded defaults are persisted and the revision is bumped.
                KaomojiDefaultData.getDefaultList().also { saveKaomojiList(context, it) }
            } else {
                // A parse failure yields the defaults without writing them back.
                parseJsonToList(jsonString)
            }
            cachedList = result
            return result
        }
    }

    /**
     * 保存完整的表情列表
     */
    fun saveKaomojiList(context: Context, list: List<KaomojiItem>) {
        synchronized(lock) {
            // The cache is set before the asynchronous apply(), so reads in this process see the
            // new list at once.
            cachedList = list
            val json = listToJson(list)
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // The increment happens under the lock, so saves in this process do not lose
            // increments; for example, a stored 4 becomes 5.
            val revision = prefs.getLong(KEY_REVISION, 0L)
            prefs.edit()
                .putString(KEY_KAOMOJI_JSON, json)
                .putLong(KEY_REVISION, revision + 1)
                .apply()
        }
    }

    // --- 实用方法 ---

    fun addKaomoji(context: Context, text: String, category: String = "常用"): Boolean {
        if (text.isBlank()) return false
        val trimmed = text.trim()
        val list = getKaomojiList(context).toMutableList()

        // Duplicates are exact matches on the trimmed text; for example, " a " is rejected when
        // "a" exists.
        if (list.any { it.text == trimmed }) return false

        // The item goes to index 0 but takes order = size before insertion; with 3 items it lands
        // first with order 3.
        list.add(0, KaomojiItem(
            text = trimmed,
            category = category.ifBlank { "常用" },
            order = list.size,
            isCustom = true
        ))
        saveKaomojiList(context, list)
        return true
    }

    fun deleteKaomoji(context: Context, id: String) {
        val list = getKaomojiList(context).toMutableList()
        // Writes only when something was actually removed.
        if (list.removeAll { it.id == id }) {
            saveKaomojiList(context, list)
        }
    }

    fun updateKaomoji(context: Context, updated: KaomojiItem) {
        val list = getKaomojiList(context).toMutableList()
        val index = list.indexOfFirst { it.id == updated.id }
        // An unknown id leaves storage untouched.
        if (index >= 0) {
            list[index] = updated
            saveKaomojiList(context, list)
        }
    }

    fun resetToDefault(context: Context) {
        saveKaomojiList(context, KaomojiDefaultData.getDefaultList())
    }

    fun importFromLines(context: Context, rawLines: String, category: String = "导入"): Int {
        val lines = rawLines.lines().map { it.trim() }.filter { it.isNotBlank() }
        if (lines.isEmpty()) return 0

        val list = getKaomojiList(context).toMutableList()
        val existingTexts = list.map { it.text }.toMutableSet()
        var imported = 0

        lines.forEach { text ->
            if (existingTexts.add(text)) {
                list.add(KaomojiItem(
                    text = text,
                    category = category.ifBlank { "导入" },
                    order = list.size,
                    isCustom = true
                ))
                imported++
            }
        }

        if (imported > 0) {
            saveKaomojiList(context, list)
        }
        return imported
    }

    /**
     * Only texts are exported; ids, categories, order and flags are dropped.
     */
    fun exportToLines(context: Context): String = getKaomojiList(context).joinToString("\n") { it.text }

    // --- JSON 序列化/反序列化 ---

    fun listToJson(list: List<KaomojiItem>): String {
        val jsonArray = JSONArray()
        list.forEach { item ->
            jsonArray.put(JSONObject().apply {
                put("id", item.id)
                put("text", item.text)
                put("category", item.category)
                put("order", item.order)
                put("isCustom", item.isCustom)
            })
        }
        return jsonArray.toString()
    }

    fun parseJsonToList(json: String): List<KaomojiItem> {
        return runCatching {
            // Any error, such as malformed JSON or a missing "text", replaces the whole result
            // with the defaults. Entries without an id get a fresh random id on every parse.
            JSONArray(json).let { array ->
                List(array.length()) { i ->
                    array.getJSONObject(i).let { obj ->
                        KaomojiItem(
                            id = obj.optString("id", UUID.randomUUID().toString()),
                            text = obj.getString("text"),
                            category = obj.optString("category", "常用"),
                            order = obj.optInt("order", i),
                            isCustom = obj.optBoolean("isCustom", false)
                        )
                    }
                }
            }
        }.getOrElse { KaomojiDefaultData.getDefaultList() }
    }

    // --- 供 Hook 使用 ---

    /**
     * 在 Xposed 进程中使用（返回完整条目）
     */
    fun getKaomojiItemsForHook(context: Context, remotePrefs: SharedPreferences? = null): List<KaomojiItem> {
        // 优先尝试从远程 SharedPreferences 读取
        remotePrefs?.getString(KEY_KAOMOJI_JSON, null)?.let { json ->
            if (json.isNotBlank()) parseJsonToList(json).takeIf { it.isNotEmpty() }?.let { return it }
        }

        // 回退：尝试通过 ContentProvider 读取
        runCatching {
            // The return inside the lambda exits getKaomojiItemsForHook directly. Exceptions from
            // the call are swallowed by runCatching, and an empty parse result falls through.
            context.contentResolver.call(PROVIDER_URI, "getKaomojiJson", null, Bundle())
                ?.getString(KEY_KAOMOJI_JSON)
                ?.let { json ->
                    if (json.isNotBlank()) parseJsonToList(json).takeIf { it.isNotEmpty() }?.let { return it }
                }
        }

        // Reached when neither source yields a non-empty list.
        return KaomojiDefaultData.getDefaultList()
    }

    /**
     * 在 Xposed 进程中使用（仅返回纯文本）
     */
    fun getKaomojiTextsForHook(context: Context, remotePrefs: SharedPreferences? = null): List<String> =
        getKaomojiItemsForHook(context, remotePrefs).map { it.text }
}
