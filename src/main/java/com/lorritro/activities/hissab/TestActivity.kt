/*
 * Screen with two swipeable pagers and a search toolbar shown by a circular reveal. onCreate fills
 * two in-memory card lists. It gives the slider SliderAdapter, margin and scale transforms, and a
 * page callback that jumps between duplicate cards so swiping seems endless. It gives the feed
 * pager CustomerFeedAdapter. currentPage is written by onPageSelected and read by
 * onPageScrollStateChanged to decide those jumps. The search menu item calls revealSearchView on
 * API 21 and above, which pairs a circular reveal with VisibilityAnimatorListener to show or hide
 * the search toolbar.
 */
package com.lorritro.activities.hissab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.core.ViewIds
import app.document.list.CustomerFeedAdapter
import app.document.list.SliderAdapter
import com.lorritro.R
import com.lorritro.activities.BaseActivity
import com.lorritro.models.SliderItems
import com.google.android.material.snackbar.Snackbar

class TestActivity : BaseActivity() {

    private var toolbar: Toolbar? = null

    /**
     * Index of the slider page last passed to onPageSelected, read by the wrap-around logic in
     * onPageScrollStateChanged.
     */
    private var currentPage = 0 //Current item

    /**
     * Four cards listed twice, so index i and i + 4 show the same card; the wrap-around jumps rely
     * on this.
     */
    private val sliderItems = ArrayList<SliderItems>()

    /**
     * The same four cards in a different order, listed once, with no wrap-around.
     */
    private val feedItems = ArrayList<SliderItems>()

    /**
     * Animates the view with id container in or out with a circular reveal. The reveal is centred
     * cx pixels from the view's left edge and at half its height, and its full radius equals cx.
     * imageViewWidth counts action buttons in from the right edge, searchViewHasOverflow moves the
     * centre left by the overflow button's width, and show picks the direction.
     */
    private fun revealSearchView(container: Int, imageViewWidth: Int, searchViewHasOverflow: Boolean, show: Boolean) {

        val triggerView: View = findViewById(container)

        var circularAnimator: Animator
        var cx: Int

        // With imageViewWidth 1 and a minimum button width w, cx = width - (w - w/2), the centre
        // of the rightmost button slot. With 2, cx = width - (2w - w/2), the centre of the second
        // slot.
        cx = if (imageViewWidth > 0) { // to make cx point to the center of the search icon
            triggerView.width - (imageViewWidth * resources.getDimensionPixelSize(
                R.dimen.abc_action_button_min_width_material) -
                    resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2)
        } else {
            // A count of zero or less puts the centre at the right edge.
            triggerView.width
        }

        // leave room for the overflow icon
        if (searchViewHasOverflow) {
            cx -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
        }

        val cy = triggerView.height / 2
        val animatorListener: AnimatorListenerAdapter

        if (show) {
            // The radius grows from 0 to cx, so the circle spreads outward from the icon position.
            circularAnimator = ViewAnimationUtils.createCircularReveal(triggerView, cx, cy, 0f, cx.toFloat())
        } else { // we need reversed animation for hiding search view ( cx to 0f instead of 0f to cx  )
            circularAnimator = ViewAnimationUtils.createCircularReveal(triggerView, cx, cy, cx.toFloat(), 0f)

        }

        // 220 ms, used for both showing and hiding.
        circularAnimator.duration = 220

        // When hiding, the view stays on screen while the circle shrinks; the listener makes it
        // INVISIBLE only when the animation ends.
        animatorListener = VisibilityAnimatorListener(show, triggerView)
        circularAnimator.addListener(animatorListener)

        if (show) {
            // The view must be visible before start so the growing circle is drawn. Hiding changes
            // visibility only at the end.
            triggerView.visibility = View.VISIBLE
        }

        circularAnimator.start()
    }

    /**
     * Shows a fixed snackbar on contentView with a bottom margin equal to bottomView's current
     * height, so it sits above that view. The cast needs the snackbar's layout params to be
     * CoordinatorLayout.LayoutParams; otherwise it throws ClassCastException.
     */
    fun onCashInClicked(view: View) {
        val mySnackbar: Snackbar = Snackbar.make(findViewById(R.id.contentView),
                "Income added successfully!", Snackbar.LENGTH_LONG)
        val snackBarView: View = mySnackbar.view
        val parms: CoordinatorLayout.LayoutParams = snackBarView.layoutParams
                as CoordinatorLayout.LayoutParams
        val bottomView: LinearLayout = findViewById(ViewIds.bottomView)
        // Margins are raw pixels, not dp. If bottomView has not been laid out yet, its height is 0
        // and the snackbar sits at the bottom.
        parms.setMargins(50, 50, 50, bottomView.height)
        snackBarView.layoutParams = parms
        mySnackbar.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apply_layout)

