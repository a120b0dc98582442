/*
 * Sends four kinds of invoice requests on behalf of an AllInvoicesPresenter and routes the decoded
 * replies back to it. Each public method hands off to a private post method. That method calls
 * presenter.view.onBackRequested(), puts an encrypted payload into an APIRequest, builds a
 * Retrofit call through ApiClient and ApiService2, and enqueues a matching callback. Each callback
 * first calls presenter.view.onNextRequested(). On a "success" status it decrypts the entity,
 * parses it with Gson and passes the result to the presenter; otherwise it shows a message dialog
 * on the view cast to BaseActivity. The object keeps no state, so the presenter passed in is the
 * only link between a request and its reply.
 */
package com.lorritro.activities.shopkeeper.allInvoices.remote

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.Invoice
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierShopkeeperDatatableDTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless singleton, so concurrent requests do not interfere here; each call carries its own
 * presenter into its callback.
 */
object InvoiceRemoteSource {

    /**
     * Handles the getShopkeeperAllInvoices reply, whose decrypted entity is expected to be a JSON
     * array of ShopkeeperInvoiceBean.
     */
    class ShopkeeperInvoiceListCallback(private val presenter: AllInvoicesPresenter) : Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            // Runs before the body is inspected, so it happens on success, server error and parse
            // failure alike; onFailure repeats it for network errors.
            presenter.view.onNextRequested()
            try {
                val res = response.body()
                // Status is compared ignoring case, so "SUCCESS" also passes; a null body or null
                // status falls to the message branch.
                if (res != null && res.status?.equals("success", true) == true) {
                    try {
                        val encrypted = res.entity
                        val decrypt = EncryptDecryptUtil().decrypt(encrypted)
                        // The TypeToken subclass keeps the List element type at runtime; with a
                        // plain List class Gson would build maps instead of ShopkeeperInvoiceBean
                        // objects, and the unchecked cast would not catch it.
                        val allInvoices = com.google.gson.Gson().fromJson<Any?>(decrypt, ShopkeeperInvoiceListToken().type) as List<ShopkeeperInvoiceBean>
                        // When the list fails isNotEmpty, only a dialog appears and setInvoices is
                        // not called, so whatever the presenter held before stays.
                        if (!ValidationUtils.isNotEmpty(allInvoices))
                            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "No Invoices Found", true, null)
                        else {
                            presenter.setInvoices(allInvoices)
                        }
                    } catch (e: Exception) {
                        // Decrypt or parse errors are only logged; the user sees no dialog on this
                        // path.
                        CrashReporter.logException(e)
                    }
                } else
                    if (res != null && res.message != null)
                        // A non-success reply shows the server's message text as it is.
                        AppUtils2.showMessageDialog(presenter.view as BaseActivity, res.message!!, true, null)
                    else AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            } catch (e: Exception) {
                // Catches errors raised outside the inner try, such as while showing the server
                // message dialog, and falls back to the generic text.
                AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            }
        }

        /**
         * Reached on transport or conversion failure, so there is no body to read; the Throwable
         * is not logged.
         */
        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.view.onNextRequested()
            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
        }

        /**
         * Anonymous-style subclass that captures List<ShopkeeperInvoiceBean> for Gson.
         */
        class ShopkeeperInvoiceListToken : com.google.gson.reflect.TypeToken<List<ShopkeeperInvoiceBean>>()
    }

    /**
     * Handles the single-invoice reply and forwards one parsed ShopkeeperInvoiceBean to
     * showInvoiceDetail.
     */
    class ShopkeeperInvoiceCallback(private val presenter: AllInvoicesPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.view.onNextRequested()
            try {
                val res = response.body()
                if (res != null && res.status?.equals("success", true) == true) {
                    try {
                        val encrypted = res.entity
                        val decrypt = EncryptDecryptUtil().decrypt(encrypted)
                        val invoiceBean = com.google.gson.Gson().fromJson(decrypt, ShopkeeperInvoiceBean::class.java)
                        // A bean that fails isNotNull gets the same "No Invoices Found" dialog as
                        // an empty list in the list callbacks.
                        if (!ValidationUtils.isNotNull(invoiceBean))
                            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "No Invoices Found", true, null)
                        else presenter.showInvoiceDetail(invoiceBean)
                    } catch (e: Exception) {
                        CrashReporter.logException(e)
                    }
                } else
                    if (res != null && res.message != null)
                        AppUtils2.showMessageDialog(presenter.view as BaseActivity, res.message!!, true, null)
                    else AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            } catch (e: Exception) {
                AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.view.onNextRequested()
            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
        }
    }

    /**
     * Handles the reply to updateInvoiceVerification, whose entity decodes to a ResponseDTO.
     */
    class InvoiceVerifyCallback(private val presenter: AllInvoicesPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.view.onNextRequested()
            try {
                val res = response.body()
                if (res != null && res.status?.equals("success", true) == true) {
                    try {
                        val encrypted = res.entity
                        val decrypt = EncryptDecryptUtil().decrypt(encrypted)
                        val responseDTO = com.google.gson.Gson().fromJson(decrypt, ResponseDTO::class.java)
                        // Unlike the other callbacks, a result that fails isNotNull is ignored
                        // silently, with no dialog.
                        if (ValidationUtils.isNotNull(responseDTO)) {
                            presenter.showResponse(responseDTO)
                        }
                    } catch (e: Exception) {
                        CrashReporter.logException(e)
                    }
                } else
                    if (res != null && res.message != null)
                        AppUtils2.showMessageDialog(presenter.view as BaseActivity, res.message!!, true, null)
                    else AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            } catch (e: Exception) {
                AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.view.onNextRequested()
            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
        }
    }

    /**
     * Same flow as ShopkeeperInvoiceListCallback; both feed setInvoices with ShopkeeperInvoiceBean
     * lists, so the presenter cannot tell which endpoint filled it.
     */
    class SupplierInvoiceListCallback(private val presenter: AllInvoicesPresenter) : Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.view.onNextRequested()
            try {
                val res = response.body()
                if (res != null && res.status?.equals("success", true) == true) {
                    try {
                        val encrypted = res.entity
                        val decrypt = EncryptDecryptUtil().decrypt(encrypted)
                        val allInvoices = com.google.gson.Gson().fromJson<Any?>(decrypt, SupplierInvoiceListToken().type) as List<ShopkeeperInvoiceBean>
                        if (!ValidationUtils.isNotEmpty(allInvoices))
                            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "No Invoices Found", true, null)
                        else {
                            presenter.setInvoices(allInvoices)
                        }
                    } catch (e: Exception) {
                        CrashReporter.logException(e)
                    }
                } else
                    if (res != null && res.message != null)
                        AppUtils2.showMessageDialog(presenter.view as BaseActivity, res.message!!, true, null)
                    else AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            } catch (e: Exception) {
                AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.view.onNextRequested()
            AppUtils2.showMessageDialog(presenter.view as BaseActivity, "Oops. Something went wrong. Please try again.", true, null)
        }

        /**
         * Separate token type with the same element type as ShopkeeperInvoiceListToken.
         */
        class SupplierInvoiceListToken : com.google.gson.reflect.TypeToken<List<ShopkeeperInvoiceBean>>()
    }

    /**
     * Encrypts the raw id string directly, while the other post methods serialize an object to
     * JSON before encrypting.
     */
    private fun postAllInvoices(presenter: AllInvoicesPresenter, id: String) {
        presenter.view.onBackRequested()
        val mycCrypt = EncryptDecryptUtil()
        val encryptedData = mycCrypt.encrypt(id)

        val apiRequest = APIRequest()
        // The action path is also written into the request body; others is always sent as an empty
        // string.
        apiRequest.action = "/mobile/getShopkeeperAllInvoices"
        apiRequest.entity = encryptedData
        apiRequest.others = ""
// Send the request using your retrofit service or use any web request to get the response
        val call: Call<ServerResponse> = ApiClient.getRetrofit().create(ApiService2::class.java).getShopkeeperAllInvoices(apiRequest)
        // enqueue returns at once, and the reply arrives later in ShopkeeperInvoiceListCallback.
        call.enqueue(ShopkeeperInvoiceListCallback(presenter))
    }

    /**
     * The whole bean is sent as the request, serialized and encrypted through
     * ValidationUtils.toEncryptedJson instead of the inline Gson and EncryptDecryptUtil steps.
     */
    private fun postShopkeeperInvoice(presenter: AllInvoicesPresenter, shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
        presenter.view.onBackRequested()
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getShopkeeperInvoice"
        apiRequest.entity = ValidationUtils.toEncryptedJson(shopkeeperInvoiceBean)
        apiRequest.others = ""
// Send the request using your retrofit service or use any web request to get the response
        val call: Call<ServerResponse> = ApiClient.getRetrofit().create(ApiService2::class.java).getShopkeeperInvoice(apiRequest)
        call.enqueue(ShopkeeperInvoiceCallback(presenter))
    }

    /**
     * Sends the full Invoice as encrypted JSON; the presenter learns the outcome only through
     * InvoiceVerifyCallback.showResponse.
     */
    private fun postVerifyInvoice(presenter: AllInvoicesPresenter, invoice: Invoice) {
        presenter.view.onBackRequested()
        val encryptDecryptUtil = EncryptDecryptUtil()
        val encryptedData: String = encryptDecryptUtil.encrypt(com.google.gson.Gson().toJson(invoice))

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/updateInvoiceVerification"
        apiRequest.entity = encryptedData
        apiRequest.others = ""
// Send the request using your retrofit service or use any web request to get the response
        val call: Call<ServerResponse> = ApiClient.getRetrofit().create(ApiService2::class.java).updateInvoiceVerification(apiRequest.action, apiRequest)
        call.enqueue(InvoiceVerifyCallback(presenter))
    }

    /**
     * Serializes the SupplierShopkeeperDatatableDTO filter to JSON, then encrypts it into the
     * request entity.
     */
    private fun postSupplierInvoices(presenter: AllInvoicesPresenter, supplierInvoice: SupplierShopkeeperDatatableDTO) {
        presenter.view.onBackRequested()
        val encryptDecryptUtil = EncryptDecryptUtil()
        val encryptedData = encryptDecryptUtil.encrypt(com.google.gson.Gson().toJson(supplierInvoice))

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getMobileSupplierInvoiceList"
        apiRequest.entity = encryptedData
        apiRequest.others = ""
// Send the request using your retrofit service or use any web request to get the response
        val call: Call<ServerResponse> = ApiClient.getRetrofit().create(ApiService2::class.java).getMobileSupplierInvoiceList(apiRequest)
        call.enqueue(SupplierInvoiceListCallback(presenter))
    }

    /**
     * The public entry points below pass their arguments to the private post methods unchanged.
     */
    fun fetchSupplierInvoices(presenter: AllInvoicesPresenter, supplierShopkeeper: SupplierShopkeeperDatatableDTO) {
        postSupplierInvoices(presenter, supplierShopkeeper)
    }

    fun verifyInvoice(presenter: AllInvoicesPresenter, invoice: Invoice) {
        postVerifyInvoice(presenter, invoice)
    }

    fun fetchShopkeeperInvoice(presenter: AllInvoicesPresenter, shopkeeperBean: ShopkeeperInvoiceBean) {
        postShopkeeperInvoice(presenter, shopkeeperBean)
    }

    fun fetchAllInvoices(presenter: AllInvoicesPresenter, id: String) {
        postAllInvoices(presenter, id)
    }

}
