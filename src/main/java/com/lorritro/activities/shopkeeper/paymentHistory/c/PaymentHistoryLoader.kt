/*
 * Sends a shopkeeper's mobile number to the payment-history endpoint and returns the result to a
 * PaymentHistoryPresenter. loadHistory calls requestHistory, which builds the request and enqueues
 * it with a HistoryCallback bound to the same presenter. Every callback path first calls the
 * view's onNextRequested. It then either turns the returned entity into a list of
 * ShopCollectionBean for updatePayments or shows a message dialog. The presenter's view must be
 * non-null and a BaseActivity whenever these run.
 */
package com.lorritro.activities.shopkeeper.paymentHistory.c

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.paymentHistory.PaymentHistoryPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.ShopCollectionBean
import com.lorritro.models.UserMasterDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PaymentHistoryLoader {

    private fun requestHistory(PaymentHistoryPresenter: PaymentHistoryPresenter, mobile:String){
        PaymentHistoryPresenter.view!!.onBackRequested()
        val userMasterDTO = UserMasterDTO()
        userMasterDTO.mobileNo = mobile
        // The mobile number and operation go inside the JSON that passes through
        // EncryptDecryptUtil.encrypt, while the endpoint path stays in action as plain text.
        userMasterDTO.operation = "MOBILELIST"

        val strOrder = Gson().toJson(userMasterDTO)
        val retailerEntity = EncryptDecryptUtil().encrypt(strOrder)

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getShopkeeperPaymentHistory"
        apiRequest.entity = retailerEntity
        apiRequest.others = ""

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        val callposts = apiService.getShopkeeperPaymentHistory(apiRequest)

        // enqueue returns at once, so requestHistory yields nothing, and all results arrive later
        // in HistoryCallback.
        callposts.enqueue(HistoryCallback(PaymentHistoryPresenter))

    }
    fun loadHistory(presenter: PaymentHistoryPresenter, number: String) {
        requestHistory(presenter, number)
    }

    /**
     * The TypeToken subclass keeps the generic List<ShopCollectionBean> type at runtime, so Gson
     * builds each element as a ShopCollectionBean rather than a generic map.
     */
    class ShopCollectionListType : TypeToken<List<ShopCollectionBean>>()


    class HistoryCallback(private val PaymentHistoryPresenter: PaymentHistoryPresenter) :Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                PaymentHistoryPresenter.view!!.onNextRequested()
                try {
                    val serverResponse = response!!.body()
                    // The status match ignores case, so "SUCCESS" and "Success" both pass. A null
                    // body or null status falls through to the message or generic branches.
                    if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals("success", ignoreCase = true)) {
                        try {
                            val encryptDecryptUtil = EncryptDecryptUtil()
                            val decryptedData = encryptDecryptUtil.decrypt(serverResponse.entity)
                            val userMasterDTO = Gson().fromJson<Any>(decryptedData, ShopCollectionListType().type) as List<ShopCollectionBean>

                            // An empty list shows the no-records dialog instead of calling
                            // updatePayments, so the presenter's current payments stay as they
                            // were.
                            if (ValidationUtils.isNotEmpty(userMasterDTO)) {
                                PaymentHistoryPresenter.updatePayments(userMasterDTO)
                            } else {
                                AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, "No Recordes Found", true, null)
                            }
                        } catch (ex: Exception) {
                            // A decrypt or parse failure is logged and a generic dialog is
                            // shown; the loader is already hidden.
                            CrashReporter.logException(ex)
                            AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
                        }

                    } else if (serverResponse != null && serverResponse.message != null) {
                        // When the status is not success, the server's own message is shown
                        // unchanged.
                        AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, serverResponse.message, true, null)
                    } else {
                        AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
                    }
                } catch (e: Exception) {
                        // Any exception outside the inner try, such as one from reading the body,
                        // ends in the same generic dialog.
                        AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                PaymentHistoryPresenter.view!!.onNextRequested()
                AppUtils2.showMessageDialog(PaymentHistoryPresenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            }

        }
}
