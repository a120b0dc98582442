package app.data.json

import com.google.gson.Gson

/**
 * Reads a model from its JSON text.
 */
class JsonConverter {
    fun <T> fromJson(json: String?, type: Class<T>): T = Gson().fromJson(json, type)
}
