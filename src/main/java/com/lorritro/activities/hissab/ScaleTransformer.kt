/*
 * Page transformer that scales pages vertically by their distance from the centre. Position 0
 * gives scale 1 and ±1 gives 0.85.
 */
package com.lorritro.activities.hissab

import android.view.View
import androidx.viewpager2.widget.ViewPager2

object ScaleTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val r = 1 - Math.abs(position)
        page.scaleY = 0.85f + r * 0.15f
    }
}
