/*
 * With a userId stored, a BaseActivity taken to the background and back must start
 * ResumePassCodeActivity. After app.passcodeRequired is set false between stop and restart, the
 * same cycle must start nothing.
 */
package com.lorritro.activities

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    @Test
    fun comingBackFromTheBackgroundAsksForThePasscodeUnlessAScreenClearedTheFlag() {
        val app = RuntimeEnvironment.getApplication() as LorriTroApplication
        // commit() writes synchronously, so the userId is in place before the activity is set up.
        app.getSharedPreferences("lorritro", 0).edit().putString("userId", "42").commit()
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()

        screen.pause().stop().restart().start().resume()
        // Idling the main looper runs any posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.lorritro.activities.ResumePassCodeActivity",
            shadowOf(screen.get()).nextStartedActivity.component!!.className)

        screen.pause().stop()
        app.passcodeRequired = false // as a screen does when the camera or a picker returns
        screen.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen.get()).nextStartedActivity)
    }
}
