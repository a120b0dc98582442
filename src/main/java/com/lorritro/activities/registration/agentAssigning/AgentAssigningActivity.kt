/*
 * Lets a registering user pick the agent for stage STG022, or say they don't know one, and sends
 * that choice to the server. onCreate starts the connection step with code 503, which requests the
 * screen data; onMobileScreenDataLoaded then fills agents, attaches AgentsAdapter and wires the
 * list and checkbox listeners. Tapping a row or ticking the checkbox updates selectedPosition and
 * the submit button. onSubmitData starts step 506, which builds an encrypted
 * AgentAssignmentRequestDTO and hands it to AgentAssigningPresenter. The reply handled in
 * onResponseSuccess either shows the server's error or opens the activity for the next stage code.
 */
package com.lorritro.activities.registration.agentAssigning

import android.content.DialogInterface
import android.os.Bundle
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.AgentAssignmentRequestDTO
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationResponseDTO

class AgentAssigningActivity : RegistrationActivity(),
    AgentAssigningView {

    /**
     * Created in onCreate; the 506 branch uses it with !!, so submitting relies on onCreate having
     * run first.
     */
    private var presenter: AgentAssigningPresenter? = null

    /**
     * Filled from the "agent_list" entry of the loaded screen data, before the adapter is created,
     * because the adapter reads it with !! for every row.
     */
    private var agents:ArrayList<ItemDTO>? = null
    private var adapter: AgentsAdapter? = null
    /**
     * Index into agents of the highlighted row, or -1 when none is chosen; row taps set it,
     * ticking the checkbox resets it to -1, and getView and the 506 branch read it.
     */
    private var selectedPosition: Int = -1

    /**
     * Decodes the encrypted entity into a RegistrationResponseDTO, then shows the server's first
     * error, shows a generic message, or moves to the next stage's activity; any exception on the
     * way, such as a failed decode or cast, is logged and ends in the generic message.
     */
    override fun onResponseSuccess(response: ServerResponse) {
        try {
            val registrationResponseDTO: RegistrationResponseDTO =
                ValidationUtils.fromEncryptedJson(
                    response.entity,
                    RegistrationResponseDTO::class.java
                ) as RegistrationResponseDTO

            if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                // Only the exact string "Failure" counts as an error; any other result, null
                // included, goes to the workflow branch.
                if (registrationResponseDTO.result == "Failure") {
                    // When errors is null no dialog is shown and the screen stays as it is.
                    if (ValidationUtils.isNotNull(registrationResponseDTO.errors)) {
                        // With an empty error list, the generic message below is shown.
                        if (registrationResponseDTO.errors.size > 0) {

                            // Only the first error is logged and shown; later entries are ignored.
                            CrashReporter.logMessage(registrationResponseDTO.errors[0].errorCode)

                            // ERRAPI04, compared without regard to case, gets a dialog whose
                            // button sends the user to login; any other code only shows its
                            // message.
                            if (registrationResponseDTO.errors[0].errorCode.equals(
                                    "ERRAPI04",
                                    ignoreCase = true
                                )) {
                                AppUtils2.showMessageDialog(
                                    this,
                                    registrationResponseDTO.errors[0].errorMessage,
                                    false,
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            navigateToLogin()
                                        }
                                    })
                            } else {
                                AppUtils2.showMessageDialog(
                                    this,
                                    registrationResponseDTO.errors[0].errorMessage, false, null
                                )
                            }

                        } else {
                            AppUtils2.showMessageDialog(
                                this,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    }
                } else {
                    if (ValidationUtils.isNotNull(registrationResponseDTO.mobileWorkflow)) {

                        val mobileWorkflowDTO = registrationResponseDTO.mobileWorkflow
                        // The next screen is chosen from the stage code the server returns, not
                        // fixed by this activity.
                        startActivity(
                            AppUtils2.getIntentForStage(this, mobileWorkflowDTO.stageCode))

                        // Finishing keeps this screen out of the back stack once the next stage
                        // has started.
                        finish()

                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }


    override fun onConnectionReadyWithCode(code: Int) {

        // 503 and 506 are the codes this activity passes to fetchIfConnectedWithCode in onCreate
        // and onSubmitData.
        when(code){

            // load the list of agents for this stage
            503 -> {

                // Asks for the screen data of stage STG022, the same stage code the 506 branch
                // sends with the chosen agent.
                requestMobileScreenData ("STG022","MOB001", "STG022", null)

            }


            // submit the chosen agent
            506 -> {

                showProgress()

                val mobileDetailsDTO = buildMobileDetails(AppPreferences.getMobileNo())

                val agentAssignmentRequestDTO = AgentAssignmentRequestDTO()

                agentAssignmentRequestDTO.mobileDetails = mobileDetailsDTO
                // Both the shopkeeper and the logged-in user are the mobile number saved in
                // preferences.
                agentAssignmentRequestDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
                agentAssignmentRequestDTO.loginUserMobileNumber = AppPreferences.getMobileNo()

                val idontKnowCheck = findViewById<CheckBox>(ViewIds.idontKnowCheck)

                // With the box ticked, agentMobileNumber is left unset; otherwise the highlighted
                // agent's number is sent, which needs selectedPosition to hold a valid index, as a
                // row tap sets it.
                if(!idontKnowCheck.isChecked){
                    agentAssignmentRequestDTO.agentMobileNumber = agents!![selectedPosition].itemValue
                }

                agentAssignmentRequestDTO.stageCode = "STG022"

                val apiRequest = APIRequest()
                apiRequest.action = "/mobile/processAgentAssignment"
                // The DTO goes out as encrypted JSON through ValidationUtils, the same helper
                // family onResponseSuccess uses to decode the reply.
                apiRequest.entity = ValidationUtils.toEncryptedJson(agentAssignmentRequestDTO)

                presenter!!.submitRequest(apiRequest)

            }

        }
    }

    /**
     * Only shows the layout, creates the presenter and starts the 503 step; the agent list is
     * filled later, in onMobileScreenDataLoaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_assigning)

        presenter = AgentAssigningPresenter(this)

        fetchIfConnectedWithCode(false, 503)

    }

    /**
     * Calls disableForThreeSeconds on the tapped view before starting the 506 step, which builds
     * and sends the assignment request.
     */
    fun onSubmitData(view: android.view.View){

        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)

    }

    /**
     * Null screen data and an empty items map both end in the generic error dialog, whose button
     * leads to login.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {


        if(ValidationUtils.isNotNull(mobileScreenData)){

            if(ValidationUtils.isNotEmpty(mobileScreenData!!.itemsMap)){

                // Everything below depends on this list: the adapter reads it for every row and
                // the 506 branch indexes into it.
                agents = mobileScreenData.itemsMap["agent_list"] as ArrayList<ItemDTO>
                adapter = AgentsAdapter()
                val agentsListView: ListView = findViewById<ListView>(ViewIds.agentsListView)
                agentsListView.adapter = adapter

                agentsListView.onItemClickListener  = object: android.widget.AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: android.widget.AdapterView<*>?,
                        view: android.view.View?,
                        position: Int,
                        id: Long) {

                        val idontKnowCheck = findViewById<CheckBox>(ViewIds.idontKnowCheck) as CheckBox

                        // If the box was ticked, unticking fires its listener, which disables
                        // submit; the button is enabled again below, so this order leaves it
                        // enabled.
                        idontKnowCheck.isChecked = false

                        selectedPosition = position
                        val submitAgentButton = findViewById<android.widget.Button>(ViewIds.submitAgentButton)
                        submitAgentButton.isEnabled=true
                        // Redraws the rows so getView moves the highlight to the new
                        // selectedPosition.
                        adapter!!.notifyDataSetChanged()

                    }

                }

                val idontKnowCheck = findViewById<CheckBox>(ViewIds.idontKnowCheck)
                idontKnowCheck.setOnCheckedChangeListener { p0, p1 ->

                    if(p1){
                        val submitAgentButton = findViewById<android.widget.Button>(ViewIds.submitAgentButton)
                        submitAgentButton.isEnabled=true
                        selectedPosition = -1
                        adapter!!.notifyDataSetChanged()
                    }
                    else{
                        val submitAgentButton = findViewById<android.widget.Button>(ViewIds.submitAgentButton)
                        submitAgentButton.isEnabled=false
                    }
                }


            }
            else{
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        navigateToLogin()
                    }


                })
            }
        }
        else{
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, object: DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {

                    navigateToLogin()
                }


            })
        }

    }


    /**
     * Builds one row per entry of agents and reads selectedPosition to mark the chosen row, so
     * callers call notifyDataSetChanged after changing either.
     */
    inner class AgentsAdapter: BaseAdapter() {

        override fun getCount(): Int {
            return agents!!.size
        }

        override fun getItem(position: Int): Any {
            return agents!![position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids are the agents' itemId values widened to Long.
            return agents!![position].itemId.toLong()
        }

        override fun getView(position: Int, convertView: android.view.View?, parent: android.view.ViewGroup?): android.view.View {
            var textview: android.widget.TextView? = null
            textview = layoutInflater.inflate(R.layout.spinner_item, null) as android.widget.TextView
            val dto = agents!![position]
            // Shows name and value joined by a hyphen, e.g. itemName "North" and itemValue "12345"
            // give "North-12345".
            textview.text = dto.itemName+"-"+dto.itemValue
            // highlight the selected agent
            if(position == selectedPosition){
                textview.setBackgroundColor(resources.getColor(R.color.base_color))
                textview.setTextColor(resources.getColor(R.color.white))
            }
            else{
                textview.setBackgroundColor(resources.getColor(R.color.white))
                textview.setTextColor(resources.getColor(R.color.black))
            }

            return textview
        }


    }


}
