/*
 * Sends three supplier requests to the server and routes each decoded reply back to a
 * SuppliersPresenter. Each public fetch calls a private builder. The builder calls the view's
 * onBackRequested, wraps an action path and an encrypted JSON entity in an APIRequest, and
 * enqueues it through Retrofit with a matching callback. Each callback first calls
 * onNextRequested. On success it decrypts and parses the entity; otherwise it shows a message
 * dialog on the view, which must be a BaseActivity.
 */
package com.lorritro.activities.shopkeeper.mysuppliers.api

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.mysuppliers.SuppliersPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.RequestDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierMobileDataDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SupplierApi {
  fun fetchInvoice(presenter: SuppliersPresenter, shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
    requestInvoice(presenter, shopkeeperInvoiceBean)
  }

  fun fetchSupplierData(presenter: SuppliersPresenter, number: String) {
    requestSupplierData(presenter, number)
  }

  fun fetchSupplierInvoiceData(
      presenter: SuppliersPresenter,
      supplierDTO: SupplierDTO
  ) {
    requestSupplierInvoiceData(presenter, supplierDTO)
  }

  private fun requestInvoice(
      presenter: SuppliersPresenter,
      shopkeeperInvoiceBean: ShopkeeperInvoiceBean?
  ) {
    // Every callback method calls onNextRequested first, and Retrofit calls exactly one of
    // onResponse or onFailure, so each onBackRequested here is matched by one onNextRequested.
    presenter.view.onBackRequested()
    val apiRequest = APIRequest()
    apiRequest.action = "/mobile/getShopkeeperInvoice"
    // The bean is serialized and encrypted in one helper call, while the other two builders run
    // Gson and EncryptDecryptUtil themselves.
    apiRequest.entity = ValidationUtils.toEncryptedJson(shopkeeperInvoiceBean)
    apiRequest.others = ""
    // enqueue runs the call asynchronously, so this method returns at once and the reply is
    // handled only in InvoiceCallback.
    ApiClient.getRetrofit().create(ApiService2::class.java)
        .getShopkeeperInvoice(apiRequest)
        .enqueue(InvoiceCallback(presenter))
  }

  private fun requestSupplierData(
      presenter: SuppliersPresenter,
      mobileNumber: String?
  ) {
    presenter.view.onBackRequested()
    val requestDTO = RequestDTO()
    // Only the mobile number is set; it travels as the loginUserMobileNumber field of an otherwise
    // default RequestDTO.
    requestDTO.loginUserMobileNumber = mobileNumber
    val requestString = Gson().toJson(requestDTO)
    val encryptRequest = EncryptDecryptUtil().encrypt(requestString)
    val apiRequest = APIRequest()
    apiRequest.action = "/mobile/getSupplierData"
    apiRequest.entity = encryptRequest
    apiRequest.others = ""
    // Replies to getSupplierData are parsed as a list of SupplierDTO by SupplierListCallback.
    ApiClient.getRetrofit().create(ApiService2::class.java)
        .getSupplierData(apiRequest)
        .enqueue(SupplierListCallback(presenter))
  }

  private fun requestSupplierInvoiceData(
      presenter: SuppliersPresenter,
      payeeDTO: SupplierDTO?
  ) {
    presenter.view.onBackRequested()
    // Gson serializes a null payeeDTO as the JSON text null, which is still encrypted and sent.
    val requestString = Gson().toJson(payeeDTO)
    val encryptRequest = EncryptDecryptUtil().encrypt(requestString)
    val apiRequest = APIRequest()
    apiRequest.action = "/mobile/getSupplierInvoiceData"
    apiRequest.entity = encryptRequest
    apiRequest.others = ""
    // Replies to getSupplierInvoiceData are parsed as a single SupplierMobileDataDTO by
    // SupplierDataCallback.
    ApiClient.getRetrofit().create(ApiService2::class.java)
        .getSupplierInvoiceData(apiRequest)
        .enqueue(SupplierDataCallback(presenter))
  }

  /**
   * Subclassing TypeToken keeps the generic List<SupplierDTO> type at runtime, so Gson builds
   * SupplierDTO elements instead of generic maps.
   */
  class SupplierListTypeToken : TypeToken<List<SupplierDTO>>()

  /**
   * Handles the getShopkeeperInvoice reply. The two other callbacks use the same branch order and
   * differ only in the parsed type and the empty-result message.
   */
  class InvoiceCallback(private val presenter: SuppliersPresenter) : Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
      presenter.view.onNextRequested()
      try {
        // Retrofit gives a null body for non-2xx replies, which falls through to the generic
        // message in the last else branch.
        val serverResponse = response.body()
        // The status match ignores case, so SUCCESS or Success also count; any other status shows
        // the server's message if one is present.
        if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals("success", true)) {
          try {
            val encryptedEntity = serverResponse.entity
            val decryptedString: String?  = EncryptDecryptUtil().decrypt(encryptedEntity)
            // Gson returns null for null or empty JSON text, so an empty decrypted entity reaches
            // the isNotNull check instead of throwing.
            val invoices = Gson().fromJson(
                decryptedString, ShopkeeperInvoiceBean::class.java)
            if (ValidationUtils.isNotNull(invoices))
              presenter.showInvoice(invoices)
            else
              AppUtils2.showMessageDialog(
                  presenter.view as BaseActivity, "No Invoices Found", true, null)
          } catch (e: Exception) {
            // Decrypt or parse errors are logged and the generic error dialog is shown.
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(presenter.view as BaseActivity,
                "Oops. Something went wrong. Please try again.", true, null)
          }
        } else if (serverResponse != null && serverResponse.message != null) {
          // A non-success reply that carries a message shows that server text as it is.
          AppUtils2.showMessageDialog(
              presenter.view as BaseActivity, serverResponse.message, true, null)
        } else {
          AppUtils2.showMessageDialog(presenter.view as BaseActivity,
              "Oops. Something went wrong. Please try again.", true, null)
        }
      } catch (ignored: Exception) {
        // Unlike the inner catch, this one only shows the generic dialog and reports nothing to
        // CrashReporter.
        AppUtils2.showMessageDialog(presenter.view as BaseActivity,
            "Oops. Something went wrong. Please try again.", true, null)
      }

    }

    /**
     * Called on network errors or when the reply cannot be converted; the throwable is neither
     * shown nor logged.
     */
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
      presenter.view.onNextRequested()
      AppUtils2.showMessageDialog(presenter.view as BaseActivity,
          "Oops. Something went wrong. Please try again.", true, null)
    }
  }

  /**
   * Handles the getSupplierData reply, expected as an encrypted JSON array of suppliers.
   */
  class SupplierListCallback(private val presenter: SuppliersPresenter) : Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
      presenter.view.onNextRequested()
      try {
        val serverResponse = response.body()
        if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals("success", true)) {
          try {
            val encryptedEntity = serverResponse.entity
            val decryptedString = EncryptDecryptUtil().decrypt(encryptedEntity)
            @Suppress("UNCHECKED_CAST")
            val supplierList = Gson()
                .fromJson<Any>(decryptedString, SupplierListTypeToken().type) as List<SupplierDTO>
            if (ValidationUtils.isNotEmpty(supplierList))
              presenter.showSuppliers(supplierList)
            else
              AppUtils2.showMessageDialog(presenter.view as BaseActivity, "No Supplier Found", true, null)
          } catch (e: Exception) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(presenter.view as BaseActivity,
                "Oops. Something went wrong. Please try again.", true, null)
          }
        } else if (serverResponse != null && serverResponse.message != null) {
          AppUtils2.showMessageDialog(presenter.view as BaseActivity, serverResponse.message, true, null)
        } else {
          AppUtils2.showMessageDialog(presenter.view as BaseActivity,
              "Oops. Something went wrong. Please try again.", true, null)
        }
      } catch (ignored: Exception) {
        AppUtils2.showMessageDialog(presenter.view as BaseActivity,
            "Oops. Something went wrong. Please try again.", true, null)
      }

    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
      presenter.view.onNextRequested()
      AppUtils2.showMessageDialog(presenter.view as BaseActivity,
          "Oops. Something went wrong. Please try again.", true, null)
    }
  }

  /**
   * Handles the getSupplierInvoiceData reply, expected as one encrypted SupplierMobileDataDTO
   * object.
   */
  class SupplierDataCallback(private val presenter: SuppliersPresenter) : Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
      presenter.view.onNextRequested()
      try {
        val serverResponse = response.body()
        if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals("success", true)) {
          try {
            val encryptedEntity = serverResponse.entity
            val decryptedString: String? = EncryptDecryptUtil().decrypt(encryptedEntity)
            val supplierData = Gson().fromJson<SupplierMobileDataDTO>(decryptedString, SupplierMobileDataDTO::class.java)
            // An empty decrypted payload gives a null supplierData from Gson and leads to the No
            // Data Found dialog.
            if (ValidationUtils.isNotNull(supplierData))
              presenter.showSupplierData(supplierData)
            else
              AppUtils2.showMessageDialog(presenter.view as BaseActivity, "No Data Found", true, null)
          } catch (e: Exception) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(presenter.view as BaseActivity,
                "Oops. Something went wrong. Please try again.", true, null)
          }

        } else if (serverResponse != null && serverResponse.message != null) {
          AppUtils2.showMessageDialog(presenter.view as BaseActivity, serverResponse.message, true, null)
        } else {
          AppUtils2.showMessageDialog(presenter.view as BaseActivity,
              "Oops. Something went wrong. Please try again.", true, null)
        }
      } catch (ignored: Exception) {
        AppUtils2.showMessageDialog(presenter.view as BaseActivity,
            "Oops. Something went wrong. Please try again.", true, null)
      }

    }

    /**
     * As in the other two callbacks, a failure still calls onNextRequested before the generic
     * dialog.
     */
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
      presenter.view.onNextRequested()
      AppUtils2.showMessageDialog(presenter.view as BaseActivity,
          "Oops. Something went wrong. Please try again.", true, null)
    }
  }
}
