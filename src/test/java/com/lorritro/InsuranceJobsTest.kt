/*
 * Drives the insurance tab end to end under Robolectric. Each test signs in through AppHost, picks
 * the tab on the bottom navigation, and may go on to the shop or health card, a plan, the policy
 * form and a UPI payment, checking screens, dialogs and intents sent out of the app. The nested
 * geocoder shadow answers every location lookup with one address whose country insuranceTab sets
 * before sign-in; the country decides between the main layout and coming soon. The helpers chain:
 * policyForm starts from shopPlans by default and payPremium from policyForm, each step followed
 * by host.settle(). Some tests edit server data first to switch on GST or turn off buying.
 */
package com.lorritro

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.net.ConnectivityManager
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorritro.activities.insurance.InsuranceDetailsActivity
import com.lorritro.activities.insurance.InsurancePaymentActivity
import com.lorritro.activities.insurance.PolicyFormActivity
import com.lorritro.activities.insurance.PolicyPlanDetailsActivity
import com.lorritro.standin.UpiAppStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/**
 * The geocoder shadow is installed for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InsuranceJobsTest.PlaceGeocoder::class])
class InsuranceJobsTest {
    /** The phone's geocoder (a device service): names the country the test puts the phone in. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * Kept in the companion so every shadow instance sees one value. insuranceTab sets it on
         * each call, and every test passes through insuranceTab, so no test sees a value left by
         * another.
         */
        companion object { var country = "India" }

        /**
         * Ignores the coordinates and maxResults and always returns a single English-locale
         * address.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.ENGLISH).apply { countryName = country; locality = "Pune"; adminArea = "Maharashtra" })
    }

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signs in where the location names the country, and opens the insurance tab, as a person does. */
    private fun insuranceTab(country: String = "India"): Activity {
        // Set before sign-in, so any location lookup made as the screens load sees it.
        PlaceGeocoder.country = country
        val home = host.passcode("9876543210", "1234")
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.insurance
        return host.settle()
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    /**
     * Keeps only dialogs still showing, in the order Robolectric recorded them, and skips those
     * without a messageText view.
     */
    private fun messages() = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.findViewById<TextView>(R.id.messageText)?.text?.toString() }

    /** the shop insurance card, the nature of business, and the plans of its one provider. */
    private fun shopPlans(): Activity {
        val tab = insuranceTab()
        val types = tab.findViewById<RecyclerView>(R.id.policyTypeList)
        // findViewHolderForAdapterPosition returns null for rows not laid out, and the first card
        // is laid out from the start.
        types.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.button).performClick()
        val basic = host.settle()
        assertTrue(basic.findViewById<View>(R.id.insuranceTypeImg).isShown)   // the shop insurance picture
        val nature = basic.findViewById<AutoCompleteTextView>(R.id.businessNatureAutoComplete)
        // The dropdown is never shown, so the item click goes straight to the listener, with a
        // ListView holding the same adapter; position 0 picks the first nature of business.
        nature.onItemClickListener.onItemClick(ListView(basic).apply { adapter = nature.adapter }, null, 0, 0)
        basic.findViewById<View>(R.id.cctvSwitch).performClick()
        click(basic, "Submit")
        // host.current is whatever screen Submit led to.
        return host.current
    }

    private fun click(a: Activity, label: String) {
        // Unlike the home tests' search, this one skips hidden views, so a shown button wins over
        // a hidden one with the same label. It searches the activity passed in, not host.current.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(a.window.decorView)!!.performClick()
        host.settle()
    }

    /** the health insurance card, the applicant alone, and the plans of the first of its providers. */
    private fun healthPlans(): Activity {
        val types = insuranceTab().findViewById<RecyclerView>(R.id.policyTypeList)
        // The second card may be off screen, so the list scrolls and settles to lay it out before
        // its holder is looked up.
        types.scrollToPosition(1)
        host.settle()
        types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button).performClick()
        click(host.settle(), "Submit")
        // Opens the first provider in the list.
        host.current.findViewById<RecyclerView>(R.id.listItems).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rootLayout).performClick()
        return host.settle()
    }

    /** the policy form for the first plan, filled as a person does (the email as typed). */
    private fun policyForm(email: String = "ramesh@example.com", plans: Activity = shopPlans(), more: (Activity) -> Unit = {}): Activity {
        plans.findViewById<View>(R.id.payBtn).performClick()
        val form = host.settle()
        assertTrue(form.findViewById<View>(R.id.insuranceTypeImg).isShown)   // the insurance type's picture
        // the PAN and State boxes each draw one hint, the box's: the field inside has none of its own (its getHint answers the box's)
        assertEquals(listOf(null, null), listOf(R.id.et_pan, R.id.et_state_name).map { ReflectionHelpers.getField<CharSequence?>(form.findViewById(it), "mHint") })
        form.findViewById<EditText>(R.id.et_Name).setText("Ramesh Kumar")
        form.findViewById<EditText>(R.id.email).setText(email)
        val state = form.findViewById<AutoCompleteTextView>(R.id.et_state_name)
        // The item click goes straight to the listener, as for the nature of business, picking the
        // first state; the settle lets the choice take effect before the city is typed.
        state.onItemClickListener.onItemClick(ListView(form).apply { adapter = state.adapter }, null, 0, 0)
        host.settle()
        form.findViewById<EditText>(R.id.searchAutoComplete).setText("PUNE")
        // the address is the profile's, filled in and locked (the shop's for a shop policy, the residence for health)
        assertFalse(form.findViewById<EditText>(R.id.address).isEnabled)
        form.findViewById<EditText>(R.id.et_pin).setText("411001")
        form.findViewById<EditText>(R.id.et_pan).setText("ABCDE1234F")
        form.findViewById<CheckBox>(R.id.termConditions).isChecked = true
        more(form)
        click(form, "Submit")
        // On a refusal, such as a bad email, the form itself stays current.
        return host.current
    }

    /** the premium paid (or not) through a UPI app. */
    private fun payPremium(paid: Boolean): Activity {
        val pay = policyForm()
        val grid = pay.findViewById<GridView>(R.id.optionTypesGrid)
        // Clicks the grid's last payment option through a row view built by its adapter.
        grid.adapter.getView(grid.adapter.count - 1, null, grid).findViewById<View>(R.id.optionsRoot).performClick()
        host.settle()
        // host.outside records intents sent out of the app. The last one wraps the payment request
        // in EXTRA_INTENT, as a chooser does.
        val upi = host.outside.last()
        // The UPI app's answer is built from the server and the wrapped request, paid or not, and
        // delivered to the payment screen as its result.
        shadowOf(pay).receiveResult(upi, Activity.RESULT_OK, UpiAppStandIn.answer(host.server, upi.getParcelableExtra(Intent.EXTRA_INTENT)!!, paid))
        return host.settle()
    }

    @Test
    fun browseAndRequestACall() {
        val tab = insuranceTab()
        assertTrue(tab.shown(R.id.insMainLayout))
        assertTrue(host.texts().contains("SHOP INSURANCE"))
        // the phone's networks carry their type names as on a device (Robolectric leaves them null; the app reads them)
        host.app.getSystemService(ConnectivityManager::class.java).allNetworkInfo
            .forEach { ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE") }
        // The network names are set before this click, because the app reads them as it handles
        // it.
        tab.findViewById<View>(R.id.requestCall).performClick()
        host.settle()
        // Requesting a call leaves the app as a tel: intent, and no dialog is shown.
        assertEquals("tel:9000054321", host.outside.last().data.toString())
        assertTrue(messages().isEmpty())
    }

    @Test
    fun quotesAndPlans() {
        val plans = shopPlans()
        assertEquals(PolicyPlanDetailsActivity::class.java, plans.javaClass)
        // The premium shown for the default plan of the shop quote.
        assertEquals("₹1,080.00", plans.findViewById<TextView>(R.id.premiumAmount).text.toString())
    }

    @Test
    fun buyAPolicy() {
        // the insurer asks for GST: a GSTIN of the picked state (Maharashtra, 27) is looked up and its trade name shown
        host.server.data.getAsJsonObject("insurance").addProperty("isGstRequired", true)
        val pay = policyForm { form ->
            form.findViewById<EditText>(R.id.gstNumber).setText("27ABMPK4821R1ZZ")
            form.findViewById<View>(R.id.validateGstBtn).performClick()
            host.settle()
            assertEquals("RAMESH GENERAL STORES", form.findViewById<EditText>(R.id.gstTradeName).text.toString())
        }
        assertEquals(InsurancePaymentActivity::class.java, pay.javaClass)
    }

    @Test
    fun planDetailsShowThePlanAskedForWithItsCoverAndExclusions() {
        val plans = shopPlans()
        plans.findViewById<RadioGroup>(R.id.sumAssuredList).getChildAt(1).performClick() // the Rs 5 lakh plan
        plans.findViewById<View>(R.id.viewAllBtn).performClick()
        assertEquals(InsuranceDetailsActivity::class.java, host.settle().javaClass)
        assertTrue(host.texts().containsAll(listOf("Stock lost to fire, burglary or flood, up to Rs 5 lakh", "Burglary while the shop was left unlocked")))
    }

    @Test
    fun buyAHealthPolicyWithANominee() {
        val pay = policyForm(plans = healthPlans()) { form ->
            val relation = form.findViewById<AutoCompleteTextView>(R.id.nomineeRelationTxt)
            relation.onItemClickListener.onItemClick(ListView(form).apply { adapter = relation.adapter }, null, 3, 3) // Parent
            form.findViewById<EditText>(R.id.nomineeNameTxt).setText("Sita Kumar")
            form.findViewById<EditText>(R.id.nomineeRelationDobTxt).setText("01-01-1960")
        }
        assertEquals(InsurancePaymentActivity::class.java, pay.javaClass)
    }

    @Test
    fun paidPremiumMakesThePolicyActive() {
        val pay = payPremium(true)
        // Right after a paid result, the payment screen shows the transaction still in progress.
        assertEquals("INPROGRESS", pay.findViewById<TextView>(R.id.transactionStatus).text.toString())
        // A fresh sign-in reloads the tab, so the status comes from the server.
        val tab = insuranceTab()
        assertTrue(host.texts().contains("ACTIVE"))
        // the bought policy's details: the payment's UTR and the form's date of birth and the shop's address
        tab.findViewById<View>(R.id.policyContainer).performClick()
        val details = host.settle()
        assertTrue(details.findViewById<TextView>(R.id.bankTranId).text.startsWith("UTR"))
        assertEquals(listOf("14-03-1984", "Shop 4, Market Yard, Pune 411037"), listOf(R.id.dateOfBirth, R.id.address).map { details.findViewById<TextView>(it).text.toString() })
        // and its policy document
        details.findViewById<View>(R.id.downloadPdf).also { assertTrue(it.isShown) }.performClick()
        // The downloaded PDF opens and names the insured person from the form.
        assertTrue(host.openedPdf().contains("Insured: Ramesh Kumar"))
    }

    @Test
    fun unpaidPremiumFails() {
        payPremium(false)
        // The failure is shown in the last dialog still open.
        assertEquals("Transaction failed", messages().last())
        insuranceTab()
        // The tab lists the policy as awaiting payment and not as active.
        assertTrue(host.texts().contains("PAYMENT PENDING"))
        assertFalse(host.texts().contains("ACTIVE"))
    }

    @Test
    fun outsideIndiaItIsComingSoon() {
        // Any country other than India turns the tab into the coming-soon layout.
        val tab = insuranceTab("Nepal")
        assertTrue(tab.shown(R.id.comingSoonLayout))
        assertFalse(tab.shown(R.id.insMainLayout))
    }

    @Test
    fun notAllowedToBuyItIsComingSoon() {
        // The server's screen property that forbids buying insurance also shows coming soon, even
        // in India.
        host.server.data.getAsJsonObject("screens").getAsJsonObject("MOBS005").getAsJsonObject("propertiesMap").addProperty("is_allowed_to_buy_insurance", false)
        val tab = insuranceTab()
        assertTrue(tab.shown(R.id.comingSoonLayout))
    }

    @Test
    fun policyFormRefusesABadEmail() {
        val form = policyForm("ramesh.example.com")
        assertEquals(PolicyFormActivity::class.java, form.javaClass)
        // The form refuses an email without "@" with a toast and stays on screen.
        assertEquals(host.app.getString(R.string.plz_enter_validt_mail), ShadowToast.getTextOfLatestToast())
    }
}
