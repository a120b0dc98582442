/*
 * One test launches SplashActivity through AppHost and expects IntroSlideActivity in its place.
 * For each of four pages it samples the centre pixel of the page's image before pressing tvNext.
 * The host is stopped in finally, so a failed assertion still releases it.
 */
package com.lorritro

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.lorritro.activities.IntroSlideActivity
import com.lorritro.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** the first launch pages through the intro, each page with its own art, and START goes on to the splash screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstLaunchShowsTheIntro() {
        val host = AppHost()
        try {
            val intro = host.launch(SplashActivity::class.java)
            assertEquals(IntroSlideActivity::class.java, intro.javaClass)
            val pager = intro.findViewById<ViewPager>(R.id.viewPager)
            val colours = (1..4).map {
                // The shown page is found by position: it is the child whose left edge equals
                // currentItem × pager width, e.g. item 2 in a 480-pixel-wide pager sits at 960.
                val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.currentItem * pager.width } as ViewGroup
                val art = (((page.getChildAt(0) as ViewGroup).getChildAt(0)) as ViewGroup).getChildAt(0) as ImageView
                val bitmap = (art.drawable as BitmapDrawable).bitmap
                intro.findViewById<android.view.View>(R.id.tvNext).performClick()
                host.settle()
                // The bitmap was read before the click, so this pixel still belongs to the page
                // just left.
                bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
            }
            assertEquals(4, colours.toSet().size)
            // The top byte is alpha, and 0xFF means each sampled colour is fully opaque rather
            // than an empty transparent image.
            assertTrue(colours.all { it ushr 24 == 0xFF })
            assertTrue(intro.isFinishing)
        } finally {
            host.stop()
        }
    }
}
