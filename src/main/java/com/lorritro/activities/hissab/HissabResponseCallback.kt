/*
 * Handles a server reply by decrypting its entity into a hissab response and, when both the outer
 * status and the inner result read success with no errors, saving the user association list to app
 * preferences as JSON.
 */
package com.lorritro.activities.hissab

import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HissabResponseCallback : Callback<ServerResponse> {

    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        val resp = response.body()
        if (resp != null && resp.status.equals("success", ignoreCase = true)) {
            val hissabResponse = ValidationUtils.fromEncryptedJson(resp.entity, HissabResponse::class.java) as HissabResponse
            // The errors check passes when ValidationUtils does not report the list as non-empty
            // or its size is zero, and the result must be non-blank and equal success ignoring
            // case.
            if ((!ValidationUtils.isNotEmpty(hissabResponse.errors) || hissabResponse.errors.size <= 0)
                && ValidationUtils.isNotBlank(hissabResponse.result)
                && hissabResponse.result.equals("success", ignoreCase = true)) {
                // An empty association list skips the write, keeping any earlier stored value.
                if (ValidationUtils.isNotEmpty(hissabResponse.userAssociationList)) {
                    AppPreferences.setHissabUserAssociationList(
                        Gson().toJson(hissabResponse.userAssociationList))
                }
            }
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        // no-op
    }
}
