/*
 * Robolectric tests of sign-in routing, driven through AppHost: signIn(mobile) and
 * passcode(mobile, code) return the activity the flow ends on, and each test checks its class. An
 * unknown number must land on LoginActivity with a bottom sheet open. The two known numbers split
 * between PasscodeActivity and GenericOTPActivity. The passcode step either reaches
 * UserHomeActivity or stays on PasscodeActivity with its field cleared.
 */
package com.lorritro

import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorritro.activities.GenericOTPActivity
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.PasscodeActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own host, which
     * stop() releases after it.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun signIn(mobile: String) = host.signIn(mobile)

    @Test
    fun newNumberGetsTheRegisterSheet() {
        assertEquals(LoginActivity::class.java, signIn("9000000001").javaClass)
        // The register sheet is taken as the latest dialog Robolectric recorded, and it must still
        // be showing, not just created.
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun knownNumberWithPasscodeGoesToPasscode() {
        assertEquals(PasscodeActivity::class.java, signIn("9876543210").javaClass)
    }

    @Test
    fun knownNumberWithoutPasscodeGoesToOtp() {
        assertEquals(GenericOTPActivity::class.java, signIn("9123456780").javaClass)
    }

    private fun passcode(code: String) = host.passcode("9876543210", code)

    @Test
    fun rightPasscodeGoesOn() {
        assertEquals(UserHomeActivity::class.java, passcode("1234").javaClass)
    }

    @Test
    fun wrongPasscodeIsRefused() {
        val screen = passcode("4321")
        assertEquals(PasscodeActivity::class.java, screen.javaClass)
        assertEquals("", screen.findViewById<EditText>(R.id.pass_edit_txt).text.toString())
    }
}
