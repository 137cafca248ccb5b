/*
 * A read-write property delegate that keeps one value in a private SharedPreferences file under a
 * fixed key, returning defaultValue when the key is absent. Reads pick the storage call from the
 * type of defaultValue, writes from the type of the assigned value.
 */
package com.solvilix.biz.base.ktx

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PrefsDelegate<T>(private val context: Context,
                       private val key: String,
                       private val defaultValue: T,
                       private val prefsName: String) :
    ReadWriteProperty<Any?, T> {

    /**
     * Opened lazily, so the preferences file is first touched on the first get or set, not at
     * construction.
     */
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?,
                          property: KProperty<*>): T {
        return readValue(key)
    }

    override fun setValue(thisRef: Any?,
                          property: KProperty<*>,
                          value: T) {
        writeValue(key, value)
    }

    /**
     * Only Long, String, Boolean, Float and Int are handled; any other type, or a null default,
     * throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readValue(key: String): T = when (defaultValue) {
        is Long -> prefs.getLong(key, defaultValue)
        is String -> prefs.getString(key, defaultValue)
        is Boolean -> prefs.getBoolean(key, defaultValue)
        is Float -> prefs.getFloat(key, defaultValue)
        is Int -> prefs.getInt(key, defaultValue)
        else -> throw IllegalArgumentException("Unknown Type.")
    } as T

    /**
     * An unsupported or null value throws before apply(), so nothing is written; apply() commits
     * asynchronously.
     */
    private fun writeValue(key: String,
                           value: T) = prefs.edit().also {
        when (value) {
            is Long -> it.putLong(key, value)
            is String -> it.putString(key, value)
            is Boolean -> it.putBoolean(key, value)
            is Float -> it.putFloat(key, value)
            is Int -> it.putInt(key, value)
            else -> throw IllegalArgumentException("Unknown Type.")
        }
    }.apply()
}
