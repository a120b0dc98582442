/*
 * A singleton no-argument function that returns false on every call.
 */
package androidx.navigation.w

internal object e : () -> Boolean {
    override fun invoke(): Boolean = false
}
