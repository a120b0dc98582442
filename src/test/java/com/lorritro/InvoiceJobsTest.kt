/*
 * Robolectric tests drive the app's invoice, supplier, report, profile, loan and payment screens
 * through an AppHost, whose server data the tests edit before screens load and read back
 * afterwards. Each test signs in with host.passcode or registers with host.register, moves between
 * screens by tapping drawer entries, buttons and list rows, and calls host.settle after each tap
 * to get the resulting activity. Checks compare the texts from host.texts, the latest dialog or
 * toast from Robolectric's shadows, and the text host.openedPdf returns. Private helpers such as
 * decide, proceed, refresh, payFee and payByLink chain into longer flows, and each expects the
 * screen the previous step left in host.current.
 */
package com.lorritro

import android.app.Activity
import com.lorritro.activities.shopkeeper.creditlimit.CreditLimitEnhancementActivity
import com.lorritro.activities.shopkeeper.ongoingloans.OngoingLoanActivity
import com.lorritro.activities.shopkeeper.PaymentDetailsActivity
import com.lorritro.activities.registration.SuccessActivity
import com.lorritro.activities.registration.businessDetails.SupplierBusinessDetails
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.SplashActivity
import android.Manifest
import com.lorritro.activities.shopkeeper.UserProfile
import com.lorritro.activities.supplier.SupplierHomeActivity
import com.google.android.material.navigation.NavigationView
import android.os.Looper
import com.lorritro.activities.shopkeeper.ReportsActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import app.prefs.AppPreferences
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.EncryptDecryptUtil
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import app.core.ViewIds
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesActivity
import com.lorritro.activities.shopkeeper.allInvoices.InvoiceDetailsActivity
import com.lorritro.activities.shopkeeper.mysuppliers.MySuppliersActivity
import com.lorritro.activities.shopkeeper.mysuppliers.SupplierDetailedInfo
import com.lorritro.activities.shopkeeper.paymentHistory.PaymentHistoryActivity
import com.lorritro.models.MobileScreenOptionDTO
import com.lorritro.activities.shopkeeper.QRCodeDisplay
import com.lorritro.activities.shopkeeper.businessloan.BusinessLoanActivity
import com.lorritro.standin.UpiAppStandIn
import com.lorritro.Utils.ViewUtils
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import androidx.test.platform.app.InstrumentationRegistry
import com.lorritro.activities.BankDetailsLPActivity
import com.lorritro.activities.registration.DocumentScreen.DocumentsScreenActivity
import com.lorritro.activities.registration.gstOrder.GSTOrderActivity
import com.lorritro.activities.shopkeeper.UserMandateActivity
import com.lorritro.standin.OnboardingDocsHandlers
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/**
 * Each test starts signed out on a fresh host, reaches its screen through taps rather than direct
 * launches where it can, and asserts on what the user would read.
 */
@RunWith(RobolectricTestRunner::class)
class InvoiceJobsTest {
    /**
     * JUnit 4 builds a new instance of the class for each test method, so every test gets its own
     * host and its own server data.
     */
    private val host = AppHost()

    /**
     * Runs after every test, failed ones included, so one test's host does not carry into the
     * next.
     */
    @After
    fun stop() = host.stop()

    /** Taps the home drawer's option of this type (sub-option sub under it, if given). */
    private fun drawer(type: String, sub: String? = null): Activity {
        // Reads the drawer list from whatever activity the host holds as current, so the caller
        // must already be on a screen that has the drawer.
        val list = host.current.findViewById<ExpandableListView>(ViewIds.expandableListView)
        val adapter = list.expandableListAdapter
        // Searches the adapter's groups by option type; first throws when no group matches, which
        // fails the test with the type that was missing.
        val group = (0 until adapter.groupCount).first { (adapter.getGroup(it) as MobileScreenOptionDTO).screenOptionType == type }
        // performItemClick takes a position in the flattened list, which also counts the children
        // of expanded groups, so the packed group position is converted to that flat position
        // first.
        if (sub == null) list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        else {
            // Same lookup among the group's children by sub-option type; a missing sub-option
            // throws here.
            val child = (0 until adapter.getChildrenCount(group)).first { (adapter.getChild(group, it) as com.lorritro.models.MobileScreenSubOptionDTO).screenSubOptionType == sub }
            // The group is expanded before the child's flat position is taken, since a child only
            // has a place in the flattened list while its group is open.
            list.expandGroup(group)
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        }
        // The tap starts another screen, and settle returns that screen so callers can check its
        // class.
        return host.settle()
    }

    /**
     * Reads the message field of the most recent dialog; with no dialog shown, getLatestDialog
     * gives null and the call fails.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageText).text.toString()

    /**
     * The passcode call's result is unused; only the drawer tap's screen is returned.
     */
    private fun invoices(): Activity = host.passcode("9876543210", "1234").let { drawer("all_invoices") }

