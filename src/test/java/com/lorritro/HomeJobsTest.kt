/*
 * Drives the shopkeeper's screens end to end under Robolectric: home and its credit limit, the
 * profile, adding a supplier, uploading and approving invoices, server alerts and potential
 * income. Each test signs in through AppHost, then acts on views as a person would. One AppHost
 * per test holds the current activity and the server's records (users, invoices, OTPs, alerts),
 * and tests assert on both. The helpers find and click views by their text, follow started
 * activities, answer camera requests with a generated JPEG and pick drawer options. Every step
 * ends in host.settle(), so queued work finishes before the next assertion; drawer needs
 * homeScreen set first.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import org.robolectric.util.ReflectionHelpers
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.GridView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.Spinner as AndroidSpinner
import android.widget.TextView
import app.core.ViewIds
import app.prefs.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.UserInfoActivity
import com.lorritro.activities.shopkeeper.UserProfile
import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsActivity
import com.lorritro.activities.shopkeeper.AddSupplierActivity
import com.lorritro.activities.shopkeeper.PotentialIncomeActivity
import com.lorritro.activities.shopkeeper.SurveyActivity
import com.lorritro.activities.shopkeeper.UploadInvoiceActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.activities.shopkeeper.mysuppliers.MySuppliersActivity
import com.lorritro.models.MobileScreenOptionDTO
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowAbsSpinner

/**
 * JUnit builds a new instance for each test method, so each test gets its own AppHost and server
 * records, and stop() ends them afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * The state every helper and assertion reads: the app, its current activity and the server's
     * records.
     */
    private val host = AppHost()
    /**
     * Looks up the seeded shopkeeper on each access, and the !! fails the test at once if no such
     * user exists. Tests change this object (defaulter, holdReason, suppliers) before signing in
     * to make home refuse an upload.
     */
    private val shopkeeper get() = host.server.users["9876543210"]!!

    /**
     * Runs in the constructor, so the names are set before any test signs in.
     */
    init {
        // a device's networks carry their type names (Robolectric's have none)
        val networks = host.app.getSystemService(ConnectivityManager::class.java)
        // Wi-Fi networks get "WIFI" and every other type gets "MOBILE". The field is private, so
        // it is written by reflection.
        for (info in networks.allNetworkInfo) ReflectionHelpers.setField(info, "mTypeName", if (info.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
    }

    /**
     * Runs after every test, even one whose assertion failed, so the host is always stopped.
     */
    @After
    fun stop() = host.stop()

    /**
     * Signs in with passcode "1234" and returns the screen that sign-in lands on; another mobile
     * number picks another seeded user.
     */
    private fun home(mobile: String = "9876543210") = host.passcode(mobile, "1234")

    /** Clicks the view showing this text (the generated layouts name their buttons so). */
    private fun click(text: String, settle: Boolean = true) {
        // Depth-first search from the window's root. The first TextView whose text equals the
        // label wins, and buttons count because they are TextViews. If two views match, the one
        // earlier in layout order is clicked.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else if (v is android.view.ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
        // The !! fails when no view has the text, and the assertion fails when the view exists but
        // is hidden, both before the click.
        find(host.current.window.decorView)!!.also { assertTrue("$text is not shown", it.isShown) }.performClick()
        // With settle = false the click's work stays pending, which lets a test place the camera's
        // photo before the result is handled.
        if (settle) host.settle()
    }

    /** What the screen asked of the system at once (the camera, or the permission for it): no screen of ours answers it. */
    private var request: ShadowActivity.IntentForResult? = null

    /** Brings up the screen a click started, as AppHost does, holding back the request it makes as it opens. */
    private fun follow(from: Activity): Activity {
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // is followed only once.
        val intent = shadowOf(from).nextStartedActivity
        // Class.forName gives Class<*>, so the cast to Class<Activity> is unchecked.
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        host.current = screen
        // The screen becomes current for click and settle. The request it made while opening is
        // kept for fillInvoice.
        request = pop(screen)
        host.settle()
        return screen
    }

    /**
     * Reads the message of the latest dialog only while it shows. With no dialog, a hidden one, or
     * one without messageText, the chain gives null, and Kotlin's toString() on null returns
     * "null", so a contains check fails instead of throwing.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.messageText)?.text.toString()

    /** The camera the screen asked for takes a photo: the test's picture lands in the file the app gave it. */
    private fun pop(screen: Activity): ShadowActivity.IntentForResult? = shadowOf(screen).nextStartedActivityForResult.also {
        // Takes the next for-result request. If the next plain start has no component (an implicit
        // intent), it is removed too, so follow does not pick it up. When nothing was started,
        // peek gives null and the extra nextStartedActivity call just returns null.
        if (shadowOf(screen).peekNextStartedActivity()?.component == null) shadowOf(screen).nextStartedActivity
    }

    /**
     * By default answers the next pending request; the !! fails if the screen asked for none.
     */
    private fun takePhoto(screen: Activity, request: ShadowActivity.IntentForResult = pop(screen)!!) {
        // Writes a 40×30 ARGB bitmap as a JPEG at quality 90 to BitmapUtility.photoFile before the
        // result is delivered, as a camera would.
        BitmapUtility.photoFile.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result carries no data intent, so the picture exists only in the written file.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        host.settle()
    }

    /**
     * lateinit: drawer reads this field, so openUpload or the test must assign it first, or access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var homeScreen: Activity

    /** From the credit dashboard: "upload invoice", camera. */
    private fun openUpload(): Activity {
        homeScreen = home()
        // The gallery view opens a dialog, and its camera button is clicked next.
        homeScreen.findViewById<View>(ViewIds.openGalleryView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.camera_btn).performClick()
        // When home refuses (a defaulter, a held account, no supplier), nothing is started. settle
        // then returns the home screen, which the refusal tests check. Otherwise the upload screen
        // is followed.
        return if (shadowOf(homeScreen).peekNextStartedActivity() != null) follow(homeScreen) else host.settle()
    }

    /** On the upload screen: camera granted, one page, a supplier (spinner row) and an amount, "submit invoice". */
    private fun fillInvoice(screen: Activity, supplierRow: Int, amount: String) {
        // The upload screen either asked for the camera at once, and follow kept that request, or
        // asked for the camera permission first. In the second case the grant is given and passed
        // to onRequestPermissionsResult with code 408, and the camera request that follows is
        // popped.
        if (request?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE) takePhoto(screen, request!!)
        else {
            shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
            screen.onRequestPermissionsResult(408, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
            takePhoto(screen)
        }
        // A row of the supplier spinner. The tests use row 2 for the supplier whose range tops out
        // at 50000 and row 1 for another supplier.
        screen.findViewById<Spinner>(R.id.spinnerSuppliers).setSelection(supplierRow)
        screen.findViewById<EditText>(R.id.editAmount).text.append(amount)   // as the keypad types it
        click("Submit invoice")
    }

    /** Taps the home drawer's option of this type. */
    private fun drawer(type: String): Activity {
        val list = homeScreen.findViewById<ExpandableListView>(ViewIds.expandableListView)
        // Finds the group whose DTO has this type; first() throws NoSuchElementException if the
        // server sent no such option.
        val group = (0 until list.expandableListAdapter.groupCount).first { (list.expandableListAdapter.getGroup(it) as MobileScreenOptionDTO).screenOptionType == type }
        // The group's packed position is turned into a flat list position, because
        // performItemClick takes flat positions. The null view and id 0 are enough to fire the
        // click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        return host.settle()
    }

    private fun submitWithOtp(screen: Activity, passcode: String) {
        // Takes the OTP from the server's record for the seeded mobile, so the submit before this
        // must have made the server issue one; otherwise the !! fails.
        screen.findViewById<EditText>(R.id.textOTP).setText(host.server.otps["9876543210"]!!.code)
        screen.findViewById<EditText>(R.id.textPassCode).setText(passcode)
        click("Final submit")
    }

    @Test
    fun homeShowsTheLimitAndTheServersDrawer() {
        val screen = home()
        assertEquals(UserHomeActivity::class.java, screen.javaClass)
        // The expected text is the rupee sign plus ViewUtils' formatting of availableCredit, so
        // the test follows the app's formatting instead of a fixed string.
        assertEquals("₹ " + ViewUtils.formatAmount(shopkeeper.availableCredit), screen.findViewById<TextView>(ViewIds.availableAmount).text.toString())
        // the meter shows how much of the limit is left
        screen.findViewById<android.widget.ProgressBar>(ViewIds.creditProgress).let { assertTrue(!it.isIndeterminate && it.max > 0 && it.progress == shopkeeper.availableCredit.toInt()) }
        // the badge counts the seeded invoice that awaits this shopkeeper's verification
        screen.findViewById<TextView>(ViewIds.pendingInvoiceCount).let { assertTrue(it.isShown && it.text.toString() == "1") }
        // The drawer has one group for each option the server sent, 12 for this seeded user.
        assertEquals(12, screen.findViewById<ExpandableListView>(ViewIds.expandableListView).expandableListAdapter.groupCount)
    }

    /**
     * DeviceSpinner replaces the spinner shadow for this test only, because the profile screen's
     * state spinner sets its own selection.
     */
    @Test
    @Config(shadows = [DeviceSpinner::class])
    fun applyForCreditCompletesTheProfileThenOpensTheServersStage() {
        // A second seeded user, whose profile is still required.
        val homeScreen = home("9812345670")
        // Setting selectedItemId switches the tab as a tap would, and the settle after it lets the
        // tab load.
        homeScreen.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = R.id.credit
        host.settle()
        homeScreen.findViewById<View>(ViewIds.applyCreditBtn).performClick()
        val info = host.settle()
        assertEquals(UserInfoActivity::class.java, info.javaClass)
        info.findViewById<EditText>(ViewIds.name).setText("Anil Kumar Verma")
        info.findViewById<RadioButton>(R.id.male).isChecked = true
        info.findViewById<Spinner>(ViewIds.stateSpinner).setSelection(1)
        // Lets the state selection's work finish before the city is typed.
        host.settle()
        info.findViewById<EditText>(ViewIds.searchAutoComplete).setText("PUNE")
        info.findViewById<EditText>(ViewIds.address_pin).setText("411001")
        info.findViewById<EditText>(ViewIds.dateEt).setText("15-08-1985")
        info.findViewById<EditText>(ViewIds.email).setText("anil@example.com")
        info.findViewById<EditText>(ViewIds.email).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))   // a tap in the field, not on its icon
        click("Submit user info")
        // Submit saves the profile on the server, which the next line confirms by profileRequired
        // turning false, and then finishes the profile screen.
        assertTrue(info.isFinishing)
        assertEquals(false, host.server.users["9812345670"]!!.profileRequired)
        // the system hands the profile screen's answer back to the home screen
        shadowOf(homeScreen).receiveResult(shadowOf(homeScreen).nextStartedActivityForResult.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        // With the profile's result delivered, home goes on to the next stage, the Aadhaar details
        // screen.
        assertEquals(AadhaarDetailsActivity::class.java, host.settle().javaClass)
        // at the next sign-in, its credit tab loaded: the profile holds what was saved
        val again = home("9812345670")
        again.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = R.id.credit
        host.settle()
        again.findViewById<View>(ViewIds.profileContainer).performClick()
        assertEquals(UserProfile::class.java, host.settle().javaClass)
        assertTrue(host.texts().containsAll(listOf("Anil Kumar Verma", "anil@example.com", "15-08-1985")))
    }

    /**
     * Native graphics make the printed cheque photo a real rendered bitmap that the text-reading
     * path can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addSupplierByGstinWithAChequePhoto() {
        homeScreen = home()
        homeScreen.findViewById<View>(ViewIds.addSupplier).performClick()
        val screen = follow(homeScreen)
        assertEquals(AddSupplierActivity::class.java, screen.javaClass)
        screen.findViewById<EditText>(R.id.gst_no_id).setText("27AADCM5678P1ZM")
        click("Get GST details")
        // Fetching GST details fills the supplier name from the server's record for that GSTIN.
        assertEquals("Mahalaxmi Wholesale", screen.findViewById<EditText>(R.id.supplier_name_id).text.toString())
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        // With settle = false the photo can be in place before the camera result is delivered and
        // settled.
        click("Take cheque photo", settle = false)
        // Puts a photo printed with these lines where the app will read the camera's picture.
        host.printedPhoto("HDFC BANK", "IFSC: HDFC0001234", "A/c No. 50100123456789", "For Mahalaxmi Wholesale", "Authorised Signatory")
        shadowOf(screen).receiveResult(pop(screen)!!.intent, Activity.RESULT_OK, null)
        host.settle()
        click("Upload cheque")
        // the OCR service fills the account from the photo; the person types what it could not read
        assertEquals(listOf("50100123456789", "HDFC0001234", "Mahalaxmi Wholesale", "HDFC Bank"),
            listOf(R.id.accountNo, R.id.ifscCode, R.id.acHoder, R.id.bankName).map { screen.findViewById<TextView>(it).text.toString() })
        screen.findViewById<View>(R.id.submit_supplier_id).performClick()
        host.settle()
        // last() is the supplier just appended to the shopkeeper's list; it is saved with status
        // pending.
        val added = shopkeeper.suppliers.last()
        assertEquals("27AADCM5678P1ZM", added["gstNo"].asString)
        assertEquals("pending", added["status"].asString)
        // My suppliers lists the supplier just added, from the same list of the shopkeeper's suppliers
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        // Returns to the home screen, so drawer can open My suppliers from it.
        host.back(homeScreen)
        assertEquals(MySuppliersActivity::class.java, drawer("supplier_list").javaClass)
        host.rows(R.id.allInvoicesList)
        assertTrue(host.texts().containsAll(listOf("Mahalaxmi Wholesale", "27AADCM5678P1ZM", "In progress")))
    }

    /** the upload waits for the shopkeeper's verification, and draws no credit before it. */
    @Test
    fun uploadAnInvoiceIsSavedForVerificationAndRated() {
        val screen = openUpload()
        val before = shopkeeper.availableCredit
        assertEquals(UploadInvoiceActivity::class.java, screen.javaClass)
        // Row 1 and an amount inside that supplier's range, so the upload reaches the OTP step.
        fillInvoice(screen, 1, "21375.50")
        host.rows(R.id.invoicePreviews).getChildAt(0).findViewById<View>(R.id.imageview).performClick()
        // Tapping a preview page opens the large image view.
        assertTrue(screen.findViewById<View>(R.id.expanded_image).isShown)   // the page opens large
        submitWithOtp(screen, "1234")
        val saved = host.server.invoices.last()
        // The amount is stored as a number, so asString gives "21375.5" for the typed "21375.50".
        assertEquals(listOf("9876543210", "Verification Pending", "21375.5"), listOf("shopkeeperMobileNo", "invoiceStatus", "requestedAmount").map { saved[it].asString })
        // Both the server and the app's saved preference keep the limit unchanged, and a delta of
        // 0.0 means exact equality.
        assertEquals(before, shopkeeper.availableCredit, 0.0)
        assertEquals(before, AppPreferences.INSTANCE.availableCredit, 0.0)
        // Done on the upload screen leads to the rating step.
        screen.findViewById<View>(R.id.doneBtn).performClick()
        assertFalse(screen.findViewById<View>(R.id.submitRating).isEnabled)   // no rating is sent before a star and a reason
        screen.findViewById<RatingBar>(R.id.ratingBarInvoiceUpload).rating = 5f
        val reasons = screen.findViewById<GridView>(R.id.questionGridView)
        // A row view is built by the adapter for the first reason and clicked directly; the next
        // assertion shows this enables submit.
        reasons.adapter.getView(0, null, reasons).performClick()
        assertTrue(screen.findViewById<View>(R.id.submitRating).let { it.isShown && it.isEnabled })
        screen.findViewById<View>(R.id.submitRating).performClick()
        host.settle()
        assertTrue(screen.isFinishing)
        // The rating is written onto the same saved invoice record that the test holds.
        assertEquals(5, saved["invoiceUploadRating"].asInt)
    }

    /** an invoice uploaded against Om Sai Distributors (no invoice names them yet) is listed, searched and
     *  approved, and then draws its amount on the limit. */
    @Test
    fun anUploadedInvoiceIsSearchedAndApprovedDrawingCredit() {
        val screen = openUpload()
        val before = shopkeeper.availableCredit
        fillInvoice(screen, 2, "25000")
        submitWithOtp(screen, "1234")
        // Backs out of the upload screen and returns to home, so the drawer can be used.
        screen.onBackPressed()
        host.back(homeScreen)
        val invoices = drawer("all_invoices")
        val search = invoices.findViewById<Toolbar>(ViewIds.toolBar).menu.findItem(R.id.action_search).actionView as SearchView
        // setQuery without submitting filters the list as typing would.
        search.setQuery("ganesh", false)
        host.rows(ViewIds.allInvoicesList)
        // Only supplier names ending in these words are compared. The query matches two invoices
        // of one supplier and leaves out the new upload.
        assertEquals(listOf("Shree Ganesh Traders", "Shree Ganesh Traders"), host.texts().filter { it.endsWith("Traders") || it.endsWith("Distributors") })
        search.setQuery("", false)
        // An empty query restores the full list. The fifth row is the new upload, which the next
        // assertion confirms by its supplier and status.
        host.rows(ViewIds.allInvoicesList).getChildAt(4).findViewById<View>(ViewIds.invoiceLayout).performClick()
        val details = host.settle()
        assertTrue(host.texts().containsAll(listOf("Om Sai Distributors", "Verification Pending")))
        host.rows(R.id.invoicePreviews).getChildAt(0).findViewById<View>(R.id.rootView).performClick()
        details.findViewById<RadioButton>(R.id.approved).isChecked = true
        // Validating an approval asks for the OTP and passcode, as the upload did.
        details.findViewById<View>(R.id.invoiceValidateBtn).performClick()
        host.settle()
        details.findViewById<EditText>(R.id.textOTP).setText(host.server.otps["9876543210"]!!.code)
        details.findViewById<EditText>(R.id.textPassCode).setText("1234")
        click("Submit")
        assertEquals("Invoice approved", dialogText())
        // An approved invoice moves to "In progress" on the server.
        assertEquals("In progress", host.server.invoices.last()["invoiceStatus"].asString)
        // Only on approval does the 25000 come off the limit, exactly.
        assertEquals(before - 25000, shopkeeper.availableCredit, 0.0)
    }

    @Test
    fun aDefaulterCannotUpload() {
        // The user is changed before sign-in, so home refuses when the upload is opened.
        shopkeeper.defaulter = true
        assertEquals(UserHomeActivity::class.java, openUpload().javaClass)
        assertTrue(dialogText().contains("cannot upload"))
    }

    @Test
    fun aHeldAccountCannotUpload() {
        shopkeeper.holdReason = "documents under review"
        assertEquals(UserHomeActivity::class.java, openUpload().javaClass)
        assertTrue(dialogText().isNotBlank())
    }

    @Test
    fun withoutASupplierNothingCanBeUploaded() {
        // With no supplier on record, home refuses the upload before any screen starts.
        shopkeeper.suppliers.clear()
        assertEquals(UserHomeActivity::class.java, openUpload().javaClass)
        assertTrue(dialogText().contains("supplier"))
    }

    @Test
    fun anAmountAboveTheSuppliersRangeIsRefused() {
        val screen = openUpload()
        // 60000 is above row 2's range, and the refusal names the limit, 50000.
        fillInvoice(screen, 2, "60000")
        assertTrue(dialogText().contains("50000"))
        // The refusal comes before any OTP is sent, so the server's OTP map stays empty.
        assertTrue(host.server.otps.isEmpty())
    }

    @Test
    fun aWrongPasscodeSavesNoInvoice() {
        val screen = openUpload()
        val before = shopkeeper.availableCredit
        val invoices = host.server.invoices.size
        fillInvoice(screen, 1, "25000")
        // The OTP is right but the passcode is not, so the server refuses.
        submitWithOtp(screen, "9999")
        assertEquals("Invalid passcode", dialogText())
        // Neither the invoice list nor the limit changes after the refusal.
        assertEquals(invoices, host.server.invoices.size)
        assertEquals(before, shopkeeper.availableCredit, 0.0)
    }

    @Test
    fun theServersAlertsAreAnsweredFromHome() {
        // Alerts are JSON objects on the user's server list. The popup confirmation comes first by
        // alertOrder and appears as a dialog; the survey comes second and opens as a screen.
        val terms = JsonParser.parseString("""{"alertType":"new_terms","alertAction":"confirmation","layoutType":"popup",
            "alertTitle":"New terms","alertMessage":"Do you accept the new terms?","alertOrder":1}""").asJsonObject
        shopkeeper.alerts.add(terms)
        shopkeeper.alerts.add(JsonParser.parseString("""{"alertType":"gold_investment_survey","alertAction":"survey",
            "layoutType":"screen","alertTitle":"Survey","alertMessage":"Two questions","alertOrder":2}""").asJsonObject)
        // the first home shows the Hissab tutorial; the alerts wait until it is dismissed
        home().findViewById<View>(ViewIds.showcase_button).performClick()
        // Lets the alerts start once the tutorial is dismissed.
        host.settle()
        // the terms are declined (the answers follow the question), and the server is told so; the survey comes next
        val cancel = ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton)
        (cancel.parent as ViewGroup).run { assertTrue(indexOfChild(cancel) > indexOfChild(findViewById(R.id.messageText))) }
        cancel.performClick()
        val survey = host.settle()
        // The declined answer is written as false onto the same JSON object the test added.
        assertFalse(terms["answer"].asBoolean)
        assertEquals(SurveyActivity::class.java, survey.javaClass)
        click("Submit survey")
        // Submitting with nothing chosen shows a toast and keeps the survey open.
        assertEquals("Please answer the first question", ShadowToast.getTextOfLatestToast())
        survey.findViewById<RadioButton>(R.id.rdoBtn1).isChecked = true
        survey.findViewById<RadioButton>(R.id.rdoBtn4).isChecked = true
        click("Submit survey")
        assertTrue(survey.isFinishing)
        // Once the survey is answered, the server's alert list is empty.
        assertTrue(shopkeeper.alerts.isEmpty())
    }

    /** Ramesh's disbursed invoices (₹40,000 and ₹12,000) at the usual 2 % margin over the loan period. */
    @Test
    fun financedInvoicesShowThePotentialIncome() {
        // readIncome = true leads sign-in to the potential income screen instead of home.
        val screen = host.passcode("9876543210", "1234", readIncome = true)
        assertEquals(PotentialIncomeActivity::class.java, screen.javaClass)
        // 2 % of 40,000 + 12,000 = 52,000 is 1,040.00, over the 90-day loan period.
        assertTrue(host.texts().contains("You could earn ₹ 1,040.00 over 90 days"))
    }
}

/** Robolectric's spinner tells its listener of every setSelection, even of the row already chosen (a device only of a
 *  change), so a listener that sets its own row (UserInfoActivity's state list) would call itself without end. */
@Implements(AndroidSpinner::class)
class DeviceSpinner : ShadowAbsSpinner() {
    /**
     * True while a setSelection is running; a nested call made from the listener sees it and
     * returns.
     */
    private var telling = false

    @Implementation
    override fun setSelection(position: Int) {
        // The nested call is dropped, so a listener that sets its own row stops after one pass
        // instead of recursing.
        if (telling) return
        telling = true
        // finally clears the flag even if the listener throws, so later selections still go
        // through.
        try { super.setSelection(position) } finally { telling = false }
    }
}
