/*
 * Holds one calendar push entry. The two valueOf factories build it from a JSONObject or a Bundle,
 * and toContentValues turns it into storage values through the private map getter. Both factories
 * return null unless idx, message and push_time are non-blank, while title and link may be empty
 * or null.
 */
package com.ha.data

import android.content.ContentValues
import android.os.Bundle
import org.json.JSONObject

data class CalendarData(
    val idx: String,
    val title: String?,
    val message: String,
    val link: String?,
    val pushTime: String
) {
    /**
     * Rebuilt on each access; the keys match the JSON and Bundle keys, including snake-case
     * push_time, and values may be null.
     */
    private val map: Map<String, String?>
        get () {
            val data = HashMap<String, String?>()
            data["idx"] = idx
            data["title"] = title
            data["message"] = message
            data["link"] = link
            data["push_time"] = pushTime
            return data
        }

    companion object {
        fun valueOf(obj: JSONObject?): CalendarData? {
            obj ?: return null

            val idx = obj.optString("idx")
            // optString yields an empty string for a missing key, so on this path title and link
            // are never null.
            val title: String? = obj.optString("title")
            val message = obj.optString("message")
            val link: String? = obj.optString("link")
            val pushTime = obj.optString("push_time")

            return if (idx.isBlank() || message.isBlank() || pushTime.isBlank()) null
            else CalendarData(idx, title, message, link, pushTime)
        }

        fun valueOf(bundle: Bundle?): CalendarData? {
            bundle ?: return null

            val idx = bundle.getString("idx")
            val title: String? = bundle.getString("title")
            val message = bundle.getString("message")
            val link: String? = bundle.getString("link")
            val pushTime = bundle.getString("push_time")

            return if (idx.isNullOrBlank() || message.isNullOrBlank() || pushTime.isNullOrBlank()) null
            else CalendarData(idx, title, message, link, pushTime)
        }

        fun toContentValues(data: CalendarData): ContentValues {
            val map = data.map
            val values = ContentValues()
            // A null title or link is stored as an empty string, so every key gets a value.
            map.forEach { entry -> values.put(entry.key, entry.value ?: "") }
            return values
        }
    }
}
