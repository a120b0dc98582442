package com.lorritro

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.teldatro.core.EngageUActivity
import com.teldatro.core.EngageUHomeActivity
import com.teldatro.sdk.ConfirmUSDK
import com.teldatro.sdk.ConfirmUSDKConfig
import com.teldatro.sdk.ConfirmUSDKResult
import com.teldatro.sdk.SdkCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The psychometric SDK opens its screens for the host and hands the game's score back to the host's callback. */
@RunWith(RobolectricTestRunner::class)
class PsychometricSdkTest {
    @Test
    fun sdkOpensTheTestAndReturnsTheScore() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val config = ConfirmUSDKConfig()
        config.setConfirmUSDKUser("Asha", "Patil", "42")
        config.setLanguage("IN_EN")
        config.setTenantAccessKey("key")
        config.setTenantAccessToken("token")
        config.setAgentId("agent")
        var result: ConfirmUSDKResult? = null
        ConfirmUSDK.init(config, 11, host, object : SdkCallBack {
            override fun onSuccess(confirmUSDKResult: ConfirmUSDKResult) { result = confirmUSDKResult }
            override fun onFailure(resultCode: Int) {}
        })
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(EngageUActivity::class.java.name, started.intent.component!!.className)
        assertEquals(11, started.requestCode)

        val game = Robolectric.buildActivity(EngageUHomeActivity::class.java,
            Intent().putExtra("KEY_DHANYOG_URL", "https://gateway.example/game")).setup().get()
        game.JsBridge().receiveCreditScore("640")
        game.JsBridge().gameCompletedSuccessFully("640")
        assertEquals(1200, result!!.resultCode)
        assertEquals("640", result!!.creditScore)
        assertTrue(game.isFinishing)
    }
}
