/*
 * Loads strings once from the eg_strings.json asset into a map with lowercase keys, and looks them
 * up without regard to case.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import org.json.JSONObject
import java.io.FileNotFoundException

object EGStringProvider {
    private var initialized = false
    private val strings = mutableMapOf<String, String>()

    fun initialize(context: Context) {
        if (initialized) return

        val jsonString = try {
            context.assets.open("eg_strings.json")
                .bufferedReader()
                .use { it.readText() }
        } catch (e: FileNotFoundException) {
            // A missing asset still counts as loaded, which leaves the map empty.
            initialized = true
            return
        }

        val jsonObject = JSONObject(jsonString)
        jsonObject.keys().forEach { key ->
            strings[key.lowercase()] = jsonObject.getString(key)
        }

        initialized = true
    }

    fun get(key: String): String {
        // Unknown keys return a visible marker that contains the lowercased key, so the call does
        // not fail.
        val template = strings[key.lowercase()] ?: "⟪missing:${key.lowercase()}⟫"
        return template.replace("%s", "%s")
    }
}
