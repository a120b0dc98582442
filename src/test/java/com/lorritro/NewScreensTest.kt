package com.lorritro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.GenericOTPActivity
import com.lorritro.activities.NotificationsActivity
import com.lorritro.activities.hissab.AddTransactions
import com.lorritro.activities.hissab.AllTransactionsList
import com.lorritro.activities.registration.PanVerificationActivity
import com.lorritro.activities.registration.StateCitySelectionActivity
import com.lorritro.activities.registration.TermsAndConditionActivity
import com.lorritro.activities.registration.addressDetails.AddressDetailsActivity
import com.lorritro.activities.registration.appointmentschedule.AppointmentDetailsActivity
import com.lorritro.activities.registration.creditRequest.CreditRequestActivity
import com.lorritro.activities.shopkeeper.PotentialIncomeActivity
import com.lorritro.activities.shopkeeper.businessloan.BusinessLoanActivity
import com.lorritro.activities.shopkeeper.home.fragments.HissabFragment
import com.lorritro.activities.shopkeeper.mysuppliers.SupplierDetailedInfo
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperDataDTO
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierShopkeeperDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.RegistrationDTO
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Each screen of issue 7 opens under Robolectric with the extras its callers pass. */
@RunWith(RobolectricTestRunner::class)
class NewScreensTest {
    /** Hosts a fragment the way UserHomeActivity does: as its FragmentInteractionListener. */
    class FragmentHost : AppCompatActivity(), BaseFragment.FragmentInteractionListener {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = android.R.id.custom })
            supportFragmentManager.beginTransaction().add(android.R.id.custom, HissabFragment.newInstance()).commitNow()
        }
        override fun getMobileScreenData(): MobileScreenData? = null
        override fun onStepSelected(position: Int) {}
        override fun onNextRequested() {}
        override fun onBackRequested() {}
        override fun getRegistration(): RegistrationDTO? = null
        override fun saveRegistration(registration: RegistrationDTO?) {}
        override fun showFragment(fragment: BaseFragment) {}
        override fun uploadDocument(document: DocumentDTO, file: File) {}
        override fun onFlowComplete() {}
        override fun showMessage(message: String) {}
    }

    private val screens: List<Pair<Class<out Activity>, Map<String, Any>>> = listOf(
        GenericOTPActivity::class.java to mapOf("stageCode" to "", "registrationData" to RegistrationDTO()),
        NotificationsActivity::class.java to mapOf(),
        AddressDetailsActivity::class.java to mapOf("stageCode" to "STG025"),
        PanVerificationActivity::class.java to mapOf("stageCode" to "STG003"),
        CreditRequestActivity::class.java to mapOf("stageCode" to "STG019"),
        StateCitySelectionActivity::class.java to mapOf("stageCode" to "STG020"),
        TermsAndConditionActivity::class.java to mapOf("stageCode" to "STG023"),
        AppointmentDetailsActivity::class.java to mapOf("stageCode" to "STG068"),
        BusinessLoanActivity::class.java to mapOf("business_loan" to Gson().toJson(MobileScreenData())),
        PotentialIncomeActivity::class.java to mapOf("shopkeeperData" to Gson().fromJson("{}", MobileShopkeeperDataDTO::class.java)),
        SupplierDetailedInfo::class.java to mapOf("supplierDetails" to SupplierDTO(), "shopkeeper_data" to Gson().fromJson("{}", SupplierShopkeeperDTO::class.java), "for_supplier" to true),
        AddTransactions::class.java to mapOf("expenseTransaction" to true),
        AllTransactionsList::class.java to mapOf("activityData" to true),
        FragmentHost::class.java to mapOf(),
    )

    @Test
    fun eachNewScreenOpens() {
        for ((cls, extras) in screens) {
            val intent = Intent(RuntimeEnvironment.getApplication(), cls)
            extras.forEach { (k, v) -> when (v) {
                is String -> intent.putExtra(k, v); is Boolean -> intent.putExtra(k, v)
                else -> intent.putExtra(k, v as android.os.Parcelable) } }
            val activity = try { Robolectric.buildActivity(cls, intent).setup().get() }
                catch (e: Throwable) { throw AssertionError("${cls.simpleName} does not open", e) }
            assertFalse("${cls.simpleName} finished", activity.isFinishing)
            assertTrue("${cls.simpleName} has no content", activity.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
        }
    }
}
