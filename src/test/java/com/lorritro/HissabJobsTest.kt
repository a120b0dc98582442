/*
 * Exercises the hisab tab's screens (parties, adding a party, cash book, transaction details,
 * reminders and search) under Robolectric against host.server's seeded ledger, then the tab's
 * input rules. hisab signs in, opens the tab and one of its entries and keeps the home screen in
 * home; again points host.current back at that home to open another entry, so it must follow
 * hisab. Views are tapped by the android:onClick method their layout names, by their exact text or
 * by id, and dialogs are read through the newest one shown. The date-and-time, cash-entry and
 * outside-app helpers are built on those taps.
 */
package com.lorritro

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.google.android.material.textfield.TextInputLayout
import com.lorritro.Utils.BitmapUtility
import com.lorritro.activities.hissab.AddAssociation
import com.lorritro.activities.hissab.AssociationDetailsActivity
import com.lorritro.activities.hissab.AssociationsListActivity
import com.lorritro.activities.hissab.CashBoxActivity
import com.lorritro.activities.hissab.RemindersActivity
import com.lorritro.activities.hissab.SearchActivity
import com.lorritro.activities.hissab.TransactionDetailsActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The hissab jobs from the hisab tab of the home screen, against the stand-in's seeded ledger, then its rules. */
@RunWith(RobolectricTestRunner::class)
class HissabJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Set by hisab and read by again; calling again first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var home: Activity

    /** Signs in, taps the hisab tab and opens one of its ways in. */
    private fun hisab(way: Int): Activity {
        home = host.passcode("9876543210", "1234")
        // settle after the tab click returns the tab's screen, where click then finds the chosen
        // entry.
        home.findViewById<View>(R.id.hisab).performClick()
        host.settle()
        return click(way)
    }

    /** Back on the hisab tab, opens another way in. */
    private fun again(way: Int): Activity {
        // Nothing navigates back: host.current is just pointed at the home, so click searches the
        // home's views for the next entry.
        host.current = home
        return click(way)
    }

    private fun click(id: Int): Activity {
        // The view must be shown, so an entry that is not visible fails here instead of being
        // clicked unseen.
        host.current.findViewById<View>(id).also { assertTrue(it.isShown) }.performClick()
        return host.settle()
    }

    /**
     * Pre-order list of a view and all its descendants: the view first, then each child's subtree
     * in child order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the view whose layout names this onClick handler. */
    private fun tap(handler: String, root: View = host.current.window.decorView) = views(root).first { v ->
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(v)
        // Reads the click listener through reflection on View.mListenerInfo; a view that never had
        // a listener set has no ListenerInfo, which gives null.
        val listener = info?.javaClass?.getDeclaredField("mOnClickListener")?.apply { isAccessible = true }?.get(info)
        // A listener made from a layout's android:onClick keeps the method name in mMethodName.
        // Other listener classes lack the field and runCatching turns that into null, so only the
        // named handler matches, and first throws if no view has it.
        runCatching { listener!!.javaClass.getDeclaredField("mMethodName").apply { isAccessible = true }.get(listener) }.getOrNull() == handler
    }.also { assertTrue(it.isShown) }.performClick()

    /** Taps the row showing this text. */
    private fun tapText(text: String): Activity {
        // This match ignores visibility; only the clickable ancestor found by the climb must be
        // shown.
        var v = views(host.current.window.decorView).first { (it as? TextView)?.text?.toString() == text }
        // The climb expects an ancestor with a click listener, such as the list row around the
        // text.
        while (!v.hasOnClickListeners()) v = v.parent as View
        assertTrue(v.isShown)
        v.performClick()
        return host.settle()
    }

    private fun type(id: Int, text: String, root: View = host.current.window.decorView) = root.findViewById<EditText>(id).setText(text)
    /** Types into the field as its keypad does, whose key filter drops what the input type refuses. */
    private fun keypad(id: Int, text: String, root: View = host.current.window.decorView) = root.findViewById<EditText>(id).text.run { clear(); append(text) }

    /**
     * Root view of the newest dialog shown, even after that dialog has been closed.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun dialogTap(id: Int): Activity {
        // After the dialog's button, settle returns the activity then in front.
        dialog().findViewById<View>(id).performClick()
        return host.settle()
    }

    /**
     * Texts of the front screen plus the newest dialog, so a confirmation shown in a dialog is
     * found too.
     */
    private fun texts() = host.texts() + views(dialog()).mapNotNull { (it as? TextView)?.text?.toString() }

    /** Picks a day and time in the app's date then time pickers. */
    private fun pick(at: Calendar) {
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(at[Calendar.YEAR], at[Calendar.MONTH], at[Calendar.DAY_OF_MONTH]) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the date dialog's callback, which opens the time picker that the next step
        // expects as the newest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling again lets the app act on the chosen time, for example by refusing a past one.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Today plus days, at 10:30; seconds are left as they are, which makes no difference where the
     * time shows only to the minute, as in dd-MM-yyyy HH:mm.
     */
    private fun daysAhead(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30) }

    /** Runs the main looper until the screen starts an outside app (dialer, viewer, SMS), and returns that intent. */
    private fun outsideIntent(): Intent {
        // Up to 100 rounds, each moving the looper's clock 100 ms and sleeping 50 ms of real time
        // so background work such as the ledger PDF can finish; that gives about 10 s of looper
        // time and 5 s of real time before the test fails.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            // Because repeat is inline, the return inside its lambda leaves outsideIntent with the
            // first intent started.
            shadowOf(host.current).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no app started")
    }

    /** Records cash in or out on the cash book and confirms it. */
    private fun cash(amount: String, party: String, cashIn: Boolean, paid: String? = null) {
        // The amount goes through keypad so the field's filter applies, while the party name is
        // set as plain text.
        keypad(R.id.paymentAmount, amount)
        type(R.id.associationAutoFill, party)
        if (paid != null) {
            // Turning paymentReceived off marks the entry as only part paid, and paidAmount takes
            // what was paid so far.
            host.current.findViewById<SwitchCompat>(R.id.paymentReceivedSwitch).isChecked = false
            keypad(R.id.paidAmount, paid)
        }
        // cashIn or cashOut opens a confirmation, and its tv_ok saves the entry.
        click(if (cashIn) R.id.cashIn else R.id.cashOut)
        dialogTap(R.id.tv_ok)
    }

    /**
     * Goes back to the home, opens the party list and returns the ledger screen of the named
     * party.
     */
    private fun party(name: String) = again(R.id.openParties).let { tapText(name) }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Names of the items the adapter holds so far, nulls dropped, so the list grows as further
     * pages load.
     */
    private fun names(list: RecyclerView) = (list.adapter as AssociationsListActivity.AssociationsListAdapter).let { a ->
        (0 until a.itemCount).mapNotNull { a.getItem(it)?.name } }

    @Test
    fun partiesPageSortAndFilter() {
        val list = hisab(R.id.openParties)
        assertEquals(AssociationsListActivity::class.java, list.javaClass)
        val rows = list.findViewById<RecyclerView>(R.id.listItems)
        assertEquals(10, names(rows).size) // a page of ten, most recently used first
        // Scrolling to position 10 asks for the next page, and settle lets it arrive so that an
        // eleventh name exists.
        rows.scrollToPosition(10)
        host.settle()
        assertEquals("CHETAN DAIRY", names(rows)[10]) // the eleventh came with the next page
        // Each tap finds its view through the onClick method its layout names.
        tap("onSortClick")
        list.findViewById<ListView>(R.id.itemList).performItemClick(null, 1, 1) // PARTY NAME DESCENDING
        host.settle()
        assertEquals("KAMAL HARDWARE", names(rows)[0])
        tap("onFilterClick")
        val types = list.findViewById<ListView>(R.id.randomListView)
        // The filter row is clicked with a row view the adapter builds for it, then the filter is
        // applied.
        types.performItemClick(types.adapter.getView(1, null, types), 1, 1) // Supplier
        tap("onClickApplyFilter")
        host.settle()
        // Only the two supplier parties remain, in the list's current order.
        assertEquals(listOf("CHETAN DAIRY", "ANIL TRADERS"), names(rows))
    }

    /**
     * A contacts provider for the contacts authority: every query returns the same single row of
     * id, display name and number, whatever the URI or selection, and the write methods change
     * nothing.
     */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)).apply { addRow(arrayOf(1, "Suresh Patel", "+91 98111 22233")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun addPartyFromContactsWithAPhoto() {
        // The provider is registered and the permissions granted before the screen opens, so
        // reading contacts and the camera proceed without prompts.
        Robolectric.setupContentProvider(Contacts::class.java, AUTHORITY)
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA)
        val add = hisab(R.id.btnAddAssociation)
        assertEquals(AddAssociation::class.java, add.javaClass)
        // readFromPhone opens the app's contact list, filled from the provider above.
        tap("readFromPhone")
        host.settle()
        tapText("Suresh Patel")
        // The number +91 98111 22233 arrives as 9811122233, without the country code or spaces.
        assertEquals("9811122233", add.findViewById<EditText>(R.id.mobileNumber).text.toString())
        add.findViewById<Spinner>(R.id.associationAsSpinner).setSelection(1) // Customer
        tap("onTakePhotoClick")
        val camera = shadowOf(add).nextStartedActivity
        // The photo is written to BitmapUtility.photoFile before the camera result, which carries
        // no data, is delivered.
        BitmapUtility.photoFile.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null)
        tap("submitAssociation")
        host.settle()
        assertTrue(texts().contains(add.getString(R.string.association_added)))
        // Adding the party stores its photo on host.server under a key beginning hissab/.
        assertTrue(host.server.documents.keys.any { it.startsWith("hissab/") })
        // The new party heads the list, which puts the most recently used first, with its name in
        // capitals.
        assertEquals("SURESH PATEL", names(again(R.id.openParties).findViewById(R.id.listItems))[0])
    }

    @Test
    fun partyLedgerCallAndPdf() {
        hisab(R.id.openParties)
        val ledger = tapText("BHARAT STORES")
        assertEquals(AssociationDetailsActivity::class.java, ledger.javaClass)
        assertEquals("₹1,000.00", ledger.findViewById<TextView>(R.id.myAmount).text) // 1200 sold, 200 paid
        assertTrue(host.texts().contains("Cash In"))
        tap("onCallClicked")
        // The dialer receives a tel: URI with the party's seeded number.
        assertEquals(Uri.parse("tel:9800000002"), shadowOf(ledger).nextStartedActivity.data)
        // a number just edited is the one called
        tap("onEditClick")
        type(R.id.editMobNum, "9800000092", dialog())
        dialogTap(R.id.submitBtn)
        tap("onCallClicked")
        assertEquals(Uri.parse("tel:9800000092"), shadowOf(ledger).nextStartedActivity.data)
        tap("onDownloadPdf")
        // outsideIntent waits for the viewer to be started for the ledger PDF, whose intent
        // carries the type application/pdf.
        assertEquals("application/pdf", outsideIntent().type)
    }

    @Test
    fun cashInWithPartPaymentAndReminder() {
        val book = hisab(R.id.openCashBook)
        assertEquals(CashBoxActivity::class.java, book.javaClass)
        // Switching the reminder on opens the date and time pickers, answered with two days ahead
        // at 10:30.
        book.findViewById<SwitchCompat>(R.id.reminderSwitch).isChecked = true
        pick(daysAhead(2))
        // 750 is due, of which 250.50 is paid at once.
        cash("750", "BHARAT STORES", cashIn = true, paid = "250.50")
        // totalIn counts the full 750, not just the part paid.
        assertEquals("₹750.00", book.findViewById<TextView>(R.id.totalIn).text)
        click(R.id.viewAllTransactions)
        // The transaction list shows the amount as a plain decimal, Income ₹ 750.0.
        assertTrue(host.texts().contains("Income ₹ 750.0"))
        // Two reminders are listed for BHARAT STORES, the seeded one and the one set with this
        // entry.
        assertEquals(listOf("BHARAT STORES", "BHARAT STORES"), names(again(R.id.openReminders).findViewById(R.id.remindersList), R.id.partyName))
        // edited to 900, the entry keeps the 250.50 paid on it
        again(R.id.openCashBook)
        click(R.id.viewAllTransactions)
        editAmount("Income ₹ 750.0", "900")
        // After the edit, 900 − 250.50 = 649.50 is still owed to me.
        assertEquals("₹649.50", tapText("Income ₹ 900.0").findViewById<TextView>(R.id.owedToMe).text)
        // an entry of an earlier day keeps its day when edited
        again(R.id.openCashBook)
        click(R.id.viewAllTransactions)
        editAmount("Income ₹ 1200.0", "1300")
        val row = views(host.current.window.decorView).first { (it as? TextView)?.text?.toString() == "Income ₹ 1300.0" }.parent as View
        // The seeded 1,200 entry, edited to 1300, keeps the date it already had rather than taking
        // today's.
        assertEquals("02-12-2026", row.findViewById<TextView>(R.id.transactionDate).text.toString())
    }

    /** Edits the amount of the listed entry showing this text, then opens the cash book's list again. */
    private fun editAmount(entry: String, amount: String) {
        tapText(entry)
        // onEditClicked opens the edit form for the entry, and onSave stores the new amount.
        tap("onEditClicked")
        host.settle()
        type(R.id.transactionAmount, amount)
        tap("onSave")
        host.settle()
        // Reopening the cash book's list shows the edited line for the next lookup.
        again(R.id.openCashBook)
        click(R.id.viewAllTransactions)
    }

    /**
     * Texts of every view with this id under root, in view order, so repeated rows such as
     * reminders give a list; a view with the id that is not a TextView fails the cast.
     */
    private fun names(root: View, id: Int) = views(root).filter { it.id == id }.map { (it as TextView).text.toString() }

    @Test
    fun transactionNoteReminderShareAndPaymentLink() {
        hisab(R.id.openCashBook)
        click(R.id.viewAllTransactions)
        val details = tapText("BHARAT STORES")
        assertEquals(TransactionDetailsActivity::class.java, details.javaClass)
        // an income paid in cash: what is owed to me, no UTR, nothing owed by me, nothing to enable
        assertEquals(listOf(true, false, false, false), listOf(R.id.owedToMeLayout, R.id.utrLayout, R.id.owedByMeLayout, R.id.enableBtn).map { details.findViewById<View>(it).isShown })
        // each dialog draws one hint: the note's on its box, the share message's on its field
        fun hints() = listOf(dialog().findViewById<TextInputLayout>(R.id.msgToSendLayout).hint, dialog().findViewById<EditText>(R.id.msgToSendText).hint).map { it?.toString() }
        tap("onAddNoteClick")
        assertEquals(listOf(details.getString(R.string.transaction_note), null), hints())
        type(R.id.msgToSendText, "Paid 200 in cash", dialog())
        dialogTap(R.id.addNotes)
        // The saved note appears on the detail screen.
        assertTrue(host.texts().contains("Paid 200 in cash"))
        // The reminder is set for tomorrow at 10:30, confirmed with yesBtn and shown as dd-MM-yyyy
        // HH:mm.
        details.findViewById<View>(R.id.setReminderLayout).performClick()
        pick(daysAhead(1))
        dialogTap(R.id.yesBtn)
        assertEquals(SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(daysAhead(1).time),
            details.findViewById<TextView>(R.id.reminderTimeDate).text)
        // The newest dialog is dismissed before sharing, so that dialog() then finds the share
        // dialog.
        ShadowDialog.getLatestDialog().dismiss()
        tap("onShareClicked")
        assertEquals(listOf(null, details.getString(R.string.msg_to_send)), hints())
        dialog().findViewById<View>(R.id.btnSMS).performClick()
        val share = shadowOf(details).nextStartedActivity
        assertEquals(Uri.parse("sms:9800000002"), share.data)
        assertEquals("Dear BHARAT STORES, please pay Rs. 1,000.00", share.getStringExtra("sms_body")) // what is still to receive
        host.settle()
        again(R.id.openCashBook)
        click(R.id.viewAllTransactions)
        val payment = tapText("BHARAT STORES")
        payment.findViewById<View>(R.id.requestPaymentLayout).performClick()
        type(R.id.vpaId, "ramesh@upi", dialog())
        keypad(R.id.vpaAmount, "", dialog())
        dialog().findViewById<View>(R.id.btnSMS).performClick()
        assertEquals(payment.getString(R.string.amount_hint), toast())   // a cleared amount is asked for, not sent
        assertEquals(null, shadowOf(payment).peekNextStartedActivity())
        keypad(R.id.vpaAmount, "98.40", dialog())
        dialog().findViewById<View>(R.id.btnSMS).performClick()
        val sms = shadowOf(payment).nextStartedActivity
        assertEquals("sms", sms.data!!.scheme)
        // The payment link is the last line of the SMS body.
        val link = sms.getStringExtra("sms_body")!!.substringAfterLast("\n")
        assertTrue(link.startsWith(host.server.baseUrl() + "hissab/requestPayment?data="))
        // The link is fetched with the app's own OkHttp client from ApiClient, so it reaches
        // host.server as the app's calls do.
        val page = (ApiClient.getRetrofit().callFactory() as OkHttpClient).newCall(Request.Builder().url(link).build()).execute()
        // The page carries a UPI pay URI holding the VPA and the amount exactly as typed, 98.40.
        assertTrue(page.body!!.string().contains("upi://pay?pa=ramesh@upi&am=98.40&tr="))
    }

    @Test
    fun searchFindsTransactionsOfAParty() {
        val search = hisab(R.id.openSearch)
        assertEquals(SearchActivity::class.java, search.javaClass)
        // setQuery with submit false filters the results as the text changes, without a search
        // action.
        search.findViewById<SearchView>(R.id.searchView).setQuery("BHARAT", false)
        host.settle()
        assertTrue(host.texts().contains("BHARAT STORES"))
        assertTrue(!host.texts().contains("ANIL TRADERS"))
    }

    @Test
    fun remindersRescheduleAndDelete() {
        val reminders = hisab(R.id.openReminders)
        assertEquals(RemindersActivity::class.java, reminders.javaClass)
        // The seeded reminder belongs to BHARAT STORES.
        assertEquals("BHARAT STORES", reminders.findViewById<TextView>(R.id.partyName).text)
        assertTrue(!host.texts().contains("No reminders"))
        // Tapping the date opens the pickers again, and yesBtn confirms the new time, five days
        // ahead at 10:30.
        reminders.findViewById<View>(R.id.reminderDate).performClick()
        pick(daysAhead(5))
        dialogTap(R.id.yesBtn)
        assertEquals(SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(daysAhead(5).time),
            reminders.findViewById<TextView>(R.id.reminderDate).text)
        // Deleting asks for a yes, after which the empty view shows on the same screen.
        reminders.findViewById<View>(R.id.deleteReminder).performClick()
        dialogTap(R.id.yesBtn)
        assertTrue(reminders.findViewById<View>(R.id.noRemindersView).isShown)
        // opened again, the empty list that loads says so too
        assertTrue(again(R.id.openReminders).findViewById<View>(R.id.noRemindersView).isShown)
    }

    @Test
    fun balanceAfterCashInAndOut() {
        val book = hisab(R.id.openCashBook)
        // 1,000 in and 300 out are totalled separately, with neither netted against the other.
        cash("1000", "RAVI", cashIn = true)
        cash("300", "RAVI", cashIn = false)
        assertEquals("₹1,000.00", book.findViewById<TextView>(R.id.totalIn).text)
        assertEquals("₹300.00", book.findViewById<TextView>(R.id.totalOut).text)
    }

    @Test
    fun partialPaymentsLeaveTheRestToReceive() {
        hisab(R.id.openCashBook)
        // 1000.50 − 600.20 = 400.30 left to receive, shown on RAVI's ledger.
        cash("1000.50", "RAVI", cashIn = true, paid = "600.20")
        assertEquals("₹400.30", party("RAVI").findViewById<TextView>(R.id.myAmount).text)
        tapText("Cash In")
        click(R.id.addChildTransaction) // a later payment against it, of all that is due, to the paisa
        type(R.id.transactionAmount, "400.30")
        tap("onSave")
        host.settle()
        // A payment of 400.30 against the entry leaves ₹0.00 owed.
        assertEquals("₹0.00", party("RAVI").findViewById<TextView>(R.id.myAmount).text)
    }

    @Test
    fun deletedTransactionLeavesTheBalanceUntilRestored() {
        hisab(R.id.openParties)
        // Opens the party's ledger and then its Cash In entry.
        val details = tapText("BHARAT STORES").let { tapText("Cash In") }
        // After the yes, the ₹1,000.00 balance drops to ₹0.00, while the entry stays on the
        // ledger.
        click(R.id.deleteTransaction)
        dialogTap(R.id.yesBtn)
        assertTrue(texts().contains(details.getString(R.string.transaction_removed)))
        assertEquals("₹0.00", party("BHARAT STORES").findViewById<TextView>(R.id.myAmount).text)
        tapText("Cash In") // the party's ledger still lists it, to restore
        assertTrue(host.current.findViewById<View>(R.id.enableBtn).isShown)
        // onEnableTransaction, confirmed with yes, brings the balance back to ₹1,000.00.
        tap("onEnableTransaction")
        dialogTap(R.id.yesBtn)
        assertEquals("₹1,000.00", party("BHARAT STORES").findViewById<TextView>(R.id.myAmount).text)
    }

    @Test
    fun remindersComeSoonestFirstAndNeverInThePast() {
        val book = hisab(R.id.openCashBook)
        val reminder = book.findViewById<SwitchCompat>(R.id.reminderSwitch)
        reminder.isChecked = true
        pick(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }) // earlier today
        // A time earlier today is refused with reminder_must_be, and the switch turns itself off.
        assertEquals(book.getString(R.string.reminder_must_be), toast())
        assertTrue(!reminder.isChecked)
        reminder.isChecked = true
        pick(daysAhead(1))
        // RAVI's reminder for tomorrow at 10:30 lists ahead of the seeded BHARAT STORES one.
        cash("100", "RAVI", cashIn = true, paid = "0")
        assertEquals(listOf("RAVI", "BHARAT STORES"), names(again(R.id.openReminders).findViewById(R.id.remindersList), R.id.partyName))
    }

    @Test
    fun emptyNameOrAmountRefused() {
        val book = hisab(R.id.openCashBook)
        // A party name with no amount makes cash in refuse the entry with plz_enter_amount.
        type(R.id.associationAutoFill, "RAVI")
        click(R.id.cashIn)
        assertEquals(book.getString(R.string.plz_enter_amount), toast())
        val add = again(R.id.btnAddAssociation)
        // A mobile number with no name makes submit refuse the party with please_enter_name.
        type(R.id.mobileNumber, "9811122233")
        tap("submitAssociation")
        assertEquals(add.getString(R.string.please_enter_name), toast())
    }
}
