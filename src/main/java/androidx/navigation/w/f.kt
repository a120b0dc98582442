/*
 * Adapts a Boolean lambda to d.c, with a() calling the lambda each time.
 */
package androidx.navigation.w

internal class f(private val condition: () -> Boolean) : d.c {

    override fun a(): Boolean = condition.invoke()
}
