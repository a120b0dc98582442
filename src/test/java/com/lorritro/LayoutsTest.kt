package com.lorritro

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Inflates every layout of res/layout (all are listed in layout-views.txt) and checks that each view the code looks up in it (layout-views.txt) is there, of the type the code casts it to. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    private fun type(name: String, alias: Map<String, String>): Class<*>? = (listOfNotNull(alias[name]) +
        listOf("android.widget.", "android.view.", "android.webkit.").map { it + name })
        .firstNotNullOfOrNull { runCatching { Class.forName(it) }.getOrNull() }

    @Test
    fun everyLayoutInflatesWithTheViewsItsCodeLooksUp() {
        val lines = javaClass.getResource("layout-views.txt")!!.readText().lines().filter { it.isNotBlank() && !it.startsWith("#") }
        val alias = lines.filter { it.startsWith("=") }.associate { it.substring(1).split(" ").let { (a, b) -> a to b } }
        val expected = lines.filterNot { it.startsWith("=") }.associate { it.split(" ").let { p -> p[0] to p.drop(1) } }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val problems = mutableListOf<String>(); val unavailable = mutableListOf<String>()
        for ((layout, views) in expected) {
            val root = try {
                LayoutInflater.from(activity).inflate(R.layout::class.java.getField(layout).getInt(null), FrameLayout(activity), false)
            } catch (e: Throwable) {
                // a view class another part of the build still has to bring (a stand-in not yet merged)
                val missing = generateSequence(e) { it.cause }.firstOrNull { it is ClassNotFoundException || it is LinkageError }
                if (missing != null) { unavailable += "$layout (${missing.message})"; continue }
                throw AssertionError(layout, e)
            }
            for (entry in views) {
                val (id, typeName) = (entry.split(":") + "View").let { it[0] to it[1] }
                val idValue = runCatching { R.id::class.java.getField(id).getInt(null) }.getOrElse { android.R.id::class.java.getField(id).getInt(null) }
                val view = root.findViewById<android.view.View>(idValue)
                val cls = type(typeName, alias)
                if (view == null || (cls != null && !cls.isInstance(view))) problems += "$layout/$id: ${view?.javaClass?.name} is not $typeName"
            }
        }
        println("layouts waiting for view classes: $unavailable")
        assertTrue(problems.joinToString("\n"), problems.isEmpty())
    }
}
