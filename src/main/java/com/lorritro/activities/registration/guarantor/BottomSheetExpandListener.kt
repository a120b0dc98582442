/*
 * Show listener that opens a BottomSheetDialog fully expanded by finding its design_bottom_sheet
 * view and setting that view's BottomSheetBehavior to STATE_EXPANDED. The dialog must be a
 * BottomSheetDialog and the view must exist, or the cast or the !! throws.
 */
package com.lorritro.activities.registration.guarantor

import android.content.DialogInterface
import android.view.View

import com.lorritro.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object BottomSheetExpandListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