    /**
     * Index is a child of the list view, so it counts laid-out rows, not the adapter's item
     * numbers.
     */
    private fun open(invoice: Int): Activity {
        host.rows(ViewIds.allInvoicesList).getChildAt(invoice).findViewById<View>(ViewIds.invoiceLayout).performClick()
        return host.settle()
    }

    /** Clicks the button that shows this text; a test fails where no such button is shown. */
    private fun click(text: String) = assertTrue("no button $text", clicked(text, host.current.window.decorView))

    /**
     * Depth-first search of the view tree; any stops at the first match. performClick returns
     * false when the button has no click listener, so such a button does not count and the search
     * continues.
     */
    private fun clicked(text: String, view: View): Boolean =
        if (view is Button && view.text.toString() == text && view.isShown) view.performClick()
        else view is android.view.ViewGroup && (0 until view.childCount).any { clicked(text, view.getChildAt(it)) }

    @Test
    fun invoiceListAndDetails() {
        val list = invoices()
        assertEquals(AllInvoicesActivity::class.java, list.javaClass)
        // The avatar in the first row is measured after layout.
        val avatar = host.rows(ViewIds.allInvoicesList).getChildAt(0).findViewById<View>(R.id.textAvatarView)
        // A width of zero would mean it was never laid out, so both conditions are needed.
        assertTrue(avatar.width > 0 && avatar.width == avatar.height)   // a round avatar
        assertTrue(host.texts().containsAll(listOf("Shree Ganesh Traders", "Maa Durga Distributors", "Verification Pending", "Rejected")))
        // Opens the second row, which must be the disbursed invoice for the texts below to appear.
        assertEquals(InvoiceDetailsActivity::class.java, open(1).javaClass)
        assertTrue(host.texts().containsAll(listOf("Disbursed", "HDFCN52026111245", "State Bank of India")))
        // RatingBar.rating is a Float, so the expected value is written as 4f.
        assertEquals(4f, host.current.findViewById<RatingBar>(R.id.disbursedRating).rating)   // as this shopkeeper rated the disbursal
    }

    @Test
    fun anInvoiceToASupplierOnlyItsShopkeeperAddedShowsTheBankItWasAddedWith() {
        // A different shopkeeper, whose first invoice goes to a supplier that only this shopkeeper
        // added.
        host.passcode("9500000063", "1234")
        drawer("all_invoices")
        open(0)
        assertTrue(host.texts().containsAll(listOf("SHARMA DISTRIBUTORS", "State Bank of India", "SBIN0004521", "60200311422871")))
    }

    /** Approves or rejects invoice 5001: views its page, chooses approve, then the OTP (read from the SMS) and the passcode. */
    private fun decide(choice: Int, otp: String? = null, remark: String = ""): Activity {
        // decide always opens row 0, so the invoice it acts on is whichever one the list shows
        // first.
        val details = open(0)
        // Tapping the first page preview marks it as viewed and opens it large.
        host.rows(R.id.invoicePreviews).getChildAt(0).findViewById<View>(R.id.rootView).performClick()
        // the page, fetched from the server, opens large
        val page = details.findViewById<ImageView>(R.id.expanded_image)
        // Polls up to 100 times, each time advancing the paused main looper by 50 ms and also
        // sleeping 50 ms of real time, so a load running off the main thread has about five
        // seconds to finish. Once the drawable is set, the remaining iterations do nothing.
        for (i in 0 until 100) if (page.drawable == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).also { Thread.sleep(50) }
        assertTrue(page.isShown && page.drawable != null)
        // Setting isChecked fires the radio button's change listeners, which show or hide the
        // remark field checked next.
        details.findViewById<RadioButton>(choice).isChecked = true
        // With approved, the remark field stays hidden, yet the empty default remark is still
        // typed into it below.
        assertEquals(choice == R.id.rejected, details.findViewById<View>(R.id.tvRemark).isShown)   // only a rejection gives a reason
        details.findViewById<EditText>(R.id.tvRemark).setText(remark)
        details.findViewById<View>(R.id.invoiceValidateBtn).performClick()
        host.settle()
        // Without an explicit OTP, the code the server issued for the shopkeeper's number is used;
        // the !! fails the test if the server issued none.
        details.findViewById<EditText>(R.id.textOTP).setText(otp ?: host.server.otps["9876543210"]!!.code)
        details.findViewById<EditText>(R.id.textPassCode).setText("1234")
        // Clicks through the window search, so the Submit button must be shown on the current
        // activity.
        click("Submit")
        return host.settle()
    }

    @Test
    fun rejectNeedsNoMoreThanTheReason() {
        invoices()
        // A rejection with a remark reaches the result dialog without any other field.
        decide(R.id.rejected, remark = "Wrong supplier")
        assertEquals("Invoice rejected", dialogText())
        // Dismissing the dialog brings back the details screen, which then shows the new status
        // and the remark.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        host.settle()
        assertTrue(host.texts().containsAll(listOf("Rejected", "Wrong supplier")))
    }

