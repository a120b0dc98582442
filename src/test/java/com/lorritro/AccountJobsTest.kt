/*
 * Drives the app's account flows end to end under Robolectric through AppHost, which owns the
 * server, the current screen and the settle loop. Each test seeds server data or permissions,
 * launches or signs in to a screen, presses views by id or by visible text, then calls
 * host.settle() to run the main looper and follow started screens. Assertions then check the
 * resulting screen class, dialog text, preferences or the server's user records. The click and
 * drawer helpers press views the way a person would and return whatever screen settle leaves
 * current, and host.stop() after each test shuts the server down.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.prefs.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.activities.ForgotPasswordActivity
import com.lorritro.activities.GenericOTPActivity
import com.lorritro.activities.LanguageSelection
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.OTPActivity
import com.lorritro.activities.ResumePassCodeActivity
import com.lorritro.activities.SplashActivity
import com.lorritro.activities.gold.BuyGoldActivity
import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsActivity
import com.lorritro.activities.registration.SetResetPasscode
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own host and server,
     * and server data changed by one test does not reach the next.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Flattens the tree depth-first, each group before its children; unlike host.texts it keeps
     * hidden views too, which is why click checks isShown on its own.
     */
    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /** Taps this text, as a person does: the tap goes to the nearest view that takes clicks. */
    private fun click(text: String, root: View = host.current.window.decorView): Activity {
        // Matches the exact text of any TextView; first throws if none has it.
        var view = views(root).first { (it as? TextView)?.text?.toString() == text }
        // Labels often sit inside a clickable row, so the walk climbs parents until one has a
        // click listener, and the tap goes to that ancestor.
        while (!view.hasOnClickListeners()) view = view.parent as View
        // Checked on the ancestor after the walk, since views also returns views that are not
        // shown.
        assertTrue("$text is not shown", view.isShown)
        view.performClick()
        return host.settle()
    }

    /**
     * The OTP field as it stands, compared with the code the server recorded for the number.
     */
    private fun otp(screen: Activity) = screen.findViewById<EditText>(R.id.otp_view).text.toString()

    /**
     * Reads only the latest dialog, dropping blank texts so contains checks see words a person
     * reads.
     */
    private fun dialogText() = views(ShadowDialog.getLatestDialog().window!!.decorView)
        .mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    /** A drawer entry of the home screen (a group, or a group's child). */
    private fun drawer(group: String, child: String? = null): Activity {
        val list = host.current.findViewById<ExpandableListView>(R.id.expandableListView)
        val adapter = list.expandableListAdapter
        // The group is found by its screenOptionType, not its shown title, so the lookup holds in
        // any language.
        val g = (0 until adapter.groupCount).first { (adapter.getGroup(it) as com.lorritro.models.MobileScreenOptionDTO).screenOptionType == group }
        if (child == null) {
            // performItemClick takes a flat position, so the packed group position is converted
            // first.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0)
        } else {
            // A child has a flat position only while its group is expanded, so the group is opened
            // before the child is looked up.
            list.expandGroup(g)
            val options = (adapter.getGroup(g) as com.lorritro.models.MobileScreenOptionDTO).mobileScreenSubOptions
            // indexOfFirst gives -1 when no child has this type.
            val c = options.indexOfFirst { it.screenSubOptionType == child }
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0)
        }
        return host.settle()
    }

    // the update gate (a newer release on the server than this app's 1.0)

    private fun splashWithRelease(current: String, minimum: String): View {
        // The app is 1.0: a current of 1.1 is a newer release, and a minimum above 1.0 makes it
        // mandatory, while a minimum of 1.0 leaves it optional.
        host.server.data.getAsJsonObject("versions").getAsJsonObject("android/b2cApp").apply {
            addProperty("currentVersion", current)
            addProperty("minimumVersion", minimum)
        }
        AppPreferences.INSTANCE.setFirstLogin(false) // the intro was seen
        // Permissions and GPS are granted up front so the splash screen reaches its release check
        // rather than stopping at a prompt.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS)
        shadowOf(host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Splash stays the current screen while the update dialog is up.
        assertEquals(SplashActivity::class.java, host.launch(SplashActivity::class.java).javaClass)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The dialog's cancel view: its visibility tells an optional update from a mandatory one.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)
    }

    @Test
    fun olderAppGetsAnUpdateItMayPutOff() {
        // Current 1.1 with minimum 1.0: newer but not required, so cancel is offered and leads on
        // to login.
        val cancel = splashWithRelease("1.1", "1.0")
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertEquals(LoginActivity::class.java, host.settle().javaClass)
    }

    @Test
    fun mandatoryUpdateBlocksWithNoCancel() {
        // Minimum 1.1 is above the app's 1.0, so cancel is gone and the dialog can't be dismissed
        // either.
        assertEquals(View.GONE, splashWithRelease("1.1", "1.1").visibility)
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
    }

    // the OTP comes by SMS and is read by the app

    @Test
    fun otpIsReadFromTheSmsAndSignsIn() {
        val screen = host.signIn("9123456780")
        assertEquals(GenericOTPActivity::class.java, screen.javaClass)
        // The field was filled from the SMS without typing, so it must hold exactly the code the
        // server sent.
        assertEquals(host.server.otps["9123456780"]!!.code, otp(screen))
        screen.findViewById<View>(R.id.login_id).performClick()
        // For this number a correct OTP goes on to the Aadhaar details stage.
        assertEquals(AadhaarDetailsActivity::class.java, host.settle().javaClass)
    }

    @Test
    fun wrongOtpIsRefused() {
        val screen = host.signIn("9123456780")
        // A code other than the sent one; the screen stays and shows the server's refusal.
        screen.findViewById<EditText>(R.id.otp_view).setText("111111")
        screen.findViewById<View>(R.id.login_id).performClick()
        assertEquals(GenericOTPActivity::class.java, host.settle().javaClass)
        assertTrue(dialogText().contains("Invalid OTP"))
    }

    @Test
    fun resendIsLockedForAMinute() {
        val screen = host.signIn("9123456780")
        val resend = screen.findViewById<TextView>(R.id.resendText)
        assertFalse(resend.isEnabled)
        // Moves the looper's clock past the 60-second lock so the timer's posted unlock runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
        // a resent OTP locks Resend again, which keeps its label, and the timer counts the minute down
        resend.performClick()
        host.settle()
        assertEquals("Resend OTP", resend.text.toString())
        assertFalse(resend.isEnabled)
        // The timer shows 00:00 through 00:59 while it counts down.
        assertTrue(screen.findViewById<TextView>(R.id.resendTimer).text.matches(Regex("00:[0-5]\\d")))
        // The resend delivered a new SMS, whose code replaced the field's text.
        assertEquals(host.server.otps["9123456780"]!!.code, otp(screen))
    }

    // a forgotten passcode is reset after an OTP

    @Test
    fun forgottenPasscodeIsReset() {
        // A number with a passcode signs in, and its forgot button opens passcode reset with an
        // OTP.
        host.signIn("9876543210").findViewById<View>(R.id.forgotPassBtn).performClick()
        val screen = host.settle()
        assertEquals(SetResetPasscode::class.java, screen.javaClass)
        assertEquals(host.server.otps["9876543210"]!!.code, otp(screen))
        click("Validate OTP")
        screen.findViewById<EditText>(R.id.passCode).setText("5678")
        screen.findViewById<EditText>(R.id.rePassCode).setText("5678")
        click("Submit")
        assertTrue(dialogText().contains("Your passcode has been set"))
        // The new passcode must reach the server's user record, not just the screen.
        assertEquals("5678", host.server.users["9876543210"]!!.passcode)
    }

    // back from the background, the app asks for the passcode

    @Test
    fun appLocksOnResume() {
        // passcode dismisses any potential income screen, so home is the home screen.
        val home = host.passcode("9876543210", "1234")
        // the person leaves the app (every screen still started stops, the finished ones with them) and comes back
        val system = InstrumentationRegistry.getInstrumentation()
        val screens = ActivityLifecycleMonitorRegistry.getInstance()
        // Copied with toList, since pausing changes the stage collections being iterated; all are
        // paused before any is stopped, as the system does.
        screens.getActivitiesInStage(Stage.RESUMED).toList().forEach { system.callActivityOnPause(it) }
        (screens.getActivitiesInStage(Stage.PAUSED) + screens.getActivitiesInStage(Stage.STARTED)).toList().forEach { system.callActivityOnStop(it) }
        // Only home comes back, running restart, start and resume in the system's order.
        system.callActivityOnRestart(home)
        system.callActivityOnStart(home)
        system.callActivityOnResume(home)
        val lock = host.settle()
        assertEquals(ResumePassCodeActivity::class.java, lock.javaClass)
        // Four digits submit by themselves, with no button press.
        lock.findViewById<EditText>(R.id.pass_edit_txt).setText("1234")
        host.settle()
        // A correct passcode finishes the lock screen, uncovering the screen under it.
        assertTrue(lock.isFinishing)
    }

    // forgot password (the legacy screen, started by its own intent)

    @Test
    fun forgottenPasswordIsChanged() {
        val forgot = host.launch(ForgotPasswordActivity::class.java)
        forgot.findViewById<EditText>(R.id.user_id).setText("9876543210")
        forgot.findViewById<View>(R.id.generate_otp_id).performClick()
        val otpScreen = host.settle()
        assertEquals(OTPActivity::class.java, otpScreen.javaClass)
        otpScreen.findViewById<View>(R.id.login_id).performClick()
        host.settle()
        assertTrue(otpScreen.isFinishing)
        // Robolectric does not pass one activity's result back to another by itself, so the OTP
        // screen's result code and intent are handed to the forgot screen here.
        val started = shadowOf(forgot).nextStartedActivityForResult
        shadowOf(forgot).receiveResult(started.intent, shadowOf(otpScreen).resultCode, shadowOf(otpScreen).resultIntent)
        // settle had followed the OTP screen, so current is pointed back at the forgot screen for
        // the steps that follow.
        host.current = forgot
        forgot.findViewById<EditText>(R.id.password_id).setText("secret123")
        forgot.findViewById<EditText>(R.id.reset_password_id).setText("secret123")
        // With the OTP confirmed, the same button now submits the new password.
        forgot.findViewById<View>(R.id.generate_otp_id).performClick()
        host.settle()
        assertEquals("secret123", host.server.users["9876543210"]!!.password)
        assertTrue(forgot.isFinishing)
    }

    // from the home screen's drawer

    @Test
    fun logOut() {
        host.passcode("9876543210", "1234")
        // Logout is a group with no children, so it is clicked as a group.
        assertEquals(LoginActivity::class.java, drawer("Logout").javaClass)
        assertFalse(host.server.users["9876543210"]!!.loggedIn)
        // Logging out clears the stored user id as well as the server's logged-in flag.
        assertEquals("", AppPreferences.INSTANCE.userId)
    }

    @Test
    fun changeLanguage() {
        host.passcode("9876543210", "1234")
        val screen = drawer("settings", "change_language")
        assertEquals(LanguageSelection::class.java, screen.javaClass)
        val list = screen.findViewById<RecyclerView>(R.id.langListView)
        // RecyclerView only holds views for bound rows, so the third row is scrolled into place
        // and bound before its text is looked up.
        list.scrollToPosition(2)
        host.settle()
        // The search is rooted at the list, so only a row's label matches.
        click("Marathi", list)
        assertEquals("MR", host.server.users["9876543210"]!!.preferedLangCode)
        // the screen comes back in Marathi; its continue leads home
        host.current = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it is LanguageSelection }
        // The continue label is now in Marathi; home dismisses a potential income screen if one
        // opens.
        assertEquals(UserHomeActivity::class.java, host.home(click("पुढे चला")).javaClass)
        assertMarathiHome()
        // gold bought in rupees: the grams the calculator writes read back, and the UPI payment's reference matches
        host.current.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.saving
        // An amount in rupees; the calculator derives grams from it.
        host.settle().findViewById<EditText>(R.id.rupeeEditText).setText("618")
        host.current.findViewById<View>(R.id.btnProceed).performClick()
        val buy = host.settle()
        assertEquals(BuyGoldActivity::class.java, buy.javaClass)
        // The buy screen keeps the chosen language too.
        assertTrue(host.texts().contains("मागे"))   // Back
        // paid through a UPI app, the buy completes
        host.upiAnswers(buy, host.confirmGoldBuy(buy), true)
        buy.findViewById<View>(R.id.buyGold).performClick()
        assertEquals("COMPLETED", host.settle().findViewById<TextView>(R.id.transactionStatus).text.toString())
        // the app starts again in the phone's language (English), and the user signs in
        RuntimeEnvironment.setQualifiers("+en")
        host.passcode("9876543210", "1234")
        assertMarathiHome()
    }

    /** The home screen's and its drawer's words. */
    private fun assertMarathiHome() {
        val home = host.current
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu
        // All four bottom tabs, in menu order.
        assertEquals(listOf("हिशोब", "क्रेडिट", "विमा", "बचत"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(host.texts().containsAll(listOf("सूचना उघडा", "माझे इन्व्हॉइस", "खातेवही", "माझे पुरवठादार")))
        // Opened without animation, then settled, so the drawer's texts count as shown.
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        host.settle()
        assertTrue(host.texts().containsAll(listOf("आवृत्ती: 1.0", "खातेदाराचे नाव")))
        assertFalse(host.texts().contains("User name"))   // the drawer header's name, not set here
        val drawer = home.findViewById<ExpandableListView>(R.id.expandableListView)
        // Each group's header is built straight from the adapter, so it does not depend on which
        // rows the list has laid out.
        val options = (0 until drawer.expandableListAdapter.groupCount).map {
            (drawer.expandableListAdapter.getGroupView(it, false, null, drawer).findViewById<TextView>(R.id.lblListHeader)).text.toString()
        }
        assertTrue(options.containsAll(listOf("सर्व इन्व्हॉइस", "सेटिंग्ज", "लॉगआउट")))
    }

    // a new number registers and reaches its first onboarding stage

    @Test
    fun newUserRegistersUpToTheFirstStage() {
        assertEquals(AadhaarDetailsActivity::class.java, host.register("9000000001").javaClass)
        val user = host.server.users["9000000001"]!!
        // Registration leaves the user at stage STG002 on the server.
        assertEquals("STG002", user.stage)
        // the new user's id is kept as a known user's is at sign-in: the onboarding stages after registration send it
        assertEquals(user.userId.toString(), AppPreferences.INSTANCE.userId)
    }

    @Test
    fun withoutTheTermsRegistrationStopsWithAMessage() {
        // Dropping this item from screen MOBS024's items makes registration stop: the app returns
        // to login and the server creates no user.
        host.server.data.getAsJsonObject("screens").getAsJsonObject("MOBS024").getAsJsonObject("itemsMap").remove("mobile_registration")
        host.signIn("9000000001")
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<CheckBox>(R.id.termConditions)!!.isChecked = true
        sheet.findViewById<View>(R.id.register_id)!!.performClick()
        assertEquals(LoginActivity::class.java, host.settle().javaClass)
        assertNull(host.server.users["9000000001"])
    }

    // the rules

    @Test
    fun cipherRoundTripsAndRefusesPlainText() {
        val cipher = EncryptDecryptUtil()
        assertEquals("{\"mobileNo\":\"9876543210\"}", cipher.decrypt(cipher.encrypt("{\"mobileNo\":\"9876543210\"}")))
        // Text that is not in the cipher's format decrypts to null rather than throwing.
        assertNull(cipher.decrypt("9876543210"))
    }
}
