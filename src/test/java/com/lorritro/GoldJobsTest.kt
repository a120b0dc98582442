/*
 * Drives the app's gold-saving screens end to end under Robolectric. Each test signs in through
 * AppHost, opens the saving tab and works the calculator, buy, sell and history screens by
 * clicking views. The helpers build on each other: quote types rupees and proceeds to the buy
 * screen, and pay confirms that quote and feeds a paid or unpaid UPI answer back through the host.
 * fillBankDetails completes the bank form, which both a sale and a refund lead to. The navigation
 * helpers end with host.settle, whose returned Activity is the screen the next step reads.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorritro.Utils.BitmapUtility
import com.lorritro.activities.gold.BuyGoldActivity
import com.lorritro.activities.gold.OrnamentTransactions
import com.lorritro.activities.gold.SellGoldActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GoldJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost, and
     * stop releases it afterwards.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signs in and opens the saving tab, as a person does. */
    private fun savingTab(): Activity {
        val home = host.passcode("9876543210", "1234")
        // Setting selectedItemId on the bottom bar runs its item-selected handling as a tap would,
        // and settle then returns the screen that results.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.saving
        return host.settle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(label: String) {
        // Searches depth-first from the window's root for a shown TextView whose whole text equals
        // label; the first match in child order wins, and isShown skips hidden views that carry
        // the same text.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test with a NullPointerException here when no shown view carries the
        // label.
        find(window.decorView)!!.performClick()
        host.settle()
    }

    /** The message dialogs shown, newest last, and the newest one's OK button. */
    private fun messages() = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.findViewById<TextView>(R.id.messageText)?.text?.toString() }
    /**
     * Clicks okButton in the newest showing dialog that has one; last throws
     * NoSuchElementException when no such dialog is open, and no settle follows, so callers check
     * the result directly.
     */
    private fun ok() = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.okButton) != null }.findViewById<View>(R.id.okButton).performClick()

    /** the calculator's rupees are checked by the server, which quotes them on the buy screen. */
    private fun quote(rupees: String): Activity {
        val tab = savingTab()
        tab.findViewById<EditText>(R.id.rupeeEditText).setText(rupees)
        // Proceed is clicked without settling, and settle on the next line returns whichever
        // activity ends up in front, which the tests expect to be BuyGoldActivity.
        tab.findViewById<View>(R.id.btnProceed).performClick()
        return host.settle()
    }

    /** confirms the quote and picks a UPI app; the UPI app's answer comes back to the buy screen. */
    private fun pay(paid: Boolean): Activity {
        val buy = quote("618")
        // confirmGoldBuy works on the quote's buy screen and yields the UPI request; upiAnswers
        // delivers the paid or unpaid answer to that same screen and returns the activity then in
        // front.
        return host.upiAnswers(buy, host.confirmGoldBuy(buy), paid)
    }

    /** the bank form with a PAN photo from the camera (the test's file) and a bank from the list. */
    private fun fillBankDetails(form: Activity) {
        // Camera permission is granted before the photo click, so the click goes on to start the
        // camera instead of asking for permission.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        form.click("Take PAN card photo")
        // The camera intent is taken as the newest entry the host recorded in outside.
        val camera = host.outside.last()
        val photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)
        // The JPEG is written to BitmapUtility.photoFile before the result is delivered; the
        // result carries an empty Intent, so the file is what holds the photo.
        BitmapUtility.photoFile.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, Intent())
        host.settle()
        form.findViewById<EditText>(R.id.et_pan).setText("ABCDE1234F")
        form.findViewById<EditText>(R.id.et_dob).setText("01-01-1990")
        form.findViewById<EditText>(R.id.et_Name).setText("RAMESH KUMAR")
        val bank = form.findViewById<AutoCompleteTextView>(R.id.bankText)
        // Drives the bank list directly: a throwaway ListView wraps the field's own adapter, and
        // the field's item-click listener gets position 0, which picks the first bank offered
        // without opening the drop-down.
        bank.onItemClickListener.onItemClick(ListView(form).apply { adapter = bank.adapter }, null, 0, 0)
        form.findViewById<EditText>(R.id.accountNo).setText("123456789012")
        form.findViewById<EditText>(R.id.ifscCode).setText("SBIN0001234")
        form.findViewById<EditText>(R.id.acHoder).setText("RAMESH KUMAR")
        form.click("Submit bank details")
    }

    /** the saving tab's history, then the newest transaction's detail. */
    private fun newestTransaction(): Activity {
        val tab = savingTab()
        tab.findViewById<View>(R.id.goldTransactions).performClick()
        val history = host.settle()
        // Child 0 of the history list is taken as the newest entry, and its mainLayout must be
        // shown before the click opens the detail screen.
        history.findViewById<ViewGroup>(R.id.transactionHistory).getChildAt(0).findViewById<View>(R.id.mainLayout).also { assertTrue(it.isShown) }.performClick()
        return host.settle()
    }

    @Test
    fun calculatorQuotesTheBuy() {
        val buy = quote("618")
        assertEquals(BuyGoldActivity::class.java, buy.javaClass)
        // At the ₹6,180 per gram that rupeesToGramsAndBack reads, 618 / 6180 = 0.1000 gm, shown to
        // four places.
        assertEquals("0.1000gm", buy.text(R.id.totalGold))
        assertFalse(buy.findViewById<View>(R.id.bankText).isShown)   // the sell screen's
        assertFalse(buy.findViewById<View>(R.id.buyGold).isShown)   // until the buy is confirmed
        // Right after the quote, the countdown must read 04:xx or 05:xx.
        assertTrue(buy.findViewById<View>(R.id.priceExpTime).isShown && buy.text(R.id.priceExpTime).matches(Regex("0[45]:\\d\\d")))
        assertEquals("Price will expire in", buy.text(R.id.priceExpTimeMsg))
    }

    @Test
    fun paidBuyCompletesAndAddsTheGold() {
        val buy = pay(true)
        // A paid UPI answer leaves the order INPROGRESS, and its id is kept for the receipt check.
        assertEquals("INPROGRESS", buy.text(R.id.transactionStatus))
        val order = buy.text(R.id.transactionId)
        assertFalse(buy.findViewById<View>(R.id.downloadReceipt).isShown)   // no receipt before the buy
        // Tapping Buy gold completes the order, and only then is the receipt offered.
        buy.click("Buy gold")
        assertEquals("COMPLETED", buy.text(R.id.transactionStatus))
        buy.findViewById<View>(R.id.downloadReceipt).also { assertTrue(it.isShown) }.performClick()
        // Tj is the PDF operator that draws a text string, so the receipt must draw the order id,
        // 0.1000 gm and Rs 618.00 as one string.
        assertTrue(host.openedPdf().contains("(buy $order 0.1000 gm Rs 618.00) Tj"))
    }

    @Test
    fun unpaidBuyFails() {
        val buy = pay(false)
        // An unpaid answer brings the Transaction failed message, and its OK finishes the buy
        // screen.
        assertEquals("Transaction failed", messages().last())
        ok()
        assertTrue(buy.isFinishing)
    }

    @Test
    fun sellWithBankDetailsAndPan() {
        val tab = savingTab()
        // rbSell switches the calculator to selling before the amount is typed.
        tab.findViewById<View>(R.id.rbSell).performClick()
        tab.findViewById<EditText>(R.id.rupeeEditText).setText("2900")
        tab.findViewById<View>(R.id.btnProceed).performClick()
        // Proceed leads to the bank form, and after its submit host.current is read as the sell
        // screen.
        fillBankDetails(host.settle())
        val sell = host.current
        assertEquals(SellGoldActivity::class.java, sell.javaClass)
        assertFalse(sell.findViewById<View>(R.id.buyGold).isShown)   // the buy screen's
        // The terms box is ticked before refund-and-confirm is pressed.
        sell.findViewById<CheckBox>(R.id.termConditions).isChecked = true
        sell.findViewById<View>(R.id.btnRefundNConfirm).performClick()
        host.settle()
        assertTrue(sell.findViewById<View>(R.id.sellSuccessLayout).isShown)
        // A freshly opened saving tab reloads the holdings, which read 1.0000 gm after the ₹2,900
        // sale.
        assertEquals("1.0000 gm", savingTab().text(R.id.inHandGoldGrams))
    }

    @Test
    fun historyShowsTheBuyAndItsReceipt() {
        pay(true).click("Buy gold")
        val detail = newestTransaction()
        assertEquals(OrnamentTransactions::class.java, detail.javaClass)
        assertEquals("COMPLETED", detail.text(R.id.transactionStatus))
        assertTrue(detail.findViewById<View>(R.id.downloadReceipt).isShown)
    }

    @Test
    fun paymentAfterTheQuoteLapsedIsRefunded() {
        // verifySeconds in the server's gold data drops to 1 before the quote. The real 1.1 s
        // sleep then lets more than that pass between confirming and the UPI answer, which idling
        // the looper's clock would not do.
        host.server.data.getAsJsonObject("gold").addProperty("verifySeconds", 1)
        val buy = quote("618")
        val upi = host.confirmGoldBuy(buy)
        Thread.sleep(1100)
        host.upiAnswers(buy, upi, true)
        // the payment came too late: the buy is refused
        buy.click("Buy gold")
        assertTrue(buy.findViewById<View>(R.id.transactionFailLayout).isShown && host.texts().contains("Transaction failed"))
        assertFalse(buy.findViewById<View>(R.id.downloadReceipt).isShown)
        val detail = newestTransaction()
        // The paid but failed buy shows in history as APPLY FOR REFUND. Refund opens the same bank
        // form a sale uses, and the closing message masks account 123456789012 as XXXX9012, its
        // last four digits.
        assertEquals("APPLY FOR REFUND", detail.text(R.id.transactionStatus))
        detail.click("Refund")
        fillBankDetails(host.current)
        assertTrue(messages().last().contains("XXXX9012"))
    }

    @Test
    fun sellingMoreThanHeldIsRefused() {
        val tab = savingTab()
        tab.findViewById<View>(R.id.rbSell).performClick()
        tab.findViewById<EditText>(R.id.rupeeEditText).setText("9000")
        // ₹9,000 is above the ₹8,700 limit, so the error appears as soon as the amount is typed
        // and proceed stays disabled without any click.
        assertEquals("You cannot sell more than ₹8,700.00", tab.text(R.id.errorMsg))
        assertFalse(tab.findViewById<View>(R.id.btnProceed).isEnabled)
    }

    @Test
    fun rupeesToGramsAndBack() {
        val tab = savingTab()
        assertEquals("₹6,180.00 per gram (incl. GST)", tab.text(R.id.currentMarketPrice))
        // At ₹6,180 per gram, 3090 rupees gives 3090 / 6180 = 0.5000 gm; after the switch, 0.25 gm
        // gives 0.25 × 6180 = 1,545.00 rupees.
        tab.findViewById<EditText>(R.id.rupeeEditText).setText("3090")
        assertEquals("0.5000", tab.text(R.id.gramsEditText))
        // Checking calTypeSwitch makes grams the field that is typed into and rupees the one that
        // is computed.
        tab.findViewById<SwitchCompat>(R.id.calTypeSwitch).isChecked = true
        tab.findViewById<EditText>(R.id.gramsEditText).setText("0.25")
        assertEquals("1,545.00", tab.text(R.id.rupeeEditText))
    }

    @Test
    fun belowTheMinimumIsRefused() {
        val tab = savingTab()
        // ₹5 is below the ₹10.00 minimum, so the error shows and proceed is disabled.
        tab.findViewById<EditText>(R.id.rupeeEditText).setText("5")
        assertEquals("Minimum buy must be ₹10.00", tab.text(R.id.errorMsg))
        assertFalse(tab.findViewById<View>(R.id.btnProceed).isEnabled)
    }

    @Test
    fun expiredQuoteEndsTheBuy() {
        val buy = quote("618")
        // Moves the main looper's clock 301 seconds, one second past five minutes, so the quote's
        // countdown runs out; the Price expired message's OK then finishes the buy screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertEquals("Price expired", messages().last())
        ok()
        assertTrue(buy.isFinishing)
    }
}
