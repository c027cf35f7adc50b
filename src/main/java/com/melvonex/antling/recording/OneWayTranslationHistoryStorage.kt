/*
 * Stores one-way translation sessions as one Gson-serialized JSON list under a single key-value
 * entry. Every public method starts by reading the whole list through loadAll. upsertSession and
 * deleteSession then write the whole list back through saveAll.
 */
package com.melvonex.antling.recording

import android.content.Context
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OneWayTranslationHistoryStorage(private val context: Context) {

    private val gson = Gson()

    /**
     * Sessions with no messages stay stored but are left out here, and the most recently updated
     * session comes first.
     */
    fun listNonEmpty(): List<OneWaySessionRecord> =
        loadAll().filter { it.messages.isNotEmpty() }.sortedByDescending { it.updatedAt }

    fun getSession(id: String): OneWaySessionRecord? = loadAll().firstOrNull { it.id == id }

    fun upsertSession(session: OneWaySessionRecord) {
        val list = loadAll().toMutableList()
        val index = list.indexOfFirst { it.id == session.id }
        // A session whose id already exists is replaced where it stands, and a new id is appended
        // to the end.
        if (index >= 0) list[index] = session else list.add(session)
        saveAll(list)
    }

    fun deleteSession(id: String) {
        saveAll(loadAll().filter { it.id != id })
    }

    private fun loadAll(): List<OneWaySessionRecord> {
        // A missing entry gives an empty list, and so does JSON that Gson parses to null.
        val json = MPKVStorageUtil.getString(context, KEY) ?: return emptyList()
        val type = object : TypeToken<List<OneWaySessionRecord>>() {}.type
        return gson.fromJson<List<OneWaySessionRecord>>(json, type) ?: emptyList()
    }

    private fun saveAll(sessions: List<OneWaySessionRecord>) {
        val json = gson.toJson(sessions)
        MPKVStorageUtil.putString(context, KEY, json)
    }

    companion object {
        private const val KEY = "one_way_translation_history_sessions"
    }
}
