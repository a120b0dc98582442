/*
 * Uploads a business document as multipart form data and fetches verification details, reporting
 * both back to a BusinessDetailsPresenter2. Upload progress does not go through the callback.
 * Instead, a single object-level listener reads currentPresenter, which upload sets before
 * enqueuing, and forwards percentages to that presenter. When two uploads overlap, progress from
 * both reaches whichever presenter started last. Fetch shows loading before enqueuing, and both
 * callbacks hide loading first and then route the body by its status.
 */
package com.lorritro.activities.registration.businessDetails.api

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.Utils.ProgressRequestBody
import com.lorritro.activities.registration.businessDetails.BusinessDetailsPresenter2
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import okhttp3.RequestBody
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

object BusinessDetailsUploader {
    fun uploadDocument(apiRequest: APIRequest, presenter: BusinessDetailsPresenter2, filePath: File) {
        upload(apiRequest, presenter, filePath)
    }

    fun fetchDetails(apiRequest: APIRequest, presenter: BusinessDetailsPresenter2) {
        fetch(apiRequest, presenter)
    }

    private fun upload(request: APIRequest, presenter: BusinessDetailsPresenter2, file: File) {
        try {
            currentPresenter = presenter

            // The file is wrapped so that its bytes report progress to the shared listener while
            // they are written. The part is sent under the form field name "file", with the file's
            // own name.
            val rqFile = ProgressRequestBody(file, "multipart/form-data", progressListener)
            val body = MultipartBody.Part.createFormData("file", file.name, rqFile)
            // The request's entity string goes as a second, form-encoded part alongside the file.
            val description = RequestBody.create(MultipartBody.FORM, request.entity)

            val client = ApiClient.getRetrofit().create(ApiService2::class.java)
            client.uploadVideo(body,
                    description).enqueue(UploadCallback(presenter))
        } catch (ex: Exception) {
            // Only exceptions raised while building or enqueuing the request reach this point;
            // server replies and network errors arrive through UploadCallback instead.
            presenter.hideLoading()
            presenter.onFailure(ex)
        }

    }

    private fun fetch(request: APIRequest, presenter: BusinessDetailsPresenter2) {
        presenter.showLoading()
        val client = ApiClient.getRetrofit().create(ApiService2::class.java)
        client!!.processBusinessDetailsVerification(request).enqueue(FetchCallback(presenter))
    }

    class UploadCallback(private val presenter: BusinessDetailsPresenter2) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideLoading()
            try {
                val result = response.body()
                // The match ignores case, and a null status fails it without throwing, which sends
                // the body to onServerError.
                if (result != null && result.status.equals("success", true)) {
                    presenter.onUploadSuccess(result)
                } else {
                    if (result != null && result.status != null && result.message != null) {
                        presenter.onServerError(result)

                    } else if (result != null) {
                        presenter.onServerError(result)
                    }
                    // a missing body ends up in the catch below
                    result!!
                }
            } catch (ex: Exception) {
                // This catches the missing-body NullPointerException, which non-2xx HTTP replies
                // also produce because Retrofit leaves their body null.
                presenter.onFailure(ex)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideLoading()
            presenter.onFailure(t)
        }
    }

    class FetchCallback(private val presenter: BusinessDetailsPresenter2) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideLoading()
            try {
                val result = response.body()
                if (result != null && result.status.equals("success", true)) {
                    presenter.onFetchSuccess(result)
                } else {
                    if (result != null && result.status != null && result.message != null) {
                        presenter.onServerError(result)
                    } else if (result != null) {
                        presenter.onServerError(result)
                    }
                    // a missing body ends up in the catch below
                    result!!
                }
            } catch (ex: Exception) {
                presenter.onFailure(ex)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideLoading()
            presenter.onFailure(t)
        }
    }


    // presenter of the running upload; receives progress from the shared listener
    private var currentPresenter: BusinessDetailsPresenter2? = null
    fun getCurrentPresenter(): BusinessDetailsPresenter2? {
        return currentPresenter
    }

    private var progressListener = object : ProgressRequestBody.ProgressListener {

        // Runs for each progress step of the body. Before any upload has started, currentPresenter
        // is null and the step is ignored.
        override fun onProgress(progress: Int) {
            val presenter = getCurrentPresenter()
            presenter?.onUploadProgress(progress)
        }

        override fun onSuccess() {

        }

        override fun onError(message: String) {

        }
    }


}
