package com.lorritro

import com.lorritro.activities.IntroSlideActivity
import com.lorritro.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchShowsTheIntro() {
        val host = AppHost()
        try {
            assertEquals(IntroSlideActivity::class.java, host.launch(SplashActivity::class.java).javaClass)
        } finally {
            host.stop()
        }
    }
}
