package app.core.encoding

import java.net.URLEncoder

/**
 * Encodes one field of a "|"-joined payment request, so that no value can carry the separator.
 */
object FieldEncoder {
    @JvmStatic
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
