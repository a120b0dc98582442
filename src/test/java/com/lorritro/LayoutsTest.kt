package com.lorritro

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.lorritro.activities.apphelp.faq.AppFAQActivity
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
        // the FAQ screen's navigation host starts a fragment that needs its own activity as host: that screen shows it
        val faqScreen by lazy { Robolectric.buildActivity(AppFAQActivity::class.java).create().get().window.decorView }
        val problems = mutableListOf<String>()
        for ((layout, views) in expected) {
            val root = if (layout == "faq_main_activity") faqScreen else try {
                LayoutInflater.from(activity).inflate(R.layout::class.java.getField(layout).getInt(null), FrameLayout(activity), false)
            } catch (e: Throwable) {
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
        assertTrue(problems.joinToString("\n"), problems.isEmpty())
    }
}
