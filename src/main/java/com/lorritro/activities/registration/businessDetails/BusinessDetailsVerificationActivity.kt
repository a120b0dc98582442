/*
 * Hosts the multi-step business-details verification flow. onCreate reads the shopkeeper and
 * optional proof-of-address data from the intent, creates BusinessDetailsPresenter2 and shows
 * BusinessDetailsFirstFragment. Fragments call back through the FragmentInteractionListener
 * methods, which read and write the verification DTO and screen data held by the presenter, so the
 * presenter is the state shared between activity and fragments. Network work is keyed by action
 * codes: 503 loads STG030 screen data, which is then pushed to the current fragment, and 506
 * verifies the details. Most methods dereference presenter with !!, so it must exist before
 * showFragment or any callback runs.
 */
package com.lorritro.activities.registration.businessDetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.LorriTroApplication
import com.lorritro.activities.registration.businessDetails.fragments.BusinessDetailsFirstFragment
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperListDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.lorritro.models.registration.ProofOfAddressDTO
import com.lorritro.models.registration.RegistrationDTO
import com.google.gson.Gson

class BusinessDetailsVerificationActivity : BaseActivity(),
    BaseFragment.FragmentInteractionListener , BusinessDetailsView{

        private var presenter: BusinessDetailsPresenter2? = null

    private var shopkeeper: MobileShopkeeperListDTO? = null

    /**
     * Starts as an empty DTO so the first fragment gets one even when the intent carries no
     * proof_of_address_data extra.
     */
    private var proofOfAddress: ProofOfAddressDTO? = ProofOfAddressDTO()

    /**
     * Read only by the 506 branch, which dereferences it with !! and so needs it set beforehand.
     */
    private var request: APIRequest? = null

    override fun onStepSelected(step: Int) {
        TODO("not implemented")
    }

    override fun onFlowComplete() {
        // Code 503 is handled in onConnectionReadyWithCode by loading this stage's screen data.
        fetchIfConnectedWithCode(false, 503)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_details2)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.business_details)

        try {
            val stgCode = intent.extras?.get("stageCode") as String
        } catch (e: NullPointerException) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(
                this, "Oops. Something went wrong. Please try again.", true, null)
        }


        if (ValidationUtils.isNotNull(intent.extras)) {
            intent.extras?.apply {
                // shopkeeper stays null when there are no extras or no "shopkeeper" parcel; the
                // presenter is built with whatever was found.
                shopkeeper = getParcelable("shopkeeper")
            }
        }

        // Must come before showFragment below, which calls presenter!!.setFragment.
        presenter = BusinessDetailsPresenter2(this, shopkeeper)

        // Check if we have proof of address data
            if (intent.hasExtra("proof_of_address_data")) {
                // getParcelableExtra can return null here, replacing the default empty DTO.
                proofOfAddress = intent.getParcelableExtra("proof_of_address_data")
            }

        // Pass proof of address data to the fragment
        val bundle = Bundle().apply {
            putParcelable("proof_of_address_data", proofOfAddress)
        }

        showFragment(BusinessDetailsFirstFragment.createFragment(bundle))

    }
    override fun showFragment(fragment: BaseFragment) {
        // Every fragment, the first one included, is added to the back stack, so onBackPressed
        // counts it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(null)
            .commit()

        // The presenter keeps the current fragment so that onActivityResult and screen data can be
        // routed to it.
        presenter!!.setFragment(fragment)
    }

    override fun onConnectionReadyWithCode(action: Int) {

        when (action) {
            506 -> {
                hideProgress()
                // Needs both presenter and request to be non-null, or !! throws.
                presenter!!.verifyBusinessDetails(request!!)
            }

            503 -> {
                hideProgress()
                // Sends STG030 as both stage arguments along with MOB001 and the stored mobile
                // number; the result arrives in onMobileScreenDataLoaded.
                requestMobileScreenData(
                    "STG030", "MOB001", "STG030",
                    AppPreferences.getMobileNo())
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        // Clears the application's passcodeRequired flag before the result is forwarded to the
        // presenter's current fragment; a null fragment makes !! throw.
        presenter!!.getFragment()!!.onActivityResult(requestCode, resultCode, data)
    }


    override fun getRegistration(): RegistrationDTO? {
        return presenter!!.getVerificationDetails()
    }

    override fun saveRegistration(dto: RegistrationDTO?) {
        // Only a BusinessDetailsVerificationDTO is accepted. A null dto throws at !!, and any
        // other RegistrationDTO subtype fails the cast.
        presenter!!.setVerificationDetails(dto!! as BusinessDetailsVerificationDTO)
    }

    override fun getMobileScreenData(): MobileScreenData? {
        return presenter!!.getScreenData()
    }

    override fun showUploadSuccess(response: ServerResponse) {
        // Safe calls here mean nothing happens if the presenter has not been created yet.
        presenter?.deliverResponse(response)
    }

    override fun showProgress(progress: Int) {
        presenter?.deliverProgress(progress)
    }

    /**
     * Builds an encrypted upload request. The stored mobile number fills both the login and the
     * shopkeeper number fields.
     */
    override fun uploadDocument(documentDTO: DocumentDTO, filepath: java.io.File) {

        val dto = DocumentUploadDTO()
        dto.loginUserMobileNumber = AppPreferences.getMobileNo()
        dto.shopkeeperMobileNumber = AppPreferences.getMobileNo()
        dto.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
        dto.document = documentDTO

        val entity = Gson().toJson(dto)
        // The DTO is serialized to JSON with Gson and then encrypted, and the encrypted text
        // becomes the request entity.
        val encrypted = EncryptDecryptUtil().encrypt(entity)

        // This local request shadows the field, so the field used by the 506 branch stays
        // unchanged.
        val request = APIRequest().apply {
            action = "/mobile/uploadVideo"
            this.entity = encrypted
            others = ""
        }

        presenter?.uploadDocument(request, filepath)
    }

    fun onClickHelp(view: View?) {
        openAppHelp("STG030")
    }

    fun onBackButtonPressed(view : View) {

        AppUtils2.showActionAlert(
            this,
            getString(R.string.really_want_to_exit), false, false, getString(R.string.no), getString(R.string.yes), false,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Only which == 1 leaves for UserHomeActivity; any other button value keeps
                    // the user on this screen.
                    if (which == 1) {

                        val intent = Intent(
                            this@BusinessDetailsVerificationActivity,
                            UserHomeActivity::class.java
                        )
                        // CLEAR_TOP drops the activities above an existing UserHomeActivity, and
                        // finish closes this one as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
            })
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // The first fragment is itself a back-stack entry, so a count of 1 means only it is
        // showing and popping would leave an empty container. With three fragments shown, the
        // count is 3 and one pop returns to the second.
        if (fm.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onMobileScreenDataLoaded(data : MobileScreenData?) {

        if (ValidationUtils.isNotNull(data)) {
            // supportAvailable must be non-null, or !! throws; when it is true the help icon is
            // shown.
            data?.supportAvailable!!.apply {
                if(this){
                    val ivHelp = findViewById<ImageView>(ViewIds.helpNSupport)
                    ivHelp.visibility = View.VISIBLE
                }
            }

            // The screen data is stored before it is delivered, so the fragment can read it
            // through getMobileScreenData afterwards.
            presenter!!.setScreenData(data!!)
            presenter!!.deliverScreenData()
        }
    else{

            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                true,
                null
            )

        }

    }
}
