/*
 * Collects one address (line, PIN code, state and city) for an onboarding stage. Code 503 loads
 * the stage screen data, and its states fill the state spinner. Picking a state asks the presenter
 * for that state's cities, and the showItemSuccess and showRequestSuccess callbacks fill the city
 * spinner. onSubmit validates the fields and asks for code 506. submitAddress then either stores
 * the address in the carried ProofOfAddressDTO and moves on, or posts it to the server.
 */
package com.lorritro.activities.registration.addressDetails

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.network.ApiClient
import app.network.ApiService2
import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.StageResponseHandler
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.SearchDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.AddressRequestDTO
import com.lorritro.models.registration.ProofOfAddressDTO

/**
 * Onboarding step for an address (STG025/026/064/071, MOB_STG001/003). Coming from the personal
 * details with "proof_of_address_data", the address (STG026 the residence, else the shop) joins
 * those details: the residence goes on to the shop's address (STG025), the shop to the references,
 * which send them all; otherwise it is sent here.
 */
class AddressDetailsActivity : RegistrationActivity(), AddressDetailsView {

    /**
     * The presenter is built with this activity as its AddressDetailsView.
     */
    private val presenter = AddressDetailsPresenter(this)
    private var stageCode: String? = null
    /**
     * This is non-null only when the screen was opened with "proof_of_address_data"; in that case
     * submitAddress forwards the address instead of posting it.
     */
    private var proofOfAddress: ProofOfAddressDTO? = null
    private lateinit var addressLine: EditText
    private lateinit var pincode: EditText
    private lateinit var stateSpinner: Spinner
    private lateinit var citySpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_details_activity)
        stageCode = intent.getStringExtra("stageCode")
        proofOfAddress = intent.getParcelableExtra("proof_of_address_data")
        addressLine = findViewById(R.id.addressLine)
        pincode = findViewById(R.id.pincode)
        stateSpinner = findViewById(R.id.stateSpinner)
        citySpinner = findViewById(R.id.citySpinner)
        // STG026 shows the residence heading; every other stage shows the shop heading.
        findViewById<TextView>(R.id.addressHeading).setText(if (stageCode == "STG026") R.string.residence_address else R.string.label_shop_address)
        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This also runs for the first state once the adapter is set, so cities load
                // without a tap.
                presenter.loadItem(stateSpinner.selectedItem as ItemDTO)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> requestStageScreenData(stageCode)
            506 -> submitAddress()
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        val states = mobileScreenData?.states
        if (states.isNullOrEmpty()) {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            return
        }
        stateSpinner.adapter = ArrayAdapter(this, R.layout.spinner_item, states)
    }

    fun onSubmit(view: View) {
        val message = when {
            addressLine.text.isBlank() -> getString(R.string.enter_address)
            // The PIN code must be six digits not starting with 0: "560001" passes, while "056001"
            // and "56001" fail.
            !pincode.text.trim().matches(Regex("[1-9]\\d{5}")) -> getString(R.string.PleaseentervalidPINcode)
            stateSpinner.selectedItem == null -> getString(R.string.Pleaseselectstateofshop)
            citySpinner.selectedItem == null -> getString(R.string.Pleaseselectcityofshop)
            else -> null
        }
        if (message != null) {
            AppUtils2.showMessageDialog(this, message, false, null)
            return
        }
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }

    private fun submitAddress() {
        val address = StageResponseHandler.fill(this, AddressRequestDTO(), stageCode)
        address.addressLine = addressLine.text.toString().trim()
        address.pincode = pincode.text.toString().trim()
        // These casts hold because onSubmit checked both selections before requesting 506.
        address.stateId = (stateSpinner.selectedItem as ItemDTO).itemId.toLong()
        address.cityId = (citySpinner.selectedItem as ItemDTO).itemId.toLong()
        val proof = proofOfAddress
        if (proof != null) {
            // STG026 stores the residence and reopens this screen for STG025; any other stage
            // stores the shop address and goes to the screen for stage STG028.
            val next = if (stageCode == "STG026") {
                proof.residanceAddressRequest = address
                Intent(this, AddressDetailsActivity::class.java).putExtra("stageCode", "STG025")
            } else {
                proof.shopAddressRequest = address
                AppUtils2.getIntentForStage(this, "STG028")
            }
            // The updated proof is passed on, so the next screen receives every address gathered
            // so far.
            next.putExtra("proof_of_address_data", proof)
            startActivity(next)
            // Finishing here means Back does not return to this step once its address has been
            // handed on.
            finish()
            return
        }
        // Without proof data, only this address is posted to processAddress, and the reply goes
        // through StageResponseHandler's callback.
        showProgress()
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .processAddress(StageResponseHandler.buildRequest("/mobile/processAddress", address))
            .enqueue(StageResponseHandler.callback(this))
    }

    private fun showCities(cities: List<ItemDTO>) {
        citySpinner.adapter = ArrayAdapter(this, R.layout.spinner_item, cities)
    }

    /** The cities of the chosen state. */
    override fun showItemSuccess(data: ServerResponse) {
        // The entity is decrypted and parsed as an ItemDTO list, the same decoding the state and
        // city step uses.
        showCities(Gson().fromJson(EncryptDecryptUtil().decrypt(data.entity), ItemListTypeToken().type))
    }

    /** A city search's result. */
    override fun showRequestSuccess(data: ServerResponse) {
        // A null search result or a null item list clears the city spinner to an empty list.
        val result = ValidationUtils.fromEncryptedJson(data.entity, SearchDTO::class.java) as SearchDTO?
        showCities(result?.itemList ?: emptyList())
    }

    override fun showItemError(data: ServerResponse) {
        // Falls back to the generic error when the server sent no message.
        AppUtils2.showMessageDialog(this, data.message ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
    }

    override fun showItemFailure(exception: Throwable) {
        onError(exception)
    }

    /**
     * Both a received reply and a failed one go to StageResponseHandler.handle, which passes them
     * on to processStageResponse.
     */
    override fun onResponseReceived(response: ServerResponse) {
        StageResponseHandler.handle(this, response)
    }

    override fun onResponseFailure(response: ServerResponse?) {
        StageResponseHandler.handle(this, response)
    }

    override fun onError(throwable: Throwable) {
        AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
    }
}