        // Order matters: entries 4 to 7 repeat entries 0 to 3, so a jump of four pages lands on an
        // identical card.
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/transparent.png", "Transparent",
                        "Account and ledger statements are available at the tap of a button."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/affordable.png", "Affordable",
                        "Pay interest only on the credit limit utilized."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/simple-easy.png", "Simple",
                        "An intuitive, easy to understand app you can always trust."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/real-time.png", "Real-time",
                        "All transactions are recorded and updated in real-time."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/transparent.png", "Transparent",
                        "Account and ledger statements are available at the tap of a button."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/affordable.png", "Affordable",
                        "Pay interest only on the credit limit utilized."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/simple-easy.png", "Simple",
                        "An intuitive, easy to understand app you can always trust."))
        sliderItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/real-time.png", "Real-time",
                        "All transactions are recorded and updated in real-time."))

        feedItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/simple-easy.png", "Simple",
                        "An intuitive, easy to understand app you can always trust."))
        feedItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/real-time.png", "Real-time",
                        "All transactions are recorded and updated in real-time."))
        feedItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/transparent.png", "Transparent",
                        "Account and ledger statements are available at the tap of a button."))
        feedItems.add(
                SliderItems("https://www.creditapp.example/media/homepage/images/affordable.png", "Affordable",
                        "Pay interest only on the credit limit utilized."))


        val slider: ViewPager2 = findViewById(ViewIds.myViewPagerSlider)

        slider.adapter = SliderAdapter(this, sliderItems)

        // With clipping off and offscreenPageLimit 3, neighbouring pages stay built and are drawn
        // beside the current one, where the margin and scale transforms show.
        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).clipToPadding = false
        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).clipChildren = false
        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).offscreenPageLimit = 3

        // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
        // removes the edge glow at the list ends.
        val recyclerView: View = slider.getChildAt(0)

        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        // Transforms run in the order added: first a 40 px margin between pages, then
        // ScaleTransformer.
        val transformer = CompositePageTransformer()

        transformer.addTransformer(
                MarginPageTransformer(40))

        transformer.addTransformer(ScaleTransformer)

        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).registerOnPageChangeCallback(object : ViewPager2
        .OnPageChangeCallback() {

            // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. In both, resting on a
            // duplicate near either end jumps without animation to its twin. With 8 items, index 1
            // jumps to 8 - 3 = 5 and index 8 - 2 = 6 jumps to 2, so after a jump the page is
            // between 2 and 5 with a neighbour on each side.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when(state) {
                    1 -> {

                        if (currentPage == 1) {

                            findViewById<ViewPager2>(ViewIds.myViewPagerSlider)
                                    .setCurrentItem(sliderItems.size - 3, false)
                        } else if ((currentPage == sliderItems.size - 2)) {

                            findViewById<ViewPager2>(ViewIds.myViewPagerSlider).setCurrentItem(2, false)
                        }
                    }
                    // Repeating the check on idle catches a page reached by a settle or fling
                    // after the drag started.
                    0 -> {

                        if (currentPage == 1) {

                            findViewById<ViewPager2>(ViewIds.myViewPagerSlider)
                                    .setCurrentItem(sliderItems.size - 3, false)
                        } else if ((currentPage == sliderItems.size - 2)) {

                            findViewById<ViewPager2>(ViewIds.myViewPagerSlider).setCurrentItem(2, false)
                        }
                    }
                }
            }

            // setCurrentItem also reports here, so the jumps above update currentPage too.
            override fun onPageSelected(position: Int) {
                this@TestActivity.currentPage = position
                Log.e("TextActivity", "current= $currentPage")
            }
        })

        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).setPageTransformer(transformer)
        // Starts on index 2, the first card of the range 2 to 5, without animation. The callback
        // registered above records this in currentPage.
        findViewById<ViewPager2>(ViewIds.myViewPagerSlider).setCurrentItem(2, false)


        val customerFeedViewPager: ViewPager2 = findViewById(ViewIds.customerFeedViewPager)

        // The feed pager gets only an adapter, with no transforms or wrap-around.
        customerFeedViewPager.adapter = CustomerFeedAdapter(this, feedItems)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_home, menu)
        // Returning true lets the menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                // search action
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Circular reveal needs API 21. Passing one button with overflow centres the
                    // reveal half a button width in from the right, shifted left past the overflow
                    // icon.
                    revealSearchView(R.id.searchtoolbar, 1, true, true)
                } else {
                    toolbar?.visibility = View.VISIBLE
                }

                // Returning true marks the search item as handled, so the superclass is not
                // consulted.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
