package com.lorritro

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorritro.activities.registration.guarantor.BottomSheetExpandListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResourceWiringTest {
    @Test
    fun pinnedIdIsAaptsAndTheSheetListenerFindsItsView() {
        assertEquals(ViewIds.design_bottom_sheet, R.id.design_bottom_sheet)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(TextView(activity))
        dialog.setOnShowListener(BottomSheetExpandListener)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.behavior.state)
    }
}
