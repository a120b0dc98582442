/*
 * Runs the onboarding stages for shop media, fees, bank statements, GST consent, guarantor,
 * psychometric test and bank account under Robolectric, one AppHost per test. Each test signs in a
 * seeded mobile through the host, whose server reply decides which stage screen opens. The test
 * then works that screen through its views and checks two things: what the UI shows, and what the
 * server recorded (stage code, kept documents, saved screen data). Nearly every user step is
 * followed by host.settle(), whose result the tests use as the screen now in front. host.answer
 * hands a result back to a screen that started an activity for result, such as the camera or a
 * file picker.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.GPSTracker
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.registration.DocumentScreen.DocumentsScreenActivity
import com.lorritro.activities.registration.PsychometricTest.PsychometricActivity
import com.lorritro.activities.registration.documentsForProduct.BankStatementActivity
import com.lorritro.activities.registration.documentsForProduct.BankStatementAnalysis
import com.lorritro.activities.registration.documentsForProduct.PendingDocuments
import com.lorritro.activities.registration.gstOrder.GSTOrderActivity
import com.lorritro.activities.registration.guarantor.NewGuarantorDetailsActivity
import com.lorritro.activities.shopkeeper.UserMandateActivity
import com.lorritro.activities.videorecord.CameraActivity
import com.lorritro.standin.OnboardingDocsHandlers
import com.lorritro.standin.StandInServer
import com.teldatro.core.EngageUHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class OnboardingDocsJobsTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * host, and stop() after the test ends it.
     */
    private val host = AppHost()

    init {
        // Granted in the initializer, before any test body runs, so every test starts with storage
        // access; tests that need camera, microphone or contacts grant those themselves.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = host.stop()

    /** Signs in as a seeded user at a stage: types the texted OTP and presses verify; the reply opens the stage's screen. */
    private fun stage(mobile: String) = host.signIn(mobile).let {
        // The code comes from the server's record of the OTP it issued for this mobile; !! fails
        // the test at once if none was issued.
        it.findViewById<EditText>(R.id.otp_view).setText(host.server.otps[mobile]!!.code)
        it.findViewById<Button>(R.id.login_id).performClick()
        // The let block's value is settle()'s result, so stage() returns the screen the login
        // reply opened.
        host.settle()
    }

    /**
     * Flattens the tree depth first, each group before its children: a group with children A and B
     * gives [group, A, B]. It is rebuilt on every call, so it reflects the hierarchy of the screen
     * current at that moment.
     */
    private fun views(v: View = host.current.window.decorView): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** Taps a view as a finger would: only one that is shown. */
    private fun tap(view: View) {
        // isShown also checks every ancestor, so this fails for a view that exists in the layout
        // but is hidden, gone or inside a hidden parent.
        assertTrue(view.isShown)
        view.performClick()
    }

    /**
     * Matches the exact whole text of any TextView, Buttons included. When two views share a
     * label, the earlier one in tree order wins; first() throws when nothing matches.
     */
    private fun click(text: String) = tap(views().first { (it as? TextView)?.text?.toString() == text })

    /**
     * When there is no dialog, or it has no messageText view, the ?. chain yields null and
     * toString() turns it into the string "null". That never equals an expected message, so the
     * assertion fails with a readable value.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageText)?.text.toString()

    /** Types the start of a name and taps the first suggestion. */
    private fun pick(field: AutoCompleteTextView, typed: String) {
        // Setting the text starts the adapter's filtering; settle lets the filtered suggestions
        // arrive before the list is opened.
        field.setText(typed)
        host.settle()
        // The popup is AutoCompleteTextView's private mPopup field, read by reflection to reach
        // its ListView. performItemClick on position 0, with the adapter's own view for that row,
        // acts as a tap on the first suggestion: the field's item-click handling runs as it would
        // for a finger.
        field.showDropDown()
        (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow)
            .listView!!.run { performItemClick(adapter.getView(0, null, this), 0, 0) }
        // Settles so whatever the pick sets off has finished before the caller's next step.
        host.settle()
    }

    @Test
    fun shopPhotoAndVideoGiveTheScore() {
        // Camera and microphone start granted; they are denied below to check the refusal path,
        // then granted again.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val shop = stage("9100000029")
        // the phone's GPS fix, which the photo step waits for
        shadowOf(host.app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.5204; longitude = 73.8567 })
        // Submitting before any photo exists must be refused with the toast checked next.
        shop.findViewById<View>(R.id.submitPhoto).performClick()
        assertEquals("Please take a photo of your shop from outside", ShadowToast.getTextOfLatestToast())
        click("Open camera")
        // The camera's picture is a 64x48 JPEG at quality 90, written by the test into
        // BitmapUtility.photoFile before the camera result is returned.
        BitmapUtility.photoFile.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // No data intent is passed, so the screen gets the photo only from the file written above.
        host.answer(shop)
        shop.findViewById<View>(R.id.submitPhoto).performClick()
        // Submitting the photo leads to the video screen, which settle returns.
        val video = host.settle()
        // camera and microphone refused for good: the refusal is not asked again
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        click("Open camera")
        val asked = shadowOf(video).lastRequestedPermission
        // The denial is delivered by hand, one PERMISSION_DENIED entry for each of the two
        // requested permissions.
        video.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        // assertSame proves the handling of the refusal raised no new permission request: the last
        // recorded request is still the very same object.
        assertSame(asked, shadowOf(video).lastRequestedPermission)
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        click("Open camera")
        // With permissions back, Open camera must start CameraActivity for a result; peek leaves
        // the request queued so host.answer can reply to it.
        assertEquals(CameraActivity::class.java.name, shadowOf(video).peekNextStartedActivityForResult().intent.component!!.className)
        // 2048 bytes, so that its size differs from the retake's.
        val clip = File(video.cacheDir, "shop.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The recorder's reply carries the clip's path in the videoFilePath extra.
        host.answer(video, Intent().putExtra("videoFilePath", clip.path))
        // retaken: the second clip is the one uploaded
        click("Retake")
        // 4096 bytes, twice the first clip, so the size checked at the end shows that the retake
        // was uploaded and not the first take.
        val retake = File(video.cacheDir, "shop2.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        host.answer(video, Intent().putExtra("videoFilePath", retake.path))
        // the recorded clip leaves room for Retake and Submit on a 480x800 screen
        host.layOut()
        val submit = video.findViewById<View>(R.id.submit)
        // The button's top y in the window plus its height must not pass 800, the bottom of the
        // screen; the is-Button check also confirms what type the id resolves to.
        assertTrue(submit is Button && IntArray(2).also { submit.getLocationInWindow(it) }[1] + submit.height <= 800)
        // the server fails the first upload with an HTTP error and no body: a message, and Submit sends it again
        @Suppress("UNCHECKED_CAST")
        val handlers = StandInServer::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(host.server) as MutableMap<String, StandInServer.Handler>
        val upload = handlers.getValue("mobile/uploadVideo")
        // The replacement puts the original handler back before it throws. Only the first upload
        // fails, and the next one reaches the real handler.
        host.server.on("mobile/uploadVideo") { handlers["mobile/uploadVideo"] = upload; throw IllegalStateException("upload store down") }
        submit.performClick()
        host.settle()
        // The thrown handler reaches the screen as the generic internal-error string.
        assertEquals(video.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), dialogText())
        submit.performClick()
        // The retried submit succeeds. The next screen is checked by simple class name.
        assertEquals("XtracapScoreActivity", host.settle().javaClass.simpleName)
        assertEquals("STG032", host.server.users["9100000029"]!!.stage)
        // Documents are keyed as "mobile/document name"; the 4096-byte size matches the retake.
        assertEquals(4096, host.server.documents["9100000029/Shopkeeper Video"]!!.size)
    }

    @Test
    fun noLocationFixEndsTheWaitWithAMessage() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        // The tracker keeps its coordinates in static fields, so they are set to 0.0 before the
        // screen starts, leaving no stored fix.
        GPSTracker.latitude = 0.0
        GPSTracker.longitude = 0.0
        val shop = stage("9100000029")
        // GPS is enabled but no location is ever simulated, so no fix arrives while the photo step
        // waits.
        shadowOf(host.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        click("Open camera")
        BitmapUtility.photoFile.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        host.answer(shop)
        // The wait ends with the unable-to-get-location dialog instead of running on.
        assertEquals(shop.getString(R.string.unable_to_get_location), dialogText())
        // No AsyncTask is still active on the shared pool, so the background work of the wait has
        // stopped too.
        assertEquals(0, (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount)
    }

    @Test
    fun unpaidFeeHoldsTheStepPaidFeeMovesOn() {
        val fees = stage("9100000012")
        // While the fee is unpaid, the button to go on is not shown.
        assertFalse(fees.findViewById<View>(R.id.gotToNext).isShown)
        // The payment is recorded on the server with its reference number, outside the app.
        OnboardingDocsHandlers.feePaid(host.server, "9100000012", "UTR2026121401")
        // back from the gateway's page the screen reloads its fees
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(fees); callActivityOnResume(fees) }
        host.settle()
        // The reference number appearing on screen shows that the fees were fetched again after
        // the payment.
        assertTrue(host.texts().contains("UTR2026121401"))
        fees.findViewById<View>(R.id.gotToNext).performClick()
        assertEquals(PendingDocuments::class.java, host.settle().javaClass)
    }

    @Test
    fun pendingDocumentsOpen() {
        // Reaching the screen is the whole check: this seeded stage must open this activity.
        assertEquals(PendingDocuments::class.java, stage("9100000069").javaClass)
    }

    @Test
    fun bankStatementOpens() {
        assertEquals(BankStatementActivity::class.java, stage("9100000072").javaClass)
    }

    /**
     * Upload opens a picker. The locked PDF from test resources is copied into the cache and
     * returned as the picker's data Uri, after which the screen asks for its password in a dialog.
     */
    private fun lockedStatement(screen: Activity) {
        screen.findViewById<View>(R.id.mainUpload).performClick()
        val pdf = File(screen.cacheDir, "statement.pdf").apply { writeBytes(File("src/test/resources/statement-locked.pdf").readBytes()) }
        host.answer(screen, Intent().setData(Uri.fromFile(pdf)))
    }

    @Test
    fun bankStatementWithItsPasswordGoesOn() {
        val screen = stage("9100000074")
        // The bank is chosen as the first suggestion for the typed prefix.
        pick(screen.findViewById(R.id.bankText), "State")
        screen.findViewById<View>(R.id.rbSavings).performClick()
        // Upload before a statement is attached leaves no progress over the screen
        click("Upload bank statements")
        // The progress dialog belongs to BaseActivity, hence the cast to read it.
        assertFalse((screen as BaseActivity).primaryProgressDialog.isShowing)
        lockedStatement(screen)
        // The right password is typed into the dialog and submitted.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.passwordPdf).setText("ravi1234")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submitPassword).performClick()
        // With the statement attached, Upload now goes on to the GST order screen.
        click("Upload bank statements")
        assertEquals(GSTOrderActivity::class.java, host.settle().javaClass)
        // no GSTIN is known: the consent asks for one, and the one typed and validated is kept for it
        val gst = host.current
        // With no GSTIN known for this user, the input for one is shown.
        assertTrue(gst.findViewById<View>(R.id.gstInputView).isShown)
        gst.findViewById<EditText>(R.id.gstNumber).setText("27ABYPY7410S1Z8")
        click("Get GST details")
        host.settle()
        // tap also checks that Next became visible after the lookup.
        tap(gst.findViewById(R.id.btnNext))
        host.settle()
        // After Next, the portal username field appears.
        assertTrue(gst.findViewById<View>(R.id.userName).isShown)
        // The typed GSTIN is saved in the user's stored screen data under the MOBS008 key.
        // toString() of a Gson primitive writes JSON, which is why the expected value carries
        // quotes.
        assertEquals("\"27ABYPY7410S1Z8\"", host.server.users["9100000074"]!!.screens["MOBS008"].asJsonObject["mobileShopkeeperData"].asJsonObject["gstNumber"].toString())
        // Some document is kept under this user's prefix, which is the uploaded statement.
        assertTrue(host.server.documents.keys.any { it.startsWith("9100000074/") })
    }

    @Test
    fun wrongStatementPasswordIsRefused() {
        val screen = stage("9100000074")
        lockedStatement(screen)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.passwordPdf).setText("ravi4321")
        dialog.findViewById<View>(R.id.submitPassword).performClick()
        // A wrong password leaves the dialog open, and no statement is listed.
        assertTrue(dialog.isShowing)
        assertEquals(0, screen.findViewById<ViewGroup>(R.id.statementList).childCount)
    }

    /**
     * Opens the GST consent stage, types the portal username and submits, after which the server
     * has issued an OTP for this mobile; returns that screen.
     */
    private fun gstOtpSent(): Activity {
        val gst = stage("9100000075")
        gst.findViewById<EditText>(R.id.userName).setText("ravitraders1")
        gst.findViewById<View>(R.id.submit).performClick()
        host.settle()
        return gst
    }

    @Test
    fun gstConsentWithThePortalOtp() {
        val gst = gstOtpSent()
        assertTrue(host.texts().contains("GST: 27AJLPJ4821K1ZY"))   // the GSTIN in the user's profile
        // The OTP typed is the one the server recorded for this mobile.
        gst.findViewById<EditText>(R.id.otpText).setText(host.server.otps["9100000075"]!!.code)
        gst.findViewById<View>(R.id.submit).performClick()
        host.settle()
        assertEquals("Thank you. Your GST data has been received", dialogText())
        // A consent with the right OTP moves the user's stage on.
        assertEquals("STG013", host.server.users["9100000075"]!!.stage)
    }

    @Test
    fun gstOtpResendsAtMostTwice() {
        val gst = gstOtpSent()
        val resend = gst.findViewById<View>(R.id.resend)
        // Each round: resend starts disabled, and 61 seconds of main-looper time enables it. The
        // first two clicks resend; the third is answered with the limit message.
        repeat(3) {
            assertFalse(resend.isEnabled)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertTrue(resend.isEnabled)
            resend.performClick()
            host.settle()
        }
        assertEquals(gst.getString(R.string.otp_limit_exceeded), dialogText())
        // Once the limit is reached, another 61 seconds no longer enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(resend.isEnabled)
    }

    @Test
    fun guarantorOpensAndThePickedContactFillsTheContactNumber() {
        // A contacts provider is registered on the contacts authority so the picker's query
        // returns a row.
        Robolectric.setupContentProvider(HissabJobsTest.Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = stage("9100000013")
        assertEquals(NewGuarantorDetailsActivity::class.java, screen.javaClass)
        // the button under the contact number, in the first form beside the fields that Next checks, fills it
        click("Pick from contacts")
        // host.rows gives the picker's list; tapping row 0's subTransactionLayout picks that
        // contact.
        host.rows(R.id.searchAbleList).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.subTransactionLayout).performClick()
        // Comparing a pair checks both fields at once: the picked number fills the contact number,
        // and the mobile field stays empty.
        assertEquals("" to "9811122233", screen.findViewById<EditText>(R.id.mobileNoEt).text.toString() to screen.findViewById<EditText>(R.id.contactNoEt).text.toString())
        // The fields that Next checks are visible on the same first form as the picker.
        for (id in listOf(R.id.panNoEt, R.id.workingAsSpinner, R.id.workSpaceAddressEt)) assertTrue(screen.findViewById<View>(id).isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun guarantorsAadhaarAndPanPhotosAreScanned() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        val screen = stage("9100000013")
        // Previews, the scan button and the second form all stay hidden until photos are taken.
        for (id in listOf(R.id.frontPreviewLayout, R.id.backPreviewLayout, R.id.scanAadhaarBtn, R.id.secondFormLayout)) assertFalse(screen.findViewById<View>(id).isShown)
        // both sides of the guarantor's Aadhaar card are photographed, shown and read with the scan
        click("Open camera for front")
        host.printedPhoto("Meera Joshi", "DOB: 12/05/1979", "FEMALE", "5678 1234 9012")
        host.answer(screen)
        click("Open camera for back")
        host.printedPhoto("W/O: Suresh Joshi", "Address: Flat 3, Aundh,", "Pune 411007")
        host.answer(screen)
        // Each photographed side shows its preview.
        for (side in listOf(R.id.frontPreviewLayout, R.id.backPreviewLayout)) assertEquals(View.VISIBLE, screen.findViewById<View>(side).visibility)
        // Idles only the main looper, the clock that delayed showing runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))   // Scan Aadhaar shows three seconds after the back photo
        click("Scan Aadhaar")
        host.settle()
        // The scan sets the gender radio from the front photo's gender line.
        assertTrue(screen.findViewById<RadioButton>(R.id.female).isChecked)
        // The address is the back photo's lines after the "Address:" label, joined with a space,
        // with the trailing comma kept.
        assertEquals("Flat 3, Aundh, Pune 411007", screen.findViewById<EditText>(R.id.addressEt).text.toString())
        click("Take PAN card photo")
        // the camera photographs a PAN card
        host.printedPhoto("INCOME TAX DEPARTMENT", "MEERA JOSHI", "12/05/1979", "ABCPJ5678K")
        host.answer(screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))   // as does Scan PAN after its photo
        click("Scan PAN card")
        host.settle()
        // The PAN field gets the scanned PAN line exactly as printed.
        assertEquals("ABCPJ5678K", screen.findViewById<EditText>(R.id.panNoEt).text.toString())
        // Once a PAN is filled in, its validate button is enabled.
        assertTrue(screen.findViewById<View>(R.id.validatePANBtn).isEnabled)
    }

    @Test
    fun psychometricScoreIsSavedAndTheNextStageOpens() {
        val test = stage("9100000077")
        assertEquals(PsychometricActivity::class.java, test.javaClass)
        // The greeting carries the seeded user's name.
        assertTrue(host.texts().contains("Dear Meena Iyer"))
        click("Start test")
        // the SDK registers the player with its maker's server, which names the game's page
        val game = host.settle()
        assertEquals(EngageUHomeActivity::class.java, game.javaClass)
        // playGame supplies the game's result.
        host.playGame("640")
        // The WebView's last page carries the registered user's id as a query parameter.
        assertTrue(shadowOf(game.findViewById<android.webkit.WebView>(R.id.webGame)).lastLoadedUrl.startsWith("https://gateway.example/game?user_id="))
        // Back on the test screen, the startTest button now goes on to the next stage.
        test.findViewById<View>(R.id.startTest).performClick()
        assertEquals(DocumentsScreenActivity::class.java, host.settle().javaClass)
        // The server recorded the next stage after the score was saved.
        assertEquals("STG007", host.server.users["9100000077"]!!.stage)
    }

    @Test
    fun eSignOpens() {
        assertEquals(DocumentsScreenActivity::class.java, stage("9100000007").javaClass)
    }

    @Test
    fun bankAccountWithPostDatedCheques() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        val bank = stage("9100000066")
        pick(bank.findViewById(R.id.bankText), "State")
        // The host fills the account form and the cheques from these values.
        host.bankAccountWithCheques(bank, "Asha Pawar", "SBIN0001234", "30012345678", "00012")
        bank.findViewById<View>(R.id.submit_details).performClick()
        assertEquals(UserMandateActivity::class.java, host.settle().javaClass)
        // Counting by key prefix takes in every numbered cheque document; exactly two are kept.
        assertEquals(2, host.server.documents.keys.count { it.startsWith("9100000066/Post Dated Cheque") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bankAccountReadFromAChequePhoto() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        val bank = stage("9100000066")
        // the bank's master offers a loan mandate (e-mandate only): one cheque, read by OCR, instead of post-dated cheques
        pick(bank.findViewById(R.id.bankText), "HDFC")
        // The cheque path offers its own buttons and the e-mandate text.
        assertTrue(host.texts().containsAll(listOf("Take cheque photo", "Upload cheque", bank.getString(R.string.e_mandate))))
        // The typed holder-name field is hidden on this path.
        assertFalse(bank.findViewById<View>(R.id.accountHolderName).isShown)
        click("Take cheque photo")
        host.printedPhoto("HDFC BANK", "IFSC: HDFC0001234", "A/c No. 50100123456789", "For Asha Pawar", "Authorised Signatory")
        host.answer(bank)
        // The cheque number is typed, because it is not read from the photo.
        bank.findViewById<EditText>(R.id.chequeNo).setText("000123")
        click("Upload cheque")
        host.settle()
        // After the upload, the account number, IFSC and holder are filled in that order from the
        // photo's lines.
        assertEquals(listOf("50100123456789", "HDFC0001234", "Asha Pawar"),
            listOf(R.id.accountNo, R.id.ifscCode, R.id.acHoder).map { bank.findViewById<EditText>(it).text.toString() })
        // the user confirms the account number read from the cheque
        val confirm = bank.findViewById<EditText>(R.id.ac_no_id)
        // A confirm field for the account number appears, and it must hold the same number.
        assertTrue(confirm.isShown)
        confirm.setText("50100123456789")
        val validate = bank.findViewById<Button>(R.id.submit_details)
        // Until validated, the button reads Validate.
        assertEquals(bank.getString(R.string.validate), validate.text.toString())
        // the bank's record names another holder: the reason shows and the account stays to be validated
        bank.findViewById<EditText>(R.id.acHoder).setText("Asha Traders")
        validate.performClick()
        host.settle()
        assertEquals("The account holder's name does not match the bank's record", dialogText())
        // After the mismatch, the button still reads Validate.
        assertEquals(bank.getString(R.string.validate), validate.text.toString())
        bank.findViewById<EditText>(R.id.acHoder).setText("Asha Pawar")
        validate.performClick()
        host.settle()
        // A match turns the button into Submit and locks the account number.
        assertEquals(bank.getString(R.string.submit), validate.text.toString())
        assertFalse(bank.findViewById<View>(R.id.accountNo).isEnabled)
        // The account type is picked before the final submit.
        click("Savings")
        validate.performClick()
        assertEquals(UserMandateActivity::class.java, host.settle().javaClass)
        // Reads the stored bank account JSON for this user from the server.
        val account = OnboardingDocsHandlers.bankAccount(host.server, host.server.users["9100000066"]!!)
        // bankMasterId is the id of the bank picked from the list.
        assertEquals(listOf("Asha Pawar", "HDFC0001234", "50100123456789", "102"),
            listOf("accountHolderName", "ifscCode", "accountNumber", "bankMasterId").map { account.get(it).asString })
        assertEquals("STG067", host.server.users["9100000066"]!!.stage)
        // The cheque photo is also kept, as the first post-dated cheque document.
        assertTrue(host.server.documents.containsKey("9100000066/Post Dated Cheque 1"))
    }

    @Test
    fun mandateOpens() {
        assertEquals(UserMandateActivity::class.java, stage("9100000067").javaClass)
    }
}
