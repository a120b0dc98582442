/*
 * Retrofit callback for a transactions request. On a successful reply, it decodes the encrypted
 * entity as a HissabResponse. If that response reports success with no errors, it saves the
 * userAssociationList as JSON in app preferences. Every other outcome, including network failure,
 * is ignored.
 */
package com.lorritro.activities.hissab

import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionsCallback : Callback<ServerResponse> {

    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        // Retrofit gives a null body for non-2xx statuses, so those responses stop here.
        val response = response.body()
        if (response != null && "success".equals(response.status, ignoreCase = true)) {
            val hissabResponse = ValidationUtils.fromEncryptedJson(response.entity,
                    HissabResponse::class.java) as HissabResponse
            if ((!ValidationUtils.isNotEmpty(hissabResponse.errors) || hissabResponse.errors.size <= 0)
                    && ValidationUtils.isNotBlank(hissabResponse.result)
                    && "success".equals(hissabResponse.result, ignoreCase = true)) {
                // An empty list is not written, so any previously stored list stays.
                if (ValidationUtils.isNotEmpty(hissabResponse.userAssociationList)) {
                    val listJson = Gson().toJson(hissabResponse.userAssociationList)
                    AppPreferences.setHissabUserAssociationList(listJson)
                }
            }
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
    }
}
