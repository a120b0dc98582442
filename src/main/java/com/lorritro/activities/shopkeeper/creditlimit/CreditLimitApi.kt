/*
 * Starts each credit-limit request asynchronously: every call builds an ApiService2 from
 * ApiClient's Retrofit instance, creates one call and enqueues it with the callback for that
 * operation, which later reports to the presenter. Save uses initiateCreditLimitEnhancementProcess
 * with CreditLimitSaveCallback, update uses getMobileScreenData with CreditLimitUpdateCallback,
 * and fetch uses saveBlTermsAndCondition with CreditLimitFetchCallback. No service or call is
 * cached between requests.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call

object CreditLimitApi {

    private fun saveCreditLimit(
        presenter: CreditLimitPresenter,
        apiRequest: APIRequest
    ) {
        // If create returns null, the !! throws on the calling thread and no callback ever runs,
        // so hideLoading is never reached.
        val apiService = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)!!
        val callObject =
            apiService.initiateCreditLimitEnhancementProcess(apiRequest)
        // enqueue returns at once; the callback runs later with either the reply or the transport
        // failure.
        callObject.enqueue(CreditLimitSaveCallback(presenter))
    }

    private fun updateCreditLimit(
        presenter: CreditLimitPresenter,
        apiRequest: APIRequest
    ) {
        val apiService = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)!!
        val callObject: Call<ServerResponse> = apiService.getMobileScreenData(apiRequest)
        callObject.enqueue(CreditLimitUpdateCallback(presenter))
    }

    fun requestUpdate(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        // The public entry points take the request first and swap the order for the private
        // helpers.
        updateCreditLimit(presenter, apiRequest)
    }

    fun requestSave(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        saveCreditLimit(presenter, apiRequest)
    }

    fun fetchCreditLimit(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        val apiService = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)!!
        val callObject =
            apiService.saveBlTermsAndCondition(apiRequest)
        callObject.enqueue(CreditLimitFetchCallback(presenter))
    }
}
