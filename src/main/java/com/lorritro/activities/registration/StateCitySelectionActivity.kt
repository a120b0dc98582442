/*
 * Lets the user pick a state and a city, then sends both ids for the current onboarding stage.
 * Code 503 loads the stage screen data, and its states fill the state spinner. Each state
 * selection fetches that state's cities from the server and refills the city spinner. onSubmit
 * checks that both spinners hold a selection before asking for code 506, which sends the two ids
 * through StageResponseHandler.
 */
package com.lorritro.activities.registration

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.network.ApiClient
import app.network.ApiService2
import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.activities.registration.addressDetails.ItemListTypeToken
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationDTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Onboarding step (STG020, STG060): the state and city the shop works in. The states come with the
 * screen data, the cities of a state from the server.
 */
class StateCitySelectionActivity : RegistrationActivity() {

    private var stageCode: String? = null
    private lateinit var stateSpinner: Spinner
    private lateinit var citySpinner: Spinner
    /**
     * Holds the last city list decoded from the server; the city spinner's adapter is built from
     * it, and the whole list is replaced on each state change.
     */
    private var cities: List<ItemDTO> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.state_city_selection_activity)
        stageCode = intent.getStringExtra("stageCode")
        stateSpinner = findViewById(R.id.stateSpinner)
        citySpinner = findViewById(R.id.citySpinner)
        // Setting the state adapter normally selects its first item and fires this listener, so
        // cities load for the first state without a tap.
        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                loadCities(stateSpinner.selectedItem as ItemDTO)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> requestStageScreenData(stageCode)
            506 -> {
                val request = StageResponseHandler.fill(this, RegistrationDTO(), stageCode)
                // These casts rely on onSubmit having checked both selections, since 506 is only
                // requested from there.
                request.stateId = (stateSpinner.selectedItem as ItemDTO).itemId.toLong()
                request.cityId = (citySpinner.selectedItem as ItemDTO).itemId.toLong()
                showProgress()
                ApiClient.getRetrofit().create(ApiService2::class.java)
                    .processStateCityRequest(StageResponseHandler.buildRequest("/mobile/processStateCityRequest", request))
                    .enqueue(StageResponseHandler.callback(this))
            }
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        val states = mobileScreenData?.states
        // Null screen data, a null state list and an empty state list all end in the generic
        // error, leaving the state spinner without items.
        if (states.isNullOrEmpty()) {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            return
        }
        stateSpinner.adapter = ArrayAdapter(this, R.layout.spinner_item, states)
    }

    private fun loadCities(state: ItemDTO) {
        // The state's item id is sent as a Long, together with the fixed filter value
        // "operational".
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .getCitiesForStateId(state.itemId.toLong(), "operational")
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    val body = response.body()
                    if (body != null && body.status.equals("success", true)) {
                        // The reply entity is decrypted to JSON and parsed as a list of ItemDTO
                        // through ItemListTypeToken's type.
                        cities = Gson().fromJson(EncryptDecryptUtil().decrypt(body.entity), ItemListTypeToken().type)
                        citySpinner.adapter = ArrayAdapter(this@StateCitySelectionActivity, R.layout.spinner_item, cities)
                    } else {
                        // A failed status shows the server's message when it has one, else the
                        // generic error; the city spinner keeps its previous list.
                        AppUtils2.showMessageDialog(this@StateCitySelectionActivity,
                            body?.message ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                // No progress is shown around the city request, so a network failure only shows
                // the generic error and hides nothing.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(this@StateCitySelectionActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            })
    }

    fun onSubmit(view: View) {
        if (stateSpinner.selectedItem == null) {
            AppUtils2.showMessageDialog(this, getString(R.string.Pleaseselectstateofshop), false, null)
            return
        }
        if (citySpinner.selectedItem == null) {
            AppUtils2.showMessageDialog(this, getString(R.string.Pleaseselectcityofshop), false, null)
            return
        }
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }
}
