/*
 * Stores app settings in one private SharedPreferences file: single booleans and ints, plus int
 * lists saved as JSON array strings. initialize must run before any other call, because prefs is
 * lateinit and reading it earlier throws. The list helpers read the whole list, change it in
 * memory and write the full string back.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONArray

object EGPrefs {
    private lateinit var prefs: SharedPreferences

    /**
     * Uses the application context so the object keeps no reference to an activity.
     */
    fun initialize(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("egplatform_prefs", Context.MODE_PRIVATE)
    }

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit {
            putBoolean(key, value)
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false) : Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun setInt(key: String, value: Int) {
        prefs.edit {
            putInt(key, value)
        }
    }

    fun getInt(key: String, defaultValue: Int = 0) : Int {
        return prefs.getInt(key, defaultValue)
    }

    fun getIntList(key: String): MutableList<Int> {
        // A missing key yields an empty list, and non-numeric entries become 0 through optInt, so
        // [3,"x"] reads as [3, 0].
        val jsonString = prefs.getString(key, null) ?: return mutableListOf()
        val jsonArray = JSONArray(jsonString)
        val list = mutableListOf<Int>()

        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.optInt(i))
        }

        return list
    }

    private fun setIntList(key: String, list: List<Int>) {
        val jsonArray = JSONArray()
        for (item in list) {
            jsonArray.put(item)
        }
        prefs.edit {
            putString(key, jsonArray.toString())
        }
    }

    fun addIntToList(key: String, value: Int) {
        val list = getIntList(key)
        // Values stay unique, and adding one that is already present writes nothing.
        if (!list.contains(value)) {
            list.add(value)
            setIntList(key, list)
        }
    }

    fun removeIntFromList(key: String, value: Int) {
        val list = getIntList(key)
        // Only the first matching entry is dropped, and nothing is written when none matched.
        if (list.remove(value)) {
            setIntList(key, list)
        }
    }

    /**
     * Parses the stored string itself and returns false for a missing key, bad JSON or a
     * non-integer entry.
     */
    fun containsIntInList(key: String, value: Int): Boolean {
        try {
            val jsonString = prefs.getString(key, null) ?: return false
            val jsonArray = JSONArray(jsonString)

            for (i in 0 until jsonArray.length()) {
                if (jsonArray.getInt(i) == value) {
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    fun clearIntList(key: String) {
        prefs.edit {
            remove(key)
        }
    }
}
