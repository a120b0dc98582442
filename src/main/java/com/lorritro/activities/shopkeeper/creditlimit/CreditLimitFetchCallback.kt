package com.lorritro.activities.shopkeeper.creditlimit

import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the fetch reply: success on the outer status still needs the decrypted entity checked.
 * A reply without a failed result's errors goes on to the view as a save does.
 */
class CreditLimitFetchCallback(
    private val presenter: CreditLimitPresenter
) : Callback<ServerResponse> {

    override fun onResponse(
        call: Call<ServerResponse>,
        response: Response<ServerResponse>
    ) {
        presenter.hideLoading()
        try {
            val responseBody = response.body()
            if (responseBody != null && "success".equals(responseBody.status, ignoreCase = true)) {
                // The entity is encrypted JSON; a decode or cast failure goes to showFailure
                // through the catch.
                val dto = ValidationUtils.fromEncryptedJson(responseBody.entity, ResponseDTO::class.java) as ResponseDTO
                // every error of a failed result is shown to the user
                if (!"success".equals(dto.result, ignoreCase = true) && ValidationUtils.isNotEmpty(dto.errors) && dto.errors.size > 0) {
                    for (errorDTO in dto.errors) {
                        // Blank error messages are skipped, so an error list of blanks yields no
                        // dialog.
                        if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                            AppUtils2.showMessageDialog(
                                presenter.view as BaseActivity,
                                errorDTO.errorMessage,
                                false,
                                null
                            )
                        }
                    }
                } else {
                    presenter.showSaveSuccess(responseBody)
                }
            } else if (responseBody != null && responseBody.status != null && responseBody.message != null) {
                presenter.showError(responseBody)
            } else if (responseBody != null) {
                presenter.showError(responseBody)
            } else {
                // a missing body is reported as a failure
                throw NullPointerException()
            }
        } catch (e: Exception) {
            presenter.showFailure(e)
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}
