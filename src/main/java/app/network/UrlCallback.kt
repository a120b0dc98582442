/*
 * Single-method callback that passes a URL string to its implementer.
 */
package app.network

interface UrlCallback {
    fun deliverUrl(url: String)
}
