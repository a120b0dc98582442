/*
 * Posts an agent-assignment request and routes the reply to the given AgentAssigningPresenter,
 * hiding its loading state first on every path.
 */
package com.lorritro.activities.registration.agentAssigning.dispatch

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.agentAssigning.AgentAssigningPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AgentAssignService {
    /**
     * The call runs asynchronously, so this method returns as soon as the request is queued.
     */
    fun assignAgent(presenter: AgentAssigningPresenter, apiRequest: APIRequest) {
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        apiService.processAgentAssignment(apiRequest).enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                presenter.hideLoading()
                try {
                    val serverResponse = response.body()
                    // Only a "success" status (in any case) goes to handleRegistrationResponse,
                    // and other statuses go to handleResponse. A null body throws at !! and is
                    // passed to handleError, as is any exception the handlers throw.
                    if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                        presenter.handleRegistrationResponse(serverResponse)
                    } else {
                        presenter.handleResponse(serverResponse!!)
                    }
                } catch (e: Exception) {
                    presenter.handleError(e)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                presenter.hideLoading()
                presenter.handleError(t)
            }
        })
    }
}
