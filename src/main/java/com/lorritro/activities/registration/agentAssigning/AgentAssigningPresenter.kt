/*
 * Relays callbacks to the AgentAssigningView it was built with, and passes submitted requests to
 * AgentAssignService.assignAgent with itself as the presenter.
 */
package com.lorritro.activities.registration.agentAssigning

import com.lorritro.activities.registration.agentAssigning.dispatch.AgentAssignService
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class AgentAssigningPresenter(view: AgentAssigningView) {

    lateinit var view: AgentAssigningView

    init {
        this.view = view
    }

    /**
     * Calls the view's onNextRequested, whatever the method name suggests.
     */
    fun hideLoading() {
        view.onNextRequested()
    }

    /**
     * Any response passed here reaches the view as a failure.
     */
    fun handleResponse(response: ServerResponse) {
        view.onResponseFailure(response);
    }

    fun handleError(error: Throwable) {
        view.onError(error)
    }


    /**
     * Routes the agent-assignment reply to onResponseSuccess instead of onResponseFailure.
     */
    fun handleRegistrationResponse(response: ServerResponse) {
        view.onResponseSuccess(response)
    }

    fun submitRequest(apiRequest: APIRequest){
        AgentAssignService.assignAgent(this, apiRequest)
    }

}
