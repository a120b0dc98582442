/*
 * Launches SplashActivity through AppHost and saves a picture of the resulting screen. It prints
 * that screen's class, each text host.texts() gives and the picture's absolute path, then stops
 * the host. Native graphics mode gives the picture real pixels.
 */
package com.lorritro

import com.lorritro.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command's launcher (tools/start.sh): SplashActivity under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher {
    @Test
    fun start() {
        val host = AppHost()
        val screen = host.launch(SplashActivity::class.java)
        val png = File("target/start/first-screen.png")
        host.png(png)
        println("== first screen: ${screen.javaClass.name}")
        host.texts().forEach { println("   $it") }
        println("== picture: ${png.absolutePath}")
        host.stop()
    }
}
