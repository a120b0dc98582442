package com.lorritro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import app.prefs.AppPreferences
import com.lorritro.Utils.EncryptDecryptUtil
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesActivity
import com.lorritro.activities.shopkeeper.allInvoices.InvoiceDetailsActivity
import com.lorritro.models.MobileScreenOptionDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InvoiceJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Taps the home drawer's option of this type (sub-option sub under it, if given). */
    private fun drawer(type: String, sub: String? = null): Activity {
        val list = host.current.findViewById<ExpandableListView>(ViewIds.expandableListView)
        val adapter = list.expandableListAdapter
        val group = (0 until adapter.groupCount).first { (adapter.getGroup(it) as MobileScreenOptionDTO).screenOptionType == type }
        if (sub == null) list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        else {
            val child = (0 until adapter.getChildrenCount(group)).first { (adapter.getChild(group, it) as com.lorritro.models.MobileScreenSubOptionDTO).screenSubOptionType == sub }
            list.expandGroup(group)
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        }
        return host.settle()
    }

    private fun rows(id: Int): RecyclerView = host.current.findViewById<RecyclerView>(id).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 480, 4000)
    }

    private fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageText).text.toString()

    private fun invoices(): Activity = host.passcode("9876543210", "1234").let { drawer("all_invoices") }

    private fun open(invoice: Int): Activity {
        rows(ViewIds.allInvoicesList).getChildAt(invoice).findViewById<View>(ViewIds.invoiceLayout).performClick()
        return host.settle()
    }

    /** Clicks the button that shows this text. */
    private fun click(text: String, view: View = host.current.window.decorView): Boolean =
        if (view is Button && view.text.toString() == text && view.isShown) view.performClick()
        else view is android.view.ViewGroup && (0 until view.childCount).any { click(text, view.getChildAt(it)) }

    @Test
    fun invoiceListAndDetails() {
        val list = invoices()
        assertEquals(AllInvoicesActivity::class.java, list.javaClass)
        rows(ViewIds.allInvoicesList)
        assertTrue(host.texts().containsAll(listOf("Shree Ganesh Traders", "Maa Durga Distributors", "Verification Pending", "Rejected")))
        assertEquals(InvoiceDetailsActivity::class.java, open(1).javaClass)
        assertTrue(host.texts().containsAll(listOf("Disbursed", "HDFCN52026111245", "State Bank of India")))
    }

    /** Approves or rejects invoice 5001: views its page, chooses approve, then the OTP (read from the SMS) and the passcode. */
    private fun decide(choice: Int, otp: String? = null, remark: String = ""): Activity {
        val details = open(0)
        rows(R.id.invoicePreviews).getChildAt(0).findViewById<View>(R.id.rootView).performClick()
        details.findViewById<RadioButton>(choice).isChecked = true
        details.findViewById<EditText>(R.id.tvRemark).setText(remark)
        details.findViewById<View>(R.id.invoiceValidateBtn).performClick()
        host.settle()
        details.findViewById<EditText>(R.id.textOTP).setText(otp ?: host.server.otps["9876543210"]!!.code)
        details.findViewById<EditText>(R.id.textPassCode).setText("1234")
        click("Submit otp passcode")
        return host.settle()
    }

    @Test
    fun approveWithOtpAndPasscode() {
        invoices()
        decide(R.id.approved)
        assertEquals("Invoice approved", dialogText())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        host.settle()
        assertTrue(host.texts().contains("In progress"))
    }

    @Test
    fun rejectNeedsNoMoreThanTheReason() {
        invoices()
        decide(R.id.rejected, remark = "Wrong supplier")
        assertEquals("Invoice rejected", dialogText())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        host.settle()
        assertTrue(host.texts().containsAll(listOf("Rejected", "Wrong supplier")))
    }

    @Test
    fun wrongOtpLeavesTheInvoicePending() {
        invoices()
        decide(R.id.approved, otp = "111111")
        assertEquals("Invalid OTP", dialogText())
        host.current.finish()
        assertTrue(host.launch(AllInvoicesActivity::class.java).let { rows(ViewIds.allInvoicesList); host.texts() }.contains("Verification Pending"))
    }

    private fun choose(button: String, item: Int): List<String> {
        click(button)
        host.current.findViewById<ListView>(R.id.itemList).let { it.performItemClick(null, item, 0) }
        host.settle()
        rows(ViewIds.allInvoicesList)
        return host.texts().filter { it.startsWith("₹") && !it.startsWith("₹15") }
    }

    @Test
    fun filterSortAndSearch() {
        invoices()
        assertEquals(listOf("₹60,000.00"), choose("Filter", 3)) // All Status, Completed, Disbursed, Rejected, ...
        assertEquals(listOf("₹12,000.00", "₹25,000.00", "₹40,000.00", "₹60,000.00"), choose("Sort", 1)) // by amount
        val search = host.current.findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.toolBar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("durga", false)
        host.settle()
        rows(ViewIds.allInvoicesList)
        assertEquals(listOf("₹40,000.00", "₹60,000.00"), host.texts().filter { it.startsWith("₹") && !it.startsWith("₹15") })
    }

    @Test
    fun invoiceLinkOpensTheUsersInvoices() {
        host.passcode("9876543210", "1234")
        val link = "lorritro://invoices?data=" + EncryptDecryptUtil().encrypt(AppPreferences.INSTANCE.userId)
        host.launch(AllInvoicesActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        rows(ViewIds.allInvoicesList)
        assertTrue(host.texts().containsAll(listOf("Verification Pending", "Disbursed", "Completed", "Rejected")))
    }
}
