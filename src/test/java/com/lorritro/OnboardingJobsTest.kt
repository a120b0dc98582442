/*
 * Runs the early onboarding stages under Robolectric: Aadhaar and PAN, personal details and
 * addresses, references, business details and the business wizard, product, lender, agent,
 * appointment, credit request and terms. atStage signs in a seeded mobile and returns the screen
 * its stage opens. find searches the view tree for an exact text, and tap clicks that view only
 * when shown and returns what settle gives. photo and document answer the screen's camera or file
 * request with a printed card or a PDF. Each test checks the next screen's class and, where it
 * matters, what the server recorded.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import org.robolectric.Robolectric
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.registration.PanVerificationActivity
import com.lorritro.activities.registration.StateCitySelectionActivity
import com.lorritro.activities.shopkeeper.PaymentDetailsActivity
import com.lorritro.activities.registration.TermsAndConditionActivity
import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsActivity
import com.lorritro.activities.registration.addressDetails.AddressDetailsActivity
import com.lorritro.activities.registration.agentAssigning.AgentAssigningActivity
import com.lorritro.activities.registration.appointmentschedule.AppointmentDetailsActivity
import com.lorritro.activities.registration.businessDetails.BusinessDetailsVerificationActivity
import com.lorritro.activities.registration.businessDetails.ShopkeeperBusinessDetailsActivity
import com.lorritro.activities.registration.creditRequest.CreditRequestActivity
import com.lorritro.activities.registration.nbfcSelection.NbfcSelectionActivity
import com.lorritro.activities.registration.personalDetails.PersonalDetailsActivity
import com.lorritro.activities.registration.productScreen.ProductsActivity
import com.lorritro.activities.registration.references.ReferencesActivity
import com.lorritro.activities.registration.shopOutsidePhoto.OutsideShopPhotoActivity
import com.mukesh.OtpView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own host, stopped in stop().
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signs in a seeded user who has no passcode: the OTP (read from the SMS) goes back with the login, and the reply's stage opens. */
    private fun atStage(mobile: String): Activity {
        val otp = host.signIn(mobile)
        // getValue throws NoSuchElementException naming the mobile if no OTP was issued.
        otp.findViewById<OtpView>(R.id.otp_view).setText(host.server.otps.getValue(mobile).code)
        otp.findViewById<Button>(R.id.login_id).performClick()
        // The screen the login reply opened.
        return host.settle()
    }

    /**
     * Depth-first search returning the first TextView, Buttons included, whose whole text equals
     * the label. "Submit" does not match "Submit references details". Returns null when nothing
     * matches, which the callers' !! turns into a failure.
     */
    private fun find(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun tap(text: String): Activity {
        // Fails with the label in its message when the match exists but is hidden.
        find(host.current.window.decorView, text)!!.also { assertTrue("$text is not shown", it.isShown) }.performClick()
        return host.settle()
    }

    private fun type(id: Int, text: String) = host.current.findViewById<EditText>(id).setText(text)

    /**
     * Gives the string "null" when there is no dialog or no messageText view, which never equals
     * an expected message.
     */
    private fun shownMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageText)?.text.toString()

    /** The camera stand-in: the photo the camera takes is a card with these printed lines. */
    private fun photo(button: String, vararg lines: String) {
        val screen = host.current
        find(screen.window.decorView, button)!!.performClick()
        // Taking the request removes it from the queue; receiveResult needs its intent to answer
        // the right request.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(screen).nextStartedActivity // the camera, which the host would try to open as a screen
        host.printedPhoto(*lines)
        // No data intent: the screen gets the picture from printedPhoto's output, not from the
        // result.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        host.settle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aadhaarPhotosAreReadThenTheDetailsSaved() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(AadhaarDetailsActivity::class.java, atStage("9123456780").javaClass)
        assertFalse(host.current.findViewById<View>(R.id.submitAadhar).isEnabled)   // until the photos are read
        photo("Open camera for front", "Sunita Patil", "DOB: 14/08/1986", "FEMALE", "4321 8765 2109")
        photo("Open camera for back", "S/O: Ramesh Patil", "Plot 12, Kothrud, Pune 411038")
        // the front photo opens full size, and a tap on it closes it
        val full = tap(host.current.getString(R.string.view_front_photo)).findViewById<View>(R.id.expanded_image)
        assertTrue(full.isShown)
        full.performClick()
        assertFalse(full.isShown)
        // The read button is clicked directly, without tap's shown check.
        host.current.findViewById<TextView>(R.id.performAadharOCRBtn).performClick()
        host.settle()
        val screen = host.current
        // The read values are normalized: the name is upper-cased, and the father's name comes
        // from after the S/O: label.
        assertEquals("SUNITA PATIL", screen.findViewById<EditText>(R.id.name).text.toString())
        assertEquals("RAMESH PATIL", screen.findViewById<EditText>(R.id.fathersName).text.toString())
        // Spaces are dropped from the printed number: "4321 8765 2109" becomes "432187652109".
        assertEquals("432187652109", screen.findViewById<EditText>(R.id.aadharNumber).text.toString())
        // The printed date's slashes become dashes.
        assertEquals("14-08-1986", screen.findViewById<EditText>(R.id.dateOfBirth).text.toString())
        assertTrue(screen.findViewById<RadioButton>(R.id.femaleRb).isChecked)
        screen.findViewById<CheckBox>(R.id.checkTerms).isChecked = true
        assertEquals(PersonalDetailsActivity::class.java, tap("Submit").javaClass)
    }

    @Test
    fun panIsVerified() {
        assertEquals(PanVerificationActivity::class.java, atStage("9300000003").javaClass)
        // The PAN has the expected form, so Submit goes on.
        type(R.id.panNumber, "ABCPK1234F")
        type(R.id.fullName, "Lata Kale")
        type(R.id.fatherName, "Vasant Kale")
        assertEquals(NbfcSelectionActivity::class.java, tap("Submit").javaClass)
    }

    /** The references screen's two references, typed; submitting sends them to the server. */
    private fun references(): Activity {
        type(R.id.referenceOneName, "Mahesh Wagh")
        type(R.id.referenceOneNumber, "9822011223")
        type(R.id.referenceTwoName, "Sunil Kadam")
        type(R.id.referenceTwoNumber, "9765432109")
        return tap("Submit references details")
    }

    @Test
    fun personalDetailsGoWithTheResidenceAddressToTheServer() {
        val screen = atStage("9300000027")
        assertEquals(PersonalDetailsActivity::class.java, screen.javaClass)
        // Each switch is turned on and back off, so its change handling runs and it ends off.
        listOf(R.id.jointFamilySwitch, R.id.migrantSwitch, R.id.maritalStatusSwitch).forEach {
            screen.findViewById<SwitchCompat>(it).isChecked = true
            screen.findViewById<SwitchCompat>(it).isChecked = false
        }
        type(R.id.motherName, "Shanta More")
        // Index 1 is the first real choice after the spinner's first item.
        screen.findViewById<Spinner>(R.id.religionSpinner).setSelection(1)
        (find(screen.window.decorView, "Prepaid") as RadioButton).isChecked = true
        val next = tap("Submit personal details")
        assertEquals(AddressDetailsActivity::class.java, next.javaClass)
        // The address screen is opened with the stageCode extra that tells it which address it is
        // for.
        assertEquals("STG026", next.intent.getStringExtra("stageCode"))
        assertTrue(host.texts().contains("Residence address"))
        type(R.id.addressLine, "Flat 7, Sahakar Nagar")
        type(R.id.pincode, "411009")
        // Settles after the PIN so the lookups it starts can finish.
        host.settle()
        // then the shop's address, from the same proof
        val shop = tap("Submit")
        // The second address screen carries a different stage code.
        assertEquals("STG025", shop.intent.getStringExtra("stageCode"))
        assertTrue(host.texts().contains("Shop address"))
        type(R.id.addressLine, "Shop 2, Karve Road")
        type(R.id.pincode, "411004")
        host.settle()
        assertEquals(ReferencesActivity::class.java, tap("Submit").javaClass)
        // the server has the personal details with both addresses, and its next stage (business details) opens
        assertEquals(ShopkeeperBusinessDetailsActivity::class.java, references().javaClass)
        val user = host.server.users.getValue("9300000027")
        assertEquals("STG024", user.stage)
        // The server keeps the mother's name upper-cased in the personal info saved under the
        // STG027 screen.
        assertEquals("SHANTA MORE", user.screens.getAsJsonObject("STG027").getAsJsonObject("mobileShopkeeperData")
            .getAsJsonObject("personalInfo").get("motherName").asString)
        // once approved, its profile shows the addresses it gave
        user.status = "approved"; user.stage = ""; user.passcode = "1234"; user.loanTypes = listOf("LOTTWCL")
        host.passcode("9300000027", "1234").findViewById<View>(R.id.profileContainer).performClick()
        host.settle()
        // The profile lists both addresses typed earlier.
        assertTrue(host.texts().containsAll(listOf("Flat 7, Sahakar Nagar", "Shop 2, Karve Road")))
    }

    @Test
    fun addressIsSaved() {
        assertEquals(AddressDetailsActivity::class.java, atStage("9300000025").javaClass)
        assertEquals("PIN code", host.current.findViewById<EditText>(R.id.pincode).hint.toString())
        type(R.id.addressLine, "Shop 4, Market Yard")
        type(R.id.pincode, "411037")
        host.settle()
        // A valid PIN fills the city spinner.
        assertEquals("PUNE", host.current.findViewById<Spinner>(R.id.citySpinner).selectedItem.toString())
        // a PIN that is not six digits from 1-9 is corrected here, not refused later
        type(R.id.pincode, "008002")
        // Submit with this PIN stays on the same screen.
        assertEquals(AddressDetailsActivity::class.java, tap("Submit").javaClass)
        assertEquals("Please enter a valid PIN code", shownMessage())
        type(R.id.pincode, "411037")
        // With the PIN corrected, Submit goes on to references.
        assertEquals(ReferencesActivity::class.java, tap("Submit").javaClass)
    }

    /** The phone's contacts, which the references' contact picker lists. */
    class Contacts : ContentProvider() {
        /**
         * Every query answers the same single row, whatever the uri or selection. The cursor's
         * columns are the caller's projection, and addRow needs one value per column, so this fits
         * a three-column projection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(1, "Mahesh Wagh", "+91 98220 11223")) }
        /**
         * Read-only: every write does nothing and reports no row changed.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun referencesOnePickedFromContactsOneTyped() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = atStage("9300000028")
        assertEquals(ReferencesActivity::class.java, screen.javaClass)
        // The picker lists the provider's one contact.
        tap("Pick the first reference from contacts")
        host.rows(R.id.searchAbleList).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.subTransactionLayout).performClick()
        // The picked number arrives as ten digits: "+91 98220 11223" becomes "9822011223", with
        // the country code and spaces dropped.
        assertEquals("9822011223", screen.findViewById<EditText>(R.id.referenceOneNumber).text.toString())
        type(R.id.referenceTwoName, "Sunil Kadam")
        type(R.id.referenceTwoNumber, "9765432109")
        // no GSTIN is known for the user: the business details open empty, and the user types one
        val business = tap("Submit references details")
        assertEquals(ShopkeeperBusinessDetailsActivity::class.java, business.javaClass)
        // Saying yes to GST makes the GSTIN field the one to fill.
        business.findViewById<RadioButton>(R.id.gstYesChip).isChecked = true
        type(R.id.gstNumber, "27AAGFP5678Q1Z8")
        tap("Get GST details")
        assertTrue(business.findViewById<EditText>(R.id.tradeName).isShown)
        // The trade name comes from the GST lookup for the typed GSTIN.
        assertEquals("PATIL TRADERS", business.findViewById<EditText>(R.id.tradeName).text.toString())
        assertEquals(OutsideShopPhotoActivity::class.java, tap("Submit business details").javaClass)
        assertEquals("STG029" to "PATIL TRADERS", host.server.users.getValue("9300000028").let { it.stage to it.businessName })   // the GSTIN names the business
        // at its GST consent, on a later start, the GSTIN is the one the user gave
        host.server.users.getValue("9300000028").stage = "STG075"
        assertEquals("GST: 27AAGFP5678Q1Z8", atStage("9300000028").findViewById<TextView>(R.id.gstText).text.toString())
    }

    @Test
    fun theGstinOnThePanIsValidatedAndTheBusinessSaved() {
        val screen = atStage("9300000024")
        assertEquals(ShopkeeperBusinessDetailsActivity::class.java, screen.javaClass)
        // The trade name is already filled when the screen opens, before anything is typed.
        assertEquals("KULKARNI GENERAL STORES", screen.findViewById<EditText>(R.id.tradeName).text.toString())
        assertEquals(OutsideShopPhotoActivity::class.java, tap("Submit business details").javaClass)
    }

    /** Picks the first real item of each of the wizard page's spinners and goes on to the next page. */
    private fun nextPage(vararg spinners: Int): Activity {
        // Index 1 is the first real item of each spinner.
        spinners.forEach { host.current.findViewById<Spinner>(it).setSelection(1) }
        // Each page's submit goes to the next page, and from the last page to the next stage.
        host.current.findViewById<View>(R.id.submitDetailsBtn).performClick()
        return host.settle()
    }

    /** A document for a slot of the wizard's last page, from the sheet's camera or files; the files answer with this PDF. */
    private fun document(slot: Int, source: Int, pdf: File? = null) {
        val screen = host.current
        // The slot must be shown before it is clicked.
        screen.findViewById<View>(slot).also { assertTrue(it.isShown) }.performClick()
        // The sheet offers camera or file picker; source is the id of the one to press.
        ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
        // The request is taken from the queue so receiveResult can answer it.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Also cleared from the started-activities queue, as in photo.
        shadowOf(screen).nextStartedActivity
        // Only the camera path needs a printed photo; a file is returned as the result's data Uri.
        if (pdf == null) host.printedPhoto("SHOP AND ESTABLISHMENT CERTIFICATE")
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, pdf?.let { android.content.Intent().setData(Uri.fromFile(it)) })
        host.settle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun businessIsVerifiedAndGoesWithTheReferences() {
        val screen = atStage("9300000004")
        assertEquals(BusinessDetailsVerificationActivity::class.java, screen.javaClass)
        type(R.id.monthlyIncomeET, "40000")
        type(R.id.netWorthET, "500000")
        type(R.id.profitMarginET, "12")
        type(R.id.cashDiscountET, "2")
        // The POS terminal switch is turned on for the first page.
        screen.findViewById<SwitchCompat>(R.id.rgPosTerminalSwitch).isChecked = true
        // Each call picks every listed spinner's first real item and moves to the next page.
        nextPage(R.id.natureOfBusinessSpinner, R.id.expInCurrBusinessSpinner, R.id.billingModeSpinner)
        nextPage(R.id.retailShopYearOccupancySpinner, R.id.itrSpinner, R.id.staffSupportSpinner, R.id.dailyTurnOverSpinner)
        // Turned on and back off, so its handling runs and the godown stays off.
        screen.findViewById<SwitchCompat>(R.id.godownSwitch).apply { isChecked = true; isChecked = false }
        // the ITR as a PDF from the files and the shop certificate as a photo, each kept by the server
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        document(R.id.pickITRLayout, R.id.file_picker, File(host.app.cacheDir, "itr.pdf").apply { writeText("%PDF-1.4 ITR 2025-26") })
        document(R.id.picShopDocLayout, R.id.camera_btn)
        // The PDF is kept byte for byte under this user's ITR key.
        assertEquals("%PDF-1.4 ITR 2025-26", String(host.server.documents.getValue("9300000004/ITR")))
        // The photo taken from the camera is kept as the shop certificate.
        assertTrue(host.server.documents.containsKey("9300000004/Shop & Establishment Act Certificate"))
        // The last page's submit opens references.
        assertEquals(ReferencesActivity::class.java, nextPage(R.id.dailySalesRecordSpinner, R.id.sizeOfTheShopSpinner).javaClass)
        // After references, this user's next stage is payment details.
        assertEquals(PaymentDetailsActivity::class.java, references().javaClass)
    }

    @Test
    fun productIsChosen() {
        // the lender's image comes without a disclaimer
        host.server.data.getAsJsonObject("screens").getAsJsonObject("STG032/MOB003").getAsJsonObject("propertiesMap")
            .addProperty("lender_image_link", host.server.baseUrl() + "lender.png")
        val screen = atStage("9300000032")
        assertEquals(ProductsActivity::class.java, screen.javaClass)
        // With no disclaimer in the data, the disclaimer layout is hidden.
        assertFalse(screen.findViewById<View>(R.id.disclaimerLayout).isShown)
        (find(screen.window.decorView, "Monthly") as RadioButton).performClick()
        (find(screen.window.decorView, "60 Days") as RadioButton).performClick()
        // The preferred day is typed rather than picked.
        screen.findViewById<AutoCompleteTextView>(R.id.prefDateAutoComplete).setText("15")
        assertEquals(PaymentDetailsActivity::class.java, tap("Submit").javaClass)
        // Submitting the product moves the stored stage on.
        assertEquals("STG012", host.server.users.getValue("9300000032").stage)
    }

    @Test
    fun lenderIsChosen() {
        val screen = atStage("9300000039")
        assertEquals(NbfcSelectionActivity::class.java, screen.javaClass)
        // Picking a lender settles first, so work the choice starts can finish before Submit.
        screen.findViewById<Spinner>(R.id.lenderListSpinner).setSelection(1)
        host.settle()
        assertEquals(AgentAssigningActivity::class.java, tap("Submit").javaClass)
    }

    @Test
    fun agentThenAppointment() {
        val screen = atStage("9300000022")
        assertEquals(AgentAssigningActivity::class.java, screen.javaClass)
        // nothing to submit before an agent is picked (or "I don't know" is checked)
        assertFalse(screen.findViewById<Button>(R.id.submitAgentButton).isEnabled)
        screen.findViewById<CheckBox>(R.id.idontKnowCheck).isChecked = true
        screen.findViewById<Button>(R.id.submitAgentButton).performClick()
        assertEquals(AppointmentDetailsActivity::class.java, host.settle().javaClass)
        // The appointment's Submit goes on to business verification.
        assertEquals(BusinessDetailsVerificationActivity::class.java, tap("Submit").javaClass)
    }

    @Test
    fun creditRequestStateCityAndTerms() {
        assertEquals(CreditRequestActivity::class.java, atStage("9300000019").javaClass)
        type(R.id.creditAmount, "200000")
        // A typed amount goes on to state and city selection.
        assertEquals(StateCitySelectionActivity::class.java, tap("Submit").javaClass)
        // Settles again so the state and city data have loaded before Submit.
        host.settle()
        assertEquals(TermsAndConditionActivity::class.java, tap("Submit").javaClass)
        host.current.findViewById<CheckBox>(R.id.acceptCheck).isChecked = true
        // Terms must be accepted before Submit goes on to PAN.
        assertEquals(PanVerificationActivity::class.java, tap("Submit").javaClass)
    }

    @Test
    fun gstinWithAWrongCheckCharacterIsRefused() {
        val screen = atStage("9300000124")
        assertEquals(ShopkeeperBusinessDetailsActivity::class.java, screen.javaClass)
        screen.findViewById<RadioButton>(R.id.gstYesChip).isChecked = true
        // The last character is the check character, and it does not agree with the rest of this
        // number.
        type(R.id.gstNumber, "27ABCPK1234F1Z6")
        tap("Get GST details")
        assertEquals("Please enter a valid GST number", shownMessage())
        // The refusal leaves the trade name empty.
        assertEquals("", screen.findViewById<EditText>(R.id.tradeName).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aadhaarFieldsTheOcrCannotReadAreLeftToType() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        atStage("9123456780")
        // Photos with no printed lines, so the read finds nothing.
        photo("Open camera for front")
        photo("Open camera for back")
        host.current.findViewById<TextView>(R.id.performAadharOCRBtn).performClick()
        val screen = host.settle()
        // A field the read could not fill stays empty for the user to type.
        assertEquals("", screen.findViewById<EditText>(R.id.name).text.toString())
        type(R.id.name, "Sunita Patil")
        type(R.id.fathersName, "Ramesh Patil")
        type(R.id.aadharNumber, "432187652109")
        type(R.id.dateOfBirth, "14-08-1986")
        screen.findViewById<RadioButton>(R.id.femaleRb).isChecked = true
        screen.findViewById<CheckBox>(R.id.checkTerms).isChecked = true
        assertEquals(PersonalDetailsActivity::class.java, tap("Submit").javaClass)
    }

    @Test
    fun panOfTheWrongFormIsNotSent() {
        atStage("9300000003")
        // Letters and digits in the wrong places for a PAN.
        type(R.id.panNumber, "ABCP1234KF")
        type(R.id.fullName, "Lata Kale")
        type(R.id.fatherName, "Vasant Kale")
        assertEquals(PanVerificationActivity::class.java, tap("Submit").javaClass)
        // The refused PAN leaves the stored stage where it was.
        assertEquals("STG003", host.server.users.getValue("9300000003").stage)
    }

    @Test
    fun anUnknownStageGoesBackToLogin() {
        // A launched login screen, cast to BaseActivity to serve as the context for the lookup.
        val login = host.launch(LoginActivity::class.java) as BaseActivity
        // A stage code the app does not map falls back to an intent for LoginActivity.
        assertEquals(LoginActivity::class.java.name, AppUtils2.getIntentForStage(login, "STG999").component!!.className)
    }
}