    @Test
    fun onePageOpenedTwiceLeavesTheOtherToView() {
        // The second page is added to the server's invoice before sign-in, so the list and details
        // load both pages. deepCopy keeps the first entry's filePath untouched when the copy's is
        // changed.
        host.server.invoices.first { it["requestNo"].asString == "5001" }.getAsJsonArray("filePaths").run {
            add(get(0).asJsonObject.deepCopy().apply { addProperty("filePath", "invoices/5001/2.png") })
        }
        invoices()
        val details = open(0)
        // The same first preview is tapped twice, so the second page is never viewed.
        repeat(2) { host.rows(R.id.invoicePreviews).getChildAt(0).findViewById<View>(R.id.rootView).performClick() }
        details.findViewById<RadioButton>(R.id.rejected).isChecked = true
        details.findViewById<EditText>(R.id.tvRemark).setText("Wrong supplier")
        details.findViewById<View>(R.id.invoiceValidateBtn).performClick()
        // Validation stops with a toast before any OTP step, since not every page was viewed.
        assertEquals(details.getString(R.string.msg_verify_all_invoices), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongOtpLeavesTheInvoicePending() {
        invoices()
        // An OTP the server did not issue.
        decide(R.id.approved, otp = "111111")
        assertEquals("Invalid OTP", dialogText())
        // Finishing the details screen and launching the list again makes it reload from the
        // server, so the status shown is the stored one.
        host.current.finish()
        // host.rows runs only for its effect before the texts are read; the invoice must still be
        // pending.
        assertTrue(host.launch(AllInvoicesActivity::class.java).let { host.rows(ViewIds.allInvoicesList); host.texts() }.contains("Verification Pending"))
    }

    /**
     * Picks item number item from the popup list a toolbar button opens, then returns the shown
     * texts that begin with ₹, except those beginning with ₹30.
     */
    private fun choose(button: String, item: Int): List<String> {
        click(button)
        // itemList is read from the current activity, so the chooser list must be part of the
        // current activity's view tree rather than a separate window.
        host.current.findViewById<ListView>(R.id.itemList).let { it.performItemClick(null, item, 0) }
        host.settle()
        host.rows(ViewIds.allInvoicesList)
        return host.texts().filter { it.startsWith("₹") && !it.startsWith("₹30") }
    }

    @Test
    fun filterSortAndSearch() {
        // a status in capitals sorts before "All Status", which still comes first
        host.server.invoices.first { it["invoiceStatus"].asString == "Rejected" }.addProperty("invoiceStatus", "APPROVED")
        // The status was renamed before sign-in, so the filter's options are built with APPROVED
        // among them.
        invoices()
        // Worked case: the options run All Status, APPROVED, Completed and so on, so item 1 is
        // APPROVED, and only the one renamed invoice matches it.
        assertEquals(listOf("₹60,000.00"), choose("Filter", 1)) // All Status, APPROVED, Completed, Disbursed, ...
        // Sort's item 1 orders by amount, and the four amounts come back in ascending order.
        assertEquals(listOf("₹12,000.00", "₹25,000.00", "₹40,000.00", "₹60,000.00"), choose("Sort", 1)) // by amount
        val search = host.current.findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.toolBar).menu.findItem(R.id.action_search).actionView as SearchView
        // a longer query, then deleting back to a shorter one, searches again
        search.setQuery("durgaz", false)
        // Lets the search for the longer query run before the query is shortened.
        host.settle()
        // Shortening the query must trigger a new search; the invoices matching durga reappear.
        search.setQuery("durga", false)
        host.settle()
        host.rows(ViewIds.allInvoicesList)
        // Same filter as choose, applied by hand because the search is not reached through choose.
        assertEquals(listOf("₹40,000.00", "₹60,000.00"), host.texts().filter { it.startsWith("₹") && !it.startsWith("₹30") })
    }

    @Test
    fun invoiceLinkOpensTheUsersInvoices() {
        host.passcode("9876543210", "1234")
        // The link carries the signed-in user's id, encrypted by the app's own utility and read
        // from preferences after the passcode sign-in.
        val link = "lorritro://invoices?data=" + EncryptDecryptUtil().encrypt(AppPreferences.INSTANCE.userId)
        // An ACTION_VIEW intent with the link as data, launched straight at the invoice list.
        host.launch(AllInvoicesActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        host.rows(ViewIds.allInvoicesList)
        assertTrue(host.texts().containsAll(listOf("Verification Pending", "Disbursed", "Completed", "Rejected")))
    }

    @Test
    fun mySuppliers() {
        host.passcode("9876543210", "1234")
        // another shopkeeper's financed invoice to the same supplier is not this shopkeeper's
        host.server.invoices.add(host.server.invoices.first { it["requestNo"].asString == "5003" }.deepCopy().apply { addProperty("shopkeeperMobileNo", "9500000063") })
        // The extra copy of invoice 5003 was added before the screen loads, so the supplier's
        // totals below must leave it out.
        assertEquals(MySuppliersActivity::class.java, drawer("supplier_list").javaClass)
        // the approved suppliers offered for upload are among them
        assertTrue(host.rows(R.id.allInvoicesList).let { host.texts() }.containsAll(listOf("Om Sai Distributors", "Approved", "Maa Durga Distributors", "In progress")))
        // Opens the first supplier row's details.
        host.rows(R.id.allInvoicesList).getChildAt(0).findViewById<View>(ViewIds.supplierDetails).performClick()
        assertEquals(SupplierDetailedInfo::class.java, host.settle().javaClass)
        // Joined into one string because the count and amount share one text view with a newline
        // between them; a count of 1 shows that the copy under the other shopkeeper's number was
        // not counted.
        assertTrue(host.texts().joinToString().let { it.contains("Shree Ganesh Traders") && it.contains("27AAKFS4321M1ZV") && it.contains("Financed invoices: 1\nFinanced amount: ₹ 12000.00") })
    }

    @Test
    fun repaymentHistory() {
        host.passcode("9876543210", "1234")
        assertEquals(PaymentHistoryActivity::class.java, drawer("payment_history").javaClass)
        // Called before reading the texts so the recycler's rows are in place.
        host.rows(ViewIds.paymentHistoryRecyclerView)
        assertTrue(host.texts().containsAll(listOf("₹12,000.00", "NACH2026110101", "FAILED", "05-12-2026")))
    }

    @Test
    fun reportsDownloadEachKind() {
        host.passcode("9876543210", "1234")
        // Launched directly rather than through the drawer.
        host.launch(ReportsActivity::class.java)
        click("Download agreement")
        assertTrue(host.openedPdf().contains("Approved credit limit: 200000"))
        // Removes the viewer intent just checked from the activity's queue of started activities
        // before the next download.
        shadowOf(host.current).nextStartedActivity
        click("Future ledger")
        assertTrue(host.openedPdf().let { it.contains("Repayment schedule") && it.contains("Due 05-12-2026") })
        // The same step again, before the third download.
        shadowOf(host.current).nextStartedActivity
        click("One month ledger")
        assertTrue(host.openedPdf().let { it.contains("Statement of account") && it.contains("Invoice MDD/884  debit 40000") })
    }

    /** from the register sheet: the number a shopkeeper gave as its supplier's contact registers as that supplier,
     *  types its details on the business details stage (its GSTIN's trade name filled in) and, past the success screen, reaches the supplier home. */
    private fun supplierHome(): Activity {
        // The number a shopkeeper entered as its supplier's contact; registering it leads to the
        // supplier business details stage.
        val details = host.register("9300000063")
        assertEquals(SupplierBusinessDetails::class.java, details.javaClass)
        // The trade name is already filled in before anything is typed.
        assertEquals("SHARMA DISTRIBUTORS", details.findViewById<EditText>(R.id.tradeName).text.toString())
        details.findViewById<EditText>(R.id.supplierName).setText("Vijay Sharma")
        details.findViewById<EditText>(R.id.emailEt).setText("vijay@sharmadistributors.in")
        details.findViewById<EditText>(R.id.dateOfBirth).setText("05-03-1980")
        details.findViewById<RadioButton>(R.id.maleRb).isChecked = true
        // Clicked by its label, so the button must be shown.
        click("Submit business details")
        val success = host.settle()
        assertEquals(SuccessActivity::class.java, success.javaClass)
        success.findViewById<Button>(R.id.okButton).performClick()
        // The success screen's OK leads on to the supplier home, and callers get that activity.
        return host.settle().also { assertEquals(SupplierHomeActivity::class.java, it.javaClass) }
    }

    @Test
    fun newSupplierHomeShowsTheShopkeepersWhoAddedIt() {
        supplierHome()
        // The home lists the shopkeeper that added this supplier, with its amount shown as a
        // decimal.
        assertTrue(host.texts().containsAll(listOf("SHARMA DISTRIBUTORS", "27BBBPS4321K1ZK", "Sunita Joshi", "Joshi Kirana", "₹18000.0")))
        // Tapping the shopkeeper's entry opens its details, which include its mobile number.
        host.current.findViewById<View>(ViewIds.restLayout).performClick()
        assertEquals(SupplierDetailedInfo::class.java, host.settle().javaClass)
        assertTrue(host.texts().joinToString().contains("9500000063"))
    }

    @Test
    fun newSupplierSeesTheInvoicesToIt() {
        val home = supplierHome()
        // Only these statuses are compared, so other texts on the list don't affect the checks.
        val statuses = setOf("Verification Pending", "Completed", "Disbursed")
        assertEquals(AllInvoicesActivity::class.java, drawer("supp_all_invoices").javaClass)
        host.rows(ViewIds.allInvoicesList)
        // Exactly one invoice, and it is completed.
        assertEquals(listOf("Completed"), host.texts().filter { it in statuses })
        open(0)
        assertTrue(host.texts().containsAll(listOf("Sunita Joshi", "Completed", "07-10-2026")))
        // the side menu's Invoices lists the same invoices
        host.back(home).findViewById<NavigationView>(ViewIds.nav_view).menu.performIdentifierAction(R.id.myInvoices, 0)
        // The side menu's Invoices entry opens the same list class as the drawer entry does.
        assertEquals(AllInvoicesActivity::class.java, host.settle().javaClass)
        host.rows(ViewIds.allInvoicesList)
        // The same single completed invoice as through the drawer.
        assertEquals(listOf("Completed"), host.texts().filter { it in statuses })
        open(0)
        assertTrue(host.texts().contains("Sunita Joshi"))
    }

    @Test
    fun newSupplierProfileHoldsWhatItTyped() {
        // The profile opens from the home's profile area.
        supplierHome().findViewById<View>(ViewIds.profileContainer).performClick()
        assertEquals(UserProfile::class.java, host.settle().javaClass)
        // Mixes what was typed at registration with what came from the server's GST and bank data.
        assertTrue(host.texts().containsAll(listOf("Vijay Sharma", "vijay@sharmadistributors.in", "05-03-1980", "SHARMA DISTRIBUTORS", "27BBBPS4321K1ZK", "Regular", "Bank details", "60200311422871")))
        assertEquals("Yes", host.current.findViewById<TextView>(R.id.returnFilled).text.toString())
    }

    /** A later start of the registered supplier: the splash screen finds its user id and asks the server, which signs in shopkeepers only. */
    @Test
    fun registeredSupplierStartingAgainIsAnsweredByTheServer() {
        // Leaves the registered supplier's user id stored on the device for the next start.
        supplierHome()
        // Granted in advance so the splash screen does not stop to ask for them.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS)
        // The intro has four pages, each passed with its Next tap.
        val intro = host.launch(SplashActivity::class.java)   // this device has not shown the intro yet
        repeat(4) { intro.findViewById<View>(R.id.tvNext).performClick(); host.settle() }
        host.settle()   // the splash screen's two seconds, then the server's answer
        val answer = "This number is registered as a supplier. Only shopkeepers sign in to this app"
        // The splash screen stays up and shows the server's refusal in a dialog.
        assertEquals(SplashActivity::class.java, host.current.javaClass)
        assertEquals(answer, dialogText())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        // Dismissing the dialog leads to the login screen.
        assertEquals(LoginActivity::class.java, host.settle().javaClass)
        // the login screen shows it the same answer
        host.signIn("9300000063")
        // Signing in with the same number gets the same refusal text.
        assertEquals(answer, dialogText())
    }

    @Test
    fun profileShowsRenewsAndDownloadsTheAgreement() {
        // Signs in and taps the profile area on the screen the sign-in returns.
        host.passcode("9876543210", "1234").findViewById<View>(ViewIds.profileContainer).performClick()
        val profile = host.settle()
        assertEquals(UserProfile::class.java, profile.javaClass)
        assertTrue(host.texts().containsAll(listOf("ramesh.kumar@example.in", "Shop 4, Market Yard, Pune 411037", "30-11-2026")))
        profile.findViewById<View>(ViewIds.btnLegalAgreement).performClick()
        // The legal agreement button downloads the agreement.
        assertTrue(host.openedPdf().contains("Loan agreement"))
        // Clears the viewer intent from the queue before the next tap.
        shadowOf(profile).nextStartedActivity
        // the subscription ended on 30-11-2026: the server's answer shows Renew, which opens the renewal fee
        assertTrue(profile.findViewById<View>(ViewIds.renewBtn).isShown)
        // Renew leads to the payment screen with the renewal fee.
        profile.findViewById<View>(ViewIds.renewBtn).performClick()
        assertEquals(PaymentDetailsActivity::class.java, host.settle().javaClass)
        assertTrue(host.texts().contains("Subscription renewal fee"))
    }

    @Test
    fun ongoingLoanWithItsStatements() {
        host.passcode("9876543210", "1234")
        // Ongoing loan is a sub-option under the business loan group, so the group is expanded
        // first.
        val loan = drawer("apply_business_loan", "ongoing_loan")
        assertEquals(OngoingLoanActivity::class.java, loan.javaClass)
        assertTrue(host.texts().containsAll(listOf("BL2026-0071", "₹ 90800.0", "₹ 9200.0", "05-01-2027", "₹ 100000.0")))
        // The repayment download names the loan and its amount.
        loan.findViewById<View>(ViewIds.downloadRepayments).performClick()
        assertTrue(host.openedPdf().contains("loan BL2026-0071  amount 9200"))
    }

    /** taps proceed on the timeline's open stage; the stage's screen opens. */
    private fun proceed(timeline: Activity): Activity {
        // The stage screen just closed may still be the host's current activity; setting it back
        // makes the later settle and texts work from the timeline.
        host.current = timeline
        timeline.findViewById<View>(ViewIds.proceedBtn).performClick()
        return host.settle()
    }

    /** Back on the timeline from a stage's screen, the user taps refresh. */
    private fun refresh(timeline: Activity) {
        // Same reason as in proceed.
        host.current = timeline
        timeline.findViewById<View>(ViewIds.refreshTimeLine).performClick()
        host.settle()
        // Waits for the timeline's rows before callers read texts.
        host.rows(ViewIds.timeLineRecycler)
    }

    /** A fee stage: unpaid until the gateway's callback; back from the gateway's page it shows paid, and done returns to the timeline. */
    private fun payFee(fee: Activity, stage: String, utr: String): Activity {
        // Every fee stage opens the payment details screen.
        assertEquals(PaymentDetailsActivity::class.java, fee.javaClass)
        // Before payment, the done button stays hidden.
        assertFalse(fee.findViewById<View>(R.id.submitOk).isShown)
        assertTrue(host.texts().count { it == "Back" } == 1 && host.texts().contains("Credit limit"))
        // Bank and lender fields don't appear on a fee screen.
        assertTrue(host.texts().none { it == "Bank name" || it == "IFSC code" || it == "Lender" })
        // Records the payment on the server under the shopkeeper's number, stage code and UTR
        // before the screen checks again.
        OnboardingDocsHandlers.feePaid(host.server, "9876543210", stage, utr)
        // A pause followed by a resume stands for the user coming back from the gateway's page;
        // only after this resume is the UTR expected on screen.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(fee); callActivityOnResume(fee) }
        host.settle()
        assertTrue(host.texts().contains(utr))
        fee.findViewById<View>(R.id.submitOk).performClick()
        // Done returns to the timeline, whose rows are waited for before it is returned.
        return host.settle().also { host.rows(ViewIds.timeLineRecycler) }
    }

    @Test
    fun creditLimitIncreaseThroughItsStages() {
        host.passcode("9876543210", "1234")
        // Check limit increase opens the enhancement timeline with the current and the offered
        // limits.
        val cle = drawer("check_limit_increase")
        assertEquals(CreditLimitEnhancementActivity::class.java, cle.javaClass)
        assertTrue(host.texts().joinToString().let { it.contains("₹ 200000") && it.contains("₹ 400000") })
        // Starts the process; the timeline's first open stage is the documents stage.
        cle.findViewById<View>(ViewIds.initiateLimit).performClick()
        host.settle()
        // documents (STG042): the lender's rule asks for the GST sales data, given by consent with the portal's OTP
        val gst = proceed(cle)
        // The document stage is the GST consent screen.
        assertEquals(GSTOrderActivity::class.java, gst.javaClass)
        gst.findViewById<EditText>(R.id.userName).setText("rameshstores")
        // The first submit sends the user name and makes the server issue an OTP to the
        // shopkeeper's number.
        gst.findViewById<View>(R.id.submit).performClick()
        host.settle()
        // The OTP is read from the server, as in decide.
        gst.findViewById<EditText>(R.id.otpText).setText(host.server.otps["9876543210"]!!.code)
        gst.findViewById<View>(R.id.submit).performClick()
        host.settle()
        // Goes back to the timeline, which then has to be refreshed.
        gst.onBackPressed()
        refresh(cle)
        // the server's assessment (STG043) follows at once; then the fee (STG044), then e-sign (STG046), which stops here (README)
        val timeline = payFee(proceed(cle), "STG044", "UTR2026121501")
        assertTrue(host.texts().containsAll(listOf("Credit assessment", "Sign the agreement")))
        // The following stage is e-sign, on the documents screen.
        assertEquals(DocumentsScreenActivity::class.java, proceed(timeline).javaClass)
    }

    /**
     * Native graphics mode makes bitmaps really encode and decode, which the large JPEG written
     * below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun businessLoanThroughItsStages() {
        // Camera and storage permissions are granted up front for the mandate photo and file
        // steps.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.passcode("9876543210", "1234")
        val bl = drawer("apply_business_loan", "apply_loan")
        // The business loan application uses the same timeline activity as the limit increase.
        assertEquals(CreditLimitEnhancementActivity::class.java, bl.javaClass)
        // The offered rate, tenure and amount.
        assertTrue(host.texts().containsAll(listOf("18.0%", "12 months", "₹ 100000.00")))
        // accepted, the terms stage is done and the screen reloads by itself
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.payButton).performClick()
        // Accepting the terms in the dialog completes that stage, and the screen reloads without a
        // refresh.
        host.settle()
        // the processing fee (STG051), 2% of the loan
        val fee = proceed(bl)
        // Worked case: 2% of 100000 is 2000, GST at 18% of 2000 is 360, and 2000 + 360 gives the
        // 2360 total.
        assertTrue(host.texts().containsAll(listOf("₹ 2000.0", "GST", "18%", "₹ 360.0", "₹ 2360.0")))
        val timeline = payFee(fee, "STG051", "UTR2026121502")
        // the bank account (STG049) with its post-dated cheques
        val bank = proceed(timeline)
        // The next stage is the bank account screen.
        assertEquals(BankDetailsLPActivity::class.java, bank.javaClass)
        val banks = bank.findViewById<AutoCompleteTextView>(R.id.bankText)
        // Typing part of a bank name, then settling, lets the suggestion list filter.
        banks.setText("State")
        host.settle()
        // AutoCompleteTextView gives no public access to its popup, so the next lines read the
        // mPopup field by reflection and click the first suggestion with its own view, as a user's
        // tap would.
        banks.showDropDown()
        (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(banks) as ListPopupWindow)
            .listView!!.run { performItemClick(adapter.getView(0, null, this), 0, 0) }
        host.settle()
        // Fills the account and cheque fields on this screen.
        host.bankAccountWithCheques(bank, "Ramesh Kumar", "SBIN0004321", "30098765432", "00045")
        bank.findViewById<View>(R.id.submit_details).performClick()
        host.settle()
        // After the bank stage is submitted, the timeline is refreshed so the mandate stage opens.
        refresh(timeline)
        // the repayment mandate (STG050) on that account: the signed paper form, uploaded
        val mandate = proceed(timeline)
        // The mandate screen shows the account from the bank stage.
        assertEquals(UserMandateActivity::class.java, mandate.javaClass)
        assertTrue(host.texts().containsAll(listOf("30098765432", "State Bank of India")))
        // the paper form to print and sign, filled for this loan and account
        click("Download document")
        // The text is written in the PDF's content stream with the Tj operator, so the check
        // matches those literal strings in the PDF text host.openedPdf returns.
        assertTrue(host.openedPdf().let { it.contains("(Account number: 30098765432) Tj") && it.contains("(IFSC: SBIN0004321) Tj") })
        // Clears the viewer intent before the photo steps.
        shadowOf(mandate).nextStartedActivity
        // a detailed photo of the signed form, whose re-encoding no longer brings it under 1 MB, is still shown to upload
        click(mandate.getString(R.string.take_document_photo))
        // Confirms the photo prompt, which then waits for its result.
        click(mandate.getString(R.string.done))
        // Random noise with a fixed seed gives the same picture on every run, and noise barely
        // compresses, so a 1600×1200 JPEG at quality 100 stays far above 1 MB.
        val grain = java.util.Random(1)
        // OR with 0xFF000000 sets every pixel's alpha to fully opaque.
        Bitmap.createBitmap(IntArray(1600 * 1200) { grain.nextInt() or 0xFF000000.toInt() }, 1600, 1200, Bitmap.Config.ARGB_8888)
            .let { page -> BitmapUtility.photoFile.outputStream().use { page.compress(Bitmap.CompressFormat.JPEG, 100, it) } }
        // host.answer gives the mandate screen the result it is waiting for; the photo file
        // written just before is what it reads.
        host.answer(mandate)
        // The preview shows even though the photo cannot be brought under the size limit.
        assertTrue(mandate.findViewById<View>(R.id.preViewLayout).isShown)
        click("Upload document")
        click(mandate.getString(R.string.done))
        // A minimal file that starts with a PDF header, written to the cache directory.
        val form = File(mandate.cacheDir, "mandate.pdf").apply { writeBytes("%PDF-1.4\n%%EOF\n".toByteArray()) }
        // The chosen file is returned as a file URI in the result's data.
        host.answer(mandate, Intent().setData(Uri.fromFile(form)))
        // The alert's negative button moves the upload on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.settle()
        // The server stores the upload under the number and the document's name.
        assertTrue(host.server.documents.containsKey("9876543210/NACH Mandate"))
        mandate.onBackPressed()
        // Refresh so the next stage opens.
        refresh(timeline)
        // the loan agreement's e-sign (STG053) stops here (README)
        assertEquals(DocumentsScreenActivity::class.java, proceed(timeline).javaClass)
    }

    @Test
    fun businessLoanTab() {
        // This shopkeeper already has a running loan, so the home shows it right after sign-in.
        host.passcode("9400000093", "1234")
        assertTrue(host.texts().containsAll(listOf("BL2026-0093", "₹ 37500.0", "₹ 6500.0", "05-01-2027", "₹ 50000.0", "₹ 12500.0")))
        // Downloads the repayments from the home screen.
        host.current.findViewById<View>(ViewIds.downloadRepayments).performClick()
        assertTrue(host.openedPdf().contains("loan BL2026-0093  amount 6500"))
        // Clears the viewer intent before the drawer tap.
        shadowOf(host.current).nextStartedActivity
        // the loan's repayment schedule, from the drawer's business loan
        assertEquals(BusinessLoanActivity::class.java, drawer("apply_business_loan", "apply_loan").javaClass)
        // Worked case: eight EMIs of 6679.20 come to 53433.60, so the total shown is one paisa
        // above the rounded EMI times the months.
        assertTrue(host.texts().contains("Loan ₹ 50000.00 for 8 months\nEMI ₹ 6679.20 at 18.00 %\nTotal ₹ 53433.61"))
    }

    /** the drawer's Pay Now shows the repayment account's UPI QR; pays by the link, and the UPI app's answer comes back. */
    private lateinit var home: Activity

    /**
     * Keeps the home screen in the home field so tests can return to it after paying.
     */
    private fun payDues(paid: Boolean): Activity {
        home = host.passcode("9876543210", "1234")
        // The pay entry opens the QR screen.
        val qr = drawer("pay")
        assertEquals(QRCodeDisplay::class.java, qr.javaClass)
        // The QR image is 800 pixels wide.
        assertEquals(800, (qr.findViewById<ImageView>(ViewIds.barCodeView).drawable as BitmapDrawable).bitmap.width)
        // Goes on straight to paying by the link.
        return payByLink(qr, paid)
    }

    @Test
    fun payDuesShareGoesThroughTheAppsThatTakeText() {
        // Signs in without payDues, so the share flow runs without any payment.
        host.passcode("9876543210", "1234")
        val qr = drawer("pay")
        // a notes app takes shared text; the phone has no default SMS app
        shadowOf(qr.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.notes"; name = "com.example.notes.Share" } })
        // The notes app registered above takes plain-text shares, so the share button goes through
        // it.
        qr.findViewById<View>(R.id.onShareUPI).performClick()
        // Sharing goes to a chooser rather than to a single app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(qr).nextStartedActivity.action)
    }

    private fun payByLink(qr: Activity, paid: Boolean): Activity {
        click("Pay by link")
        host.settle()
        // The UPI intent is the last one the host recorded as leaving the app.
        val upi = host.outside.last()
        // Its data must be a upi: URI.
        assertEquals("upi", upi.data!!.scheme)
        // Delivers to the QR screen the answer UpiAppStandIn.answer builds from the server, the
        // intent and the paid flag.
        shadowOf(qr).receiveResult(upi, Activity.RESULT_OK, UpiAppStandIn.answer(host.server, upi, paid))
        return host.settle()
    }

    /**
     * The UpiLaunch shadow makes the UPI launch get recorded.
     */
    @Test
    @Config(shadows = [UpiLaunch::class])
    fun payDuesThroughAUpiApp() {
        // Available credit is read before paying, for the sum checked at the end.
        val credit = host.server.users["9876543210"]!!.availableCredit
        // The UPI answer reports a paid transaction.
        payDues(true)
        assertTrue(host.texts().containsAll(listOf("SUCCESS", "Transaction Reference: LTR500212122026")))
        // Done: the home comes back with the next due, the one of 12-12-2026 paid, and the ₹25,000 paid is credit again
        click("Done")
        // Returns to the home screen kept by payDues.
        host.back(home)
        // The overdue due stays and the paid one is gone.
        assertTrue(host.texts().containsAll(listOf("OVERDUE", "05-12-2026")) && !host.texts().contains("12-12-2026"))
        // Worked case: the credit read before paying plus 25000, formatted as the app formats
        // amounts, after a rupee sign and a space.
        assertEquals("₹ " + ViewUtils.formatAmount(credit + 25000), home.findViewById<TextView>(ViewIds.availableAmount).text.toString())
    }

    @Test
    @Config(shadows = [UpiLaunch::class])
    fun unpaidUpiAnswerShowsFailedThenATryAgainPays() {
        // The first UPI answer reports no payment.
        val qr = payDues(false)
        // A failed answer shows no transaction reference.
        assertTrue(host.texts().contains("Failed") && !qr.findViewById<View>(ViewIds.transRef).isShown)
        click("Done")
        // Paying again by the link on the same QR screen succeeds.
        payByLink(qr, true)
        assertTrue(host.texts().containsAll(listOf("SUCCESS", "Transaction Reference: LTR500212122026")))
    }
}

/** A device starts the activity startActivityIfNeeded names, for a result, as startActivityForResult does; Robolectric records only the latter. */
@Implements(Activity::class)
class UpiLaunch : ShadowActivity() {
    /**
     * Always returns true, so the caller treats the activity as started, after handing the intent
     * to startActivityForResult, which Robolectric records.
     */
    @Implementation
    fun startActivityIfNeeded(intent: Intent, requestCode: Int): Boolean = true.also { realActivity.startActivityForResult(intent, requestCode) }
}
