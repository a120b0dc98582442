/*
 * Runs a swipeable intro carousel whose pages come from the layouts array. The adapter inflates
 * each page on demand and removes it when destroyed. The page listener redraws the indicator
 * dashes and changes the next button label to START on the last page. Going past the last page
 * with the next button records in AppPreferences that first login is over, then opens
 * SplashActivity and finishes this screen.
 */
package com.lorritro.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import kotlinx.android.synthetic.main.intro_slide_activity.*

class IntroSlideActivity : AppCompatActivity() {
    var layouts = intArrayOf(R.layout.intro_one, R.layout.intro_two, R.layout.intro_three)
        private set
    private var adapter: IntroPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_slide_activity)
        // This is assigned before the adapter is created because getCount and instantiateItem read
        // the current array; without it the pager would show three pages.
        layouts = intArrayOf(R.layout.intro_one, R.layout.intro_two, R.layout.intro_three, R.layout.intro_four)
        tvNext.setOnClickListener {
            // Example: with four pages, on index 1 current is 2 and the pager moves there; on
            // index 3 current is 4, which equals the size, so the intro ends.
            val current = getNextPageIndex(1)
            if (current < layouts.size) {
                viewPager.currentItem = current
            } else {
                openSplashScreen()
            }
        }
        tvSkip.setOnClickListener {
            val current = getNextPageIndex(1)
            if (current < layouts.size) {
                viewPager.currentItem = current + 2
            } else {
                openSplashScreen()
            }
        }
        adapter = IntroPagerAdapter(this)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(pageListener)
        // The listener fires only on page changes, so the indicator for the first page is drawn
        // here directly.
        updateDots(0)
        setTransparentStatusBar()
    }

    private fun getNextPageIndex(delay: Int): Int {
        return viewPager.currentItem + 1
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            updateDots(position)
            if (position == layouts.size - 1) {
                tvNext.setText("START")
            } else {
                tvNext.setText("NEXT")
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }



    private fun updateDots(currentPage: Int) {
        val dots =arrayOfNulls<TextView>(layouts.size)
        for (i in 0 until dots.size) {
            dots[i] = TextView(this)
        }
        val  colorsActive = getResources().getIntArray(R.array.active)
        val colorsInactive = getResources().getIntArray(R.array.inactive)
        // Clearing first stops repeated calls from stacking dashes, because each call rebuilds the
        // full set.
        layoutDots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.text = Html.fromHtml("&#8212")
            dots[i]!!.textSize = 35f
            // Colours are taken by page index, so the active and inactive arrays each need at
            // least as many entries as there are pages.
            dots[i]!!.setTextColor(colorsInactive[currentPage])
            layoutDots.addView(dots[i])
        }

        if (!dots.isEmpty())
            dots[currentPage]!!.setTextColor(colorsActive[currentPage]);

    }

    private fun setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    private fun openSplashScreen() {
        AppPreferences.setFirstLogin(false)
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    inner class IntroPagerAdapter(
        private val context: Context
    ) : PagerAdapter() {

        /**
         * Each page's key object is the inflated view itself, so an equality check is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun getCount() = layouts.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // attachToRoot is false and the view is added by hand, because PagerAdapter expects
            // instantiateItem to add the returned view to the container.
            return LayoutInflater.from(context).inflate(layouts[position], container, false).also {
                container.addView(it)
            }
        }
    }
}
